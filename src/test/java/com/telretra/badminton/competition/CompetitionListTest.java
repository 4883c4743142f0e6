/*
 * Drives the competition list as a logged-in user. It checks that competitions are grouped by
 * status, that every group starts expanded and that each group has its own header picture. It
 * checks that pulling the list down reloads it from the server's store after the test has edited
 * that store. It also checks that the star on a row follows and then unfollows through the server.
 * Edits and reads of the store happen under the store's lock, because the server reads and writes
 * it on its own thread.
 */
package com.telretra.badminton.competition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.operation.CompetitionGroup;

import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.Store;

public class CompetitionListTest extends CompetitionTestBase {

	@Test
	public void browseGroupedByStatusAndPullToRefresh() {
		Activity list = openList(PHONE);
		final ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.competitionlist_pelv);
		assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
		String[] statuses = new String[3];
		for (int g = 0; g < 3; g++) {
			statuses[g] = ((CompetitionGroup) elv.getExpandableListAdapter().getGroup(g)).getStatus();
			assertTrue(elv.isGroupExpanded(g));
		}
		assertArrayEquals(new String[] { "今日比赛", "即将开赛", "精彩回顾" }, statuses);
		int[] pictures = { R.drawable.competitionlist_jrbs, R.drawable.competitionlist_jjks, R.drawable.competitionlist_jchg };
		for (int g = 0; g < 3; g++) {
			// Each group holds one competition at first, and all groups are expanded. So the
			// headers sit at children 0, 2 and 4, each followed by its single row.
			ImageView header = (ImageView) elv.getChildAt(g * 2).findViewById(R.id.competitionlist_all_group_iv);
			assertEquals(pictures[g], shadowOf(header.getDrawable()).getCreatedFromResId());
		}
		View row = row(elv, R.id.competitionlist_all_child_title, "青少年羽毛球邀请赛");
		assertEquals("北京", text(row, R.id.competitionlist_all_child_city));

		// The league starts today on the server: a pull down the list shows it under 今日比赛.
		Store store = server.getStore();
		// Giving competition 2 the start and end of competition 1 moves it into today's group, and
		// its old group is left empty. The reload therefore shows as the group count falling from
		// 3 to 2, with today's group holding 2.
		synchronized (store) {
			Store.Competition c = store.competitions.get(2L);
			c.start = store.competitions.get(1L).start;
			c.end = c.start;
		}
		View ptrv = list.findViewById(R.id.competitionlist_ptrv);
		pull(ptrv, 1);
		waitUntil("the list to reload", new Callable<Boolean>() {
			public Boolean call() {
				return elv.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
		// Only the prefix is checked, since the time after it varies.
		assertTrue(text(list, R.id.xjr2_pull_to_refresh_updated_at).startsWith("更新于:"));
	}

	@Test
	public void followAndUnfollow() {
		Activity list = openList(PHONE);
		ViewGroup elv = (ViewGroup) list.findViewById(R.id.competitionlist_pelv);
		final CheckBox star = (CheckBox) row(elv, R.id.competitionlist_all_child_title, "青少年羽毛球邀请赛")
				.findViewById(R.id.competitionlist_all_child_support);
		assertFalse(star.isChecked());
		// The followers set is fetched once and then read under the store's lock on each poll. The
		// test expects 1 to be the logged-in user's id.
		final Set<Long> followers = server.getStore().competitions.get(2L).followers;

		star.performClick();
		// The box is checked straight after the tap, without any wait. The server side is awaited
		// separately below.
		assertTrue(star.isChecked());
		waitUntil("the follow to reach the server", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.getStore()) {
					return followers.contains(1L);
				}
			}
		});
		star.performClick();
		assertFalse(star.isChecked());
		waitUntil("the unfollow to reach the server", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (server.getStore()) {
					return !followers.contains(1L);
				}
			}
		});
	}
}
