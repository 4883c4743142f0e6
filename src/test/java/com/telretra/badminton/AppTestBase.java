/*
 * Sets up what every app test shares. Before each test it starts the backend replacement, points
 * the app's host at its port by reflection and resets the static login, location and image state;
 * after each test it stops the server. The helpers drive Robolectric by polling: waitUntil
 * alternates idling the main looper with short real sleeps so the app's own threads can progress.
 * launch chains Splash, the intent it fires and the screen that intent names.
 */
package com.telretra.badminton;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telretra.badminton.ui.activity.LoginActivity;
import com.telretra.badminton.ui.activity.SplashActivity;
import com.telretra.badminton.util.EncryptUtil;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Each test gets a fresh backend replacement on the port that res/values/urls.xml names, seeded
 * from stubs/server/seed.json, and an app whose static state is as after a cold start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.BeijingGeocoder.class)
public abstract class AppTestBase {

	/** The address that Android's Geocoder gives for any position in the tests (city 北京市). */
	protected static final String ADDRESS = "北京市朝阳区工人体育场北路";

	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("北京市");
			a.setAddressLine(0, ADDRESS);
			return Collections.singletonList(a);
		}
	}

	/** Seeded user 1 (张伟, a team leader and player), password 123456. */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// -Dbackend.port=N moves the server and the app's host to another port, so that two
		// builds can run side by side.
		String host = BadmintonApp.getAppContext().getString(R.string.host);
		// Integer.getInteger falls back to the host URL's own port when the property is unset or
		// not a number.
		int port = Integer.getInteger("backend.port", new URL(host).getPort());
		server = BackendServer.start(port);
		// Replaces only the first ":digits/" in the host: for example, a host ending ":8080/api/"
		// with port 9090 becomes ":9090/api/".
		setStatic("HOST", host.replaceFirst(":\\d+/", ":" + port + "/"));
		// Static fields outlive a test in the same JVM, so login and position go back to logged
		// out, no user and 0,0.
		AppHolder.logined = false;
		AppHolder.setUserInfo(null);
		AppHolder.latitude = 0;
		AppHolder.longitude = 0;
		// The app keeps these in static fields, made from the previous test's Application.
		setStatic("cookieStore", null);
		setStatic("bitmapUtils", null);
		BadmintonApp.bitmapDisplayConfigMap.clear();
	}

	/**
	 * Finds only fields declared on BadmintonApp itself; setAccessible lets private ones be
	 * written, and a null target means a static field.
	 */
	private static void setStatic(String name, Object value) throws Exception {
		Field f = BadmintonApp.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper and lets the app's background threads work until cond holds. */
	protected static void waitUntil(String what, Callable<Boolean> cond) {
		// A 15 s real-time limit per wait. fail throws an AssertionError, which is an Error and
		// not an Exception, so it passes the catch below unchanged.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!cond.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// Advancing the main looper's clock 50 ms runs posted and delayed main-thread
				// work; the 10 ms real sleep gives background threads time to run.
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Turns anything cond throws, and an interrupted sleep, into a test failure.
			throw new AssertionError(e);
		}
	}

	/** Sets a screen's private poll interval, in milliseconds. */
	protected static void interval(Object screen, int millis) throws Exception {
		Field f = screen.getClass().getDeclaredField("interval");
		f.setAccessible(true);
		f.set(screen, millis);
	}

	/** Interrupts the sleeping threads that a screen's class started, as when their wait is over. */
	protected static void wakeThreadsOf(Class<?> screen) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches only threads whose own class is declared inside screen, such as an anonymous
			// Thread subclass; a plain Thread running a Runnable from screen has no enclosing
			// class and is skipped.
			if (t.getClass().getEnclosingClass() == screen) {
				t.interrupt();
			}
		}
	}

	/** Runs the main looper and the background threads for about the given real time. */
	protected static void settle(long millis) {
		final long end = System.currentTimeMillis() + millis;
		waitUntil("time to pass", new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitUntil("an activity started from " + activity, new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off Robolectric's list, so the same
				// start is not returned twice.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app at its launcher and returns the screen it reaches. */
	protected static Activity launch() {
		// Splash is set up only to learn which screen it starts; that screen is then built fresh
		// from the intent, started and resumed.
		return open(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	/** Saves a login the way LoginActivity does, so the app logs in by itself at its start. */
	protected static void saveLogin(String user, String password) {
		BadmintonApp.preferences.putString(SplashActivity.AUTO_LOGIN_TYPE, LoginActivity.TYPE_TELRETRA);
		BadmintonApp.preferences.putString(SplashActivity.AUTO_LOGIN_USERNAME, user);
		BadmintonApp.preferences.putString(SplashActivity.AUTO_LOGIN_PASSWD, EncryptUtil.md5(password));
		// Committed before launch so that the app's start can read them; the password is kept only
		// as its EncryptUtil.md5 text.
		BadmintonApp.preferences.flush();
	}

	/** Starts the app with a saved login of a seeded user (password 123456): it logs in by itself. */
	protected static Activity launchLoggedIn(String phone) {
		saveLogin(phone, PASSWORD);
		Activity main = launch();
		if (!AppHolder.logined) {
			fail("the saved login of " + phone + " did not log in");
		}
		return main;
	}

	/** Puts the device at a position, as its GPS gives it. */
	protected static void locate(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Drags a pull-to-refresh view a long way down (direction 1) or up (-1) and lets go. */
	protected static void pull(View ptrv, int direction) {
		float y = ptrv.getHeight() / 2f;
		// Starts from the middle. For example, in a view 800 px high with direction 1: down at
		// 400, a small move to 440, then a move to 2400 and the lift at 2400.
		float[] moves = { y, y + direction * 40, y + direction * 2000, y + direction * 2000 };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < moves.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == moves.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 10, moves[i], 0);
			ptrv.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs only main-thread work the click posted; anything the app does on background threads
		// still needs waitUntil.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast() {
		// Null when no toast has been shown; otherwise it is the latest one, which may come from
		// an earlier step.
		return ShadowToast.getTextOfLatestToast();
	}
}
