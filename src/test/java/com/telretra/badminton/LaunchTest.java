/*
 * Checks the app's start from the launcher: a logged-out launch reaching the three-tab main
 * screen, and the home banner turning again after the app is left and resumed. It also checks
 * whether a saved login logs in at start, with the right password and with a wrong one.
 */
package com.telretra.badminton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telretra.badminton.ui.activity.MainActivity;
import com.telretra.badminton.ui.activity.SplashActivity;
import com.telretra.badminton.ui.fragment.MainHomeFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestBase {

	@Test
	public void launchReachesTheThreeTabsWithBannerFeedAndLoginPrompt() {
		final Activity main = launch();
		assertTrue(main instanceof MainActivity);
		final ViewPager banner = (ViewPager) main.findViewById(R.id.main_home_advertisement);
		final ListView feed = (ListView) main.findViewById(R.id.main_circle_lv);
		// Banner and feed fill from the server through background work, so the test polls for them
		// before it touches the tabs.
		waitUntil("banner and feed", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null && feed.getAdapter() != null && feed.getAdapter().getCount() > 0;
			}
		});
		ViewPager tabs = (ViewPager) main.findViewById(R.id.mainViewPager);
		click(main, R.id.main_tab2);
		assertEquals(2, tabs.getCurrentItem());
		assertEquals("点击登陆", text(main, R.id.main_self_nickname));
		assertFalse(AppHolder.logined);
		assertTrue(((CheckBox) main.findViewById(R.id.main_tab2_cb)).isChecked());
		// Paging by setCurrentItem, not by a click, must still check the matching tab box.
		tabs.setCurrentItem(1);
		assertTrue(((CheckBox) main.findViewById(R.id.main_tab1_cb)).isChecked());

		// The first back press must leave the main screen open; only the second one finishes it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theBannerTurnsOnByItselfAfterTheAppComesBack() throws Exception {
		// Built by hand from Splash's intent, not through launch, so that its ActivityController
		// can drive the lifecycle later.
		Intent start = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, start).setup();
		final ViewPager banner = (ViewPager) c.get().findViewById(R.id.main_home_advertisement);
		waitUntil("the banner", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null;
			}
		});
		// The banner turns every 10 s; from the next turn on, every 0.5 s.
		interval(c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mainViewPager + ":0"), 500);

		// The user leaves the app and comes back before the next turn, which then comes (here at
		// once); the banner goes on turning.
		c.pause().stop().restart().start().resume();
		// Interrupting the fragment's waiting threads ends the pending 10 s wait now instead of in
		// real time.
		wakeThreadsOf(MainHomeFragment.class);
		settle(1000);
		// The page after a second of settling is the baseline; a higher index later proves the
		// banner still turns.
		final int shown = banner.getCurrentItem();
		waitUntil("the next turn", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getCurrentItem() > shown;
			}
		});
		c.pause().stop();
	}

	@Test
	public void savedLoginLogsInAtStart() {
		saveLogin(PHONE, PASSWORD);
		Activity main = launch();
		// No extra wait: launch returns once the next screen is built, and the saved login must
		// already have finished by then.
		assertTrue(AppHolder.logined);
		assertEquals("张伟", AppHolder.getUserInfo().getNick_name());
		click(main, R.id.main_tab2);
		assertEquals("张伟", text(main, R.id.main_self_nickname));
	}

	@Test
	public void wrongSavedPasswordStaysLoggedOut() {
		// The wrong password is hashed too, so the server receives a hash that simply does not
		// match.
		saveLogin(PHONE, "wrong");
		Activity main = launch();
		assertFalse(AppHolder.logined);
		click(main, R.id.main_tab2);
		assertEquals("点击登陆", text(main, R.id.main_self_nickname));
	}
}
