/*
 * Stand-in for the Umeng social SDK, written for this app: the error type of a sign-in listener
 * (this stand-in's sign-in reports none).
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
