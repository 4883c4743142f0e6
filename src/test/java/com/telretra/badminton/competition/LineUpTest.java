/*
 * Tests the team leader's line-up screens. These are the fixtures list, the per-fixture editor
 * where players are picked into each scene through a dialog, and the save. A save is checked by
 * its toast and by the strs parameter the app logged for its request. It is checked again by
 * reopening the fixture after the line-up restarts. A second test shows the server refusing a
 * change to a fixture already under way, with the store left as it was.
 */
package com.telretra.badminton.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.CounterpartActivity;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class LineUpTest extends CompetitionTestBase {

	private static ListView list(final Activity a, int id, final int rows) {
		final ListView lv = (ListView) a.findViewById(id);
		// Rows arrive asynchronously, so the wait lasts until at least rows children are laid out.
		// The caller can then address each row by its index.
		waitUntil(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() >= rows;
			}
		});
		return lv;
	}

	/** Taps a player slot of a scene row and picks the player at this place in the dialog. */
	private static void pick(ListView scenes, int row, int slot, int player) {
		scenes.getChildAt(row).findViewById(slot).performClick();
		// The latest dialog is the one the slot tap just opened. clickOnItem picks by place in its
		// list.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(player);
		settle(100);
	}

	/** The strs the app last sent to save a line-up. */
	private static String sentStrs() throws Exception {
		String sent = null;
		// Every captured log line is scanned and the last match kept, so after two saves the
		// second one would be read.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains("competition_edit_user_counterpart 参数")) {
				sent = item.msg;
			}
		}
		// The value runs from after strs= to the next & or to the end of the message, and is
		// URL-decoded as UTF-8.
		String strs = sent.substring(sent.indexOf("strs=") + 5);
		return URLDecoder.decode(strs.contains("&") ? strs.substring(0, strs.indexOf('&')) : strs, "UTF-8");
	}

	@Test
	public void aLeaderPicksPlayersSavesAndReadsThemBack() throws Exception {
		// A player with no name stands first in the team: the pick dialogs leave them out.
		server.getStore().users.get(6L).nickName = null;
		// The nameless user 6 is put at the front of team 201, where they would be dialog item 0
		// if they were listed.
		server.getStore().teams.get(201L).members.add(0, 6L);
		FragmentActivity detail = openDetail(openList(PHONE), "青少年羽毛球邀请赛");
		click(detail, R.id.titleRightIV1);
		Intent toCounterpart = nextStarted(detail);
		ActivityController<CounterpartActivity> controller = Robolectric.buildActivity(CounterpartActivity.class, toCounterpart).setup();
		CounterpartActivity counterpart = controller.get();
		ListView fixtures = list(counterpart, R.id.counterpart_lv, 3);
		assertEquals("1", text(fixtures.getChildAt(0), R.id.counterpart_list_item_tv1));
		assertEquals("雄鹰少年队", text(fixtures.getChildAt(0), R.id.counterpart_list_item_tv2));
		assertEquals("1号场", text(fixtures.getChildAt(0), R.id.counterpart_list_item_tv4));

		fixtures.performItemClick(fixtures.getChildAt(0), 0, 0);
		Intent first = nextStarted(counterpart);
		Activity edit = open(first);
		ListView scenes = list(edit, R.id.edit_counterpart_lv, 3);
		assertEquals("男单", text(scenes.getChildAt(0), R.id.edit_counterpart_list_item_tv0));
		// The first scene is a singles, so its second slot is hidden.
		assertEquals(View.INVISIBLE, scenes.getChildAt(0).findViewById(R.id.edit_counterpart_list_item_tv2).getVisibility());
		pick(scenes, 0, R.id.edit_counterpart_list_item_tv1, 0);
		pick(scenes, 1, R.id.edit_counterpart_list_item_tv1, 1);
		// Dialog places 0, 1 and 2 skip the nameless user, and are saved as user ids 1, 4 and 5.
		pick(scenes, 1, R.id.edit_counterpart_list_item_tv2, 2);
		assertEquals("陈静", text(scenes.getChildAt(1), R.id.edit_counterpart_list_item_tv2));
		click(edit, R.id.titleRightText);
		waitUntil("the save", new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(lastToast());
			}
		});
		assertTrue(edit.isFinishing());
		// Each scene sends its id and two player ids separated by commas, and scenes are separated
		// by semicolons. The third scene had no picks, so it sends 0,0.
		assertEquals("20011,1,0;20012,4,5;20013,0,0", sentStrs());

		// Back on the line-up, it reloads; the fixture opens with the players saved.
		controller.pause().stop().restart().start().resume();
		settle(500);
		fixtures.performItemClick(fixtures.getChildAt(0), 0, 0);
		Intent again = nextStarted(counterpart);
		// A different Result object in the extras shows the fixture was reloaded, not carried over
		// from before the save.
		assertNotSame(first.getSerializableExtra("Result"), again.getSerializableExtra("Result"));
		scenes = list(open(again), R.id.edit_counterpart_lv, 3);
		assertEquals("张伟", text(scenes.getChildAt(0), R.id.edit_counterpart_list_item_tv1));
		assertEquals("刘洋", text(scenes.getChildAt(1), R.id.edit_counterpart_list_item_tv1));
		assertEquals("陈静", text(scenes.getChildAt(1), R.id.edit_counterpart_list_item_tv2));
		// A slot with no pick shows an empty string.
		assertEquals("", text(scenes.getChildAt(2), R.id.edit_counterpart_list_item_tv1));
	}

	@Test
	public void aFinishedFixturesLineUpStaysAsItWas() {
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		click(detail, R.id.titleRightIV1);
		CounterpartActivity counterpart = open(nextStarted(detail));
		ListView fixtures = list(counterpart, R.id.counterpart_lv, 2);
		assertEquals("海淀疾风队", text(fixtures.getChildAt(0), R.id.counterpart_list_item_tv2));
		fixtures.performItemClick(fixtures.getChildAt(0), 0, 0);
		Activity edit = open(nextStarted(counterpart));
		ListView scenes = list(edit, R.id.edit_counterpart_lv, 3);
		assertEquals("张伟", text(scenes.getChildAt(0), R.id.edit_counterpart_list_item_tv1));
		pick(scenes, 0, R.id.edit_counterpart_list_item_tv1, 1);
		click(edit, R.id.titleRightText);
		waitUntil("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return "男单已开始，不能修改对阵".equals(lastToast());
			}
		});
		// On refusal the editor stays open, and the store still holds the earlier player in slot
		// t1a of scene 10011.
		assertFalse(edit.isFinishing());
		synchronized (server.getStore()) {
			assertEquals(1L, server.getStore().scenes.get(10011L).t1a);
		}
	}
}
