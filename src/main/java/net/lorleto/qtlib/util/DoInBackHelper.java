/*
 * Runs IDoInBackHelper.doInBack on a new thread, then posts its Integer result to a Handler bound
 * to the main looper. So doInUiThread always runs on the main thread, and only after doInBack
 * returns.
 */
package net.lorleto.qtlib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs IDoInBackHelper.doInBack on a new background thread, then doInUiThread with its result on
 * the main looper.
 */
public class DoInBackHelper {

	public static void waitNoInput(final IDoInBackHelper helper) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Integer result = helper.doInBack();
				handler.post(new Runnable() {
					@Override
					public void run() {
						helper.doInUiThread(result);
					}
				});
			}
		}).start();
	}
}
