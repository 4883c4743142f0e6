/*
 * Stand-in for the Umeng update SDK, written for this app: describes a found update. None is ever
 * found here, so listeners always get null.
 */
package com.umeng.update;

public class UpdateResponse {
}
