/*
 * Hosts two home-screen fragments, one at a time, in a bare FragmentActivity, clicks each listed
 * entry and checks that every started intent names DefaultActivity. Only the last intent from the
 * second fragment is opened, to check that page's title and that its back icon finishes it.
 */
package com.telretra.badminton.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.DefaultActivity;
import com.telretra.badminton.ui.fragment.MainSplendidFragment;
import com.telretra.badminton.ui.fragment.MainTelretraFragment;


import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesTest extends AppTestBase {

	@Test
	public void splendidAndTelretraEntriesOpenTheDefaultPage() {
		entriesOpenTheDefaultPage(new MainSplendidFragment(), R.id.splendid_yqdt, R.id.splendid_yqdsy,
				R.id.splendid_bbbsjcjj, R.id.splendid_zysssjj, R.id.splendid_yygsjj, R.id.splendid_zsyl, R.id.splendid_xljq);
		Activity page = open(entriesOpenTheDefaultPage(new MainTelretraFragment(), R.id.telretra_layoutYQQ,
				R.id.telretra_layoutFX, R.id.telretra_layoutHY, R.id.telretra_layoutSJ, R.id.telretra_layoutJX));
		// DefaultActivity shows "正在努力" as its title.
		assertEquals("正在努力", text(page, R.id.titleCenterText));
		click(page, R.id.titleLeftIV1);
		// The left title icon finishes the page.
		assertTrue(page.isFinishing());
	}

	/** Hosts the fragment, clicks each entry and returns the last screen it starts. */
	private static Intent entriesOpenTheDefaultPage(Fragment fragment, int... entries) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() is not run at once; idling the main looper adds the fragment's views before
		// they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Both fragments show "精彩" as their title.
		assertEquals("精彩", text(host, R.id.titleCenterText));
		Intent next = null;
		for (int id : entries) {
			click(host, id);
			next = nextStarted(host);
			assertEquals(DefaultActivity.class.getName(), next.getComponent().getClassName());
		}
		// Only the intent from the last entry is kept.
		return next;
	}
}
