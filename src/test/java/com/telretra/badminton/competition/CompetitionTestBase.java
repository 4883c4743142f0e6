/*
 * Shared helpers for the competition tests, each reaching a screen by taps the way a user would.
 * Where a view's contents decide when it is ready, the helpers wait on polled conditions. row and
 * shown search only the live view tree. shown also skips anything not on show, so the same id on a
 * hidden page is never matched. The sliding menu is opened by a synthetic swipe, and an item is
 * then found by its resource name, which lets tests pick items by number.
 */
package com.telretra.badminton.competition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;

import java.util.concurrent.Callable;

/** Ways into the competition screens the way a user goes: home tab, list, detail, sliding menu. */
abstract class CompetitionTestBase extends AppTestBase {

	/** Logs the user in at start and opens the competition list from the home tab. */
	protected static Activity openList(String phone) {
		Activity main = launchLoggedIn(phone);
		click(main, R.id.main_home_dxbs);
		Activity list = open(nextStarted(main));
		final ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.competitionlist_pelv);
		waitUntil("the competition list", new Callable<Boolean>() {
			public Boolean call() {
				// More than one child means at least a group header and one competition row are
				// laid out.
				return elv.getChildCount() > 1;
			}
		});
		return list;
	}

	/** The list row (or other item view) of an adapter view whose TextView with this id shows text. */
	protected static View row(final ViewGroup list, final int id, final String text) {
		final View[] found = new View[1];
		waitUntil("a row showing " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Only item views the adapter view has laid out are searched, so the wanted row
				// must be on screen. The whole row is returned, not its TextView.
				for (int i = 0; i < list.getChildCount(); i++) {
					View v = list.getChildAt(i).findViewById(id);
					if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
						found[0] = list.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Taps the competition of this title in the list and opens the detail it starts. */
	protected static FragmentActivity openDetail(Activity list, String title) {
		ViewGroup elv = (ViewGroup) list.findViewById(R.id.competitionlist_pelv);
		row(elv, R.id.competitionlist_all_child_title, title).findViewById(R.id.competitionlist_all_child_ll).performClick();
		FragmentActivity detail = open(nextStarted(list));
		// Gives the detail's pages time to lay out before callers look views up.
		settle(300);
		return detail;
	}

	/** The page the detail shows, numbered as the menu items 2..9 less 2: fragment * 2 + pager page. */
	protected static int shownPage(Activity detail) {
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.competitiondetail_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Each content child holds one ViewPager. For example, the second child showing
				// its page 1 gives 1 * 2 + 1 = 3. When no child is visible the result is -1.
				return i * 2 + pager(content.getChildAt(i)).getCurrentItem();
			}
		}
		return -1;
	}

	private static ViewPager pager(View v) {
		// The search is depth-first, so the first ViewPager met in child order wins, and v itself
		// counts.
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** The shown view with this id: the one of the page on show when several pages hold it. */
	protected static View shown(Activity a, int id) {
		View v = find(a.getWindow().getDecorView(), id);
		if (v == null) {
			// The failure names the id by its resource entry name rather than its integer value.
			throw new AssertionError("no view on show with id " + a.getResources().getResourceEntryName(id));
		}
		return v;
	}

	private static View find(View v, int id) {
		// A view that is not shown hides its whole subtree, so the search stops there. Among shown
		// views, the first match in depth-first order is returned.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Drags a finger across a view from (x0, y0) to (x1, y1), in its own coordinates. */
	protected static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves at 10 ms steps interpolate the line; at i = 5 the finger is at the
			// midpoint. The last move is at t + 100 and the up at t + 120.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
		// Idling the main looper runs whatever the gesture posted before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the detail's sliding menu by a swipe from the left edge. */
	protected static void openMenu(Activity detail) {
		View sliding = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		// The swipe starts 5 px in from the left edge at y = 100 and ends 10 px short of the right
		// edge.
		drag(sliding, 5, 100, sliding.getWidth() - 10, 100);
	}

	/** Opens the sliding menu by a swipe from the left edge and taps its item n. */
	protected static void menu(Activity detail, int n) {
		openMenu(detail);
		// The arrow checkbox being checked is taken as the sign that the menu opened.
		if (!((CheckBox) detail.findViewById(R.id.competitiondetail_arrow)).isChecked()) {
			throw new AssertionError("the menu did not open");
		}
		// Item ids are looked up by name, so n must match an existing
		// competitiondetail_sliding_item id.
		click(detail, detail.getResources().getIdentifier("competitiondetail_sliding_item" + n, "id", detail.getPackageName()));
		settle(300);
	}
}
