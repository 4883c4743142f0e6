package com.example.photoviewlib;

public final class R {
	public R() {
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837582;

		public drawable() {
		}
	}
}
