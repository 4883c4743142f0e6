/*
 * Empty class with one method, f1, that has no body.
 */
package com.telretra.badminton;

public class Test {

	public void f1() {

		
	}
}
