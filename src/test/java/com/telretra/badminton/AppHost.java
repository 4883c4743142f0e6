/*
 * Uses the base's launch, then lets four seconds of real time pass so the first screen's
 * background loads can appear. Only then is the decor view measured, laid out and drawn into an
 * ARGB bitmap.
 */
package com.telretra.badminton;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of README command (c): starts the app at its launcher (SplashActivity, with the
 * manifest's BadmintonApp) against the backend replacement, prints the screen it reaches and
 * writes a picture of it to target/app-start.png, as a phone of 1080 x 1920 pixels draws it. Not
 * a test: surefire runs it only by name.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		settle(4000);
		View root = screen.getWindow().getDecorView();
		// EXACTLY specs force the full picture size whatever size the window had; draw needs a
		// view that has been measured and laid out.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// A relative path, so the file lands under the process's working directory; the printed
		// absolute path shows where.
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app reached " + screen.getClass().getSimpleName() + ": title \""
				+ text(screen, R.id.titleCenterText) + "\"; picture in " + png.getAbsolutePath());
	}
}
