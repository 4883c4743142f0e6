package com.telretra.badminton;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
