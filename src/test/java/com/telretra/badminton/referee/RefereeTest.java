/*
 * Robolectric tests of the referee screens against the stub server's Store, which the tests
 * arrange directly and read back. step clicks a button and waits until the total history length
 * across all scenes grows, so each check sees the server after that step. undo waits instead for
 * its progress dialog to close. court reads the BadmintonCourt's private adapter by reflection and
 * reduces it to four names and a serve slot. server and innings summarise the store's current
 * inning and scene status in matching strings. arrange rewrites a scene in mid-play before a
 * screen opens it.
 */
package com.telretra.badminton.referee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;
import com.telretra.badminton.lib.view.BadmintonCourt;
import com.telretra.badminton.ui.activity.CompetitionDetailActivity;
import com.telretra.badminton.ui.activity.RefereeSceneListActivity;
import com.telretra.badminton.ui.activity.RefereeingActivity;
import com.telretra.badminton.ui.activity.TimelyScoreActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/**
 * The referee jobs: the referee's scene list from the competition detail, umpiring a scene, game
 * and scene end, undo; and the scoring rules the screen rests on. Seeded league 1: 李娜 referees
 * it; scene 10021 is 男单 张伟 v 周杰, 10022 男双 张伟/刘洋 v 周杰/吴昊, best of 3, 21 points, cap 30.
 */
public class RefereeTest extends AppTestBase {

	/**
	 * Seeded scene ids of league 1, described in the class comment.
	 */
	private static final long SINGLES = 10021, DOUBLES = 10022;

	@Test
	public void refereeItemOfTheCompetitionListsTheRefereesScenesAndOpensOne() {
		// The doubles scene is set to 5:3 so its row shows a live score.
		arrange(DOUBLES, new int[0][], 5, 3);
		launchLoggedIn("13800000002");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CompetitionDetailActivity.class);
		i.putExtra(CompetitionDetailActivity.COMPETITION_ID, "1");
		final Activity detail = open(i);
		// Wait until the detail shows its referee item.
		waitUntil("the referee item", new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.competitiondetail_sliding_item1).getVisibility() == View.VISIBLE;
			}
		});
		click(detail, R.id.competitiondetail_sliding_item1);
		Intent next = nextStarted(detail);
		assertEquals(RefereeSceneListActivity.class.getName(), next.getComponent().getClassName());
		Activity list = open(next);
		final ListView lv = (ListView) list.findViewById(R.id.referee_scene_list_lv);
		waitUntil("the scenes", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		// Fixtures 1001 to 1006 of league 1, three scenes each; none has another referee.
		assertEquals(18, lv.getAdapter().getCount());
		// Row 4 is the doubles scene: both pairs, its type, and the arranged 5:3 written with
		// three spaces on each side of VS.
		assertEquals("[张伟, 刘洋, 男双, 5   VS   3, 周杰, 吴昊]", row(lv, 4));
		// A singles row leaves both second-name views empty.
		assertEquals("[孙鹏, , 男单, 14   VS   21, 胡磊, ]", row(lv, 9));
		// A click needs a row view, so one is built with getView. Position 3 is the singles scene
		// 10021.
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
		Intent scene = nextStarted(list);
		assertEquals(RefereeingActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals("10021", scene.getStringExtra("sceneId"));
	}

	@Test
	public void umpireSetsServeAndReceiveStartsScoresAndSwapsEndsAndTheServerAndTimelyScoreFollow() {
		RefereeingActivity r = referee(SINGLES);
		assertEquals("男单", text(r, R.id.refereeing_top_type));
		assertEquals("张伟", text(r, R.id.refereeing_top_team1_name1));
		assertEquals("0:0", score(r));
		// Before the start, singles fills only slots P1 and P2, and the shuttle is drawn in P2.
		assertEquals("[, 周杰, 张伟, ] P2", court(r, R.id.refereeing_bc));

		click(r, R.id.refereeing_random);
		TextView coin = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The coin toss is random, so only the face is checked against the two choices.
		assertTrue(Arrays.asList("正", "反").contains(coin.getText().toString()));

		click(r, R.id.refereeing_set_serve);
		AlertDialog serve = ShadowAlertDialog.getLatestAlertDialog();
		// Both players may serve. After 周杰 is chosen, only 张伟 is left to receive.
		assertEquals("[周杰, 张伟]", Arrays.toString(shadowOf(serve).getItems()));
		shadowOf(serve).clickOnItem(0);
		click(r, R.id.refereeing_set_receive);
		AlertDialog receive = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[张伟]", Arrays.toString(shadowOf(receive).getItems()));
		shadowOf(receive).clickOnItem(0);
		// The shuttle moves to P1, 周杰's slot.
		assertEquals("[, 周杰, 张伟, ] P1", court(r, R.id.refereeing_bc));

		// Start is itself a step: the server's current inning holds player ids by slot and serve
		// P1.
		step(r, R.id.refereeing_start);
		assertEquals(View.GONE, r.findViewById(R.id.refereeing_start).getVisibility());
		assertEquals("0:0 [0, 9, 1, 0] P1", server(SINGLES));
		// The right side scores on the other's serve and takes the serve. At its odd score, the
		// pair serve from P3.
		step(r, R.id.refereeing_plus_right);
		assertEquals("0:1", score(r));
		assertEquals("[张伟, , , 周杰] P3", court(r, R.id.refereeing_bc));
		assertEquals("0:1 [1, 0, 0, 9] P3", server(SINGLES));
		// The left side wins back the serve and serves from P0 at its odd score of 1.
		step(r, R.id.refereeing_plus_left);
		assertEquals("1:1 [1, 0, 0, 9] P0", server(SINGLES));

		// Changing ends swaps the sides on screen only: 周杰 now shows as team 1 and on the left.
		click(r, R.id.refereeing_change_team_position);
		assertEquals("周杰", text(r, R.id.refereeing_top_team1_name1));
		assertEquals("[周杰, , , 张伟] P3", court(r, R.id.refereeing_bc));
		// Left now means 周杰, so the screen reads 2:1 while the server, which keeps team order,
		// records 1:2.
		step(r, R.id.refereeing_plus_left);
		assertEquals("2:1", score(r));
		assertEquals("[, 张伟, 周杰, ] P2", court(r, R.id.refereeing_bc));
		assertEquals("1:2 [0, 1, 9, 0] P2", server(SINGLES));

		// The live score screen reads the same scene and shows the same swapped sides and serve
		// slot.
		Intent watch = new Intent(RuntimeEnvironment.getApplication(), TimelyScoreActivity.class);
		watch.putExtra(TimelyScoreActivity.SCENE_ID, String.valueOf(SINGLES));
		ActivityController<TimelyScoreActivity> c = Robolectric.buildActivity(TimelyScoreActivity.class, watch).setup();
		final TimelyScoreActivity t = c.get();
		waitUntil("the live score", new Callable<Boolean>() {
			public Boolean call() {
				return text(t, R.id.timelyscroe_current_score).length() > 0;
			}
		});
		assertEquals("2:1", text(t, R.id.timelyscroe_current_score).replace(" ", ""));
		assertEquals("周杰", text(t, R.id.timelyscroe_top_team1_name1));
		assertEquals("[, 张伟, 周杰, ] P2", court(t, R.id.timelyscore_bc));
		c.pause().stop();
	}

	@Test
	public void gameEndOffersTheNextGameWhichStartsFresh() {
		// At 20:7 with team 1 to serve, one point on the left ends the game.
		arrange(SINGLES, new int[0][], 20, 7);
		RefereeingActivity r = referee(SINGLES);
		step(r, R.id.refereeing_plus_left);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		// 21 points with more than a two-point lead end the game. The server already holds the
		// next game at 0:0, and the scene is still 已开始.
		assertEquals("第1局结束，比分 21:7", shadowOf(end).getMessage().toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.refereeing_next).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.refereeing_plus_left).getVisibility());
		assertEquals("已开始 [21:7, 0:0]", innings(SINGLES));

		// Confirming finishes this screen and starts it again for the next game.
		ok(end);
		assertTrue(r.isFinishing());
		RefereeingActivity second = referee(nextStarted(r));
		assertEquals("第2局", text(second, R.id.refereeing_inning_position));
		assertEquals("0:0", score(second));
		assertEquals(View.VISIBLE, second.findViewById(R.id.refereeing_start).getVisibility());
		assertEquals("[, 周杰, 张伟, ] P2", court(second, R.id.refereeing_bc));
		ListView lv = (ListView) second.findViewById(R.id.refereeing_lv);
		// The list holds both games.
		assertEquals(2, lv.getAdapter().getCount());
		step(second, R.id.refereeing_start);
		// The second game starts from the same slots and serve P2 as the first game's start.
		assertEquals("0:0 [0, 9, 1, 0] P2", server(SINGLES));
	}

	@Test
	public void undoStepsTheServerAndScreenBackToTheLastScoreAndServeAndThenToNotStarted() {
		RefereeingActivity r = referee(SINGLES);
		step(r, R.id.refereeing_start);
		step(r, R.id.refereeing_plus_left);
		step(r, R.id.refereeing_plus_right);
		// After start, left and right: 1:1 with the right side serving from P3.
		assertEquals("1:1 [1, 0, 0, 9] P3", server(SINGLES));

		// Each undo removes one step. The screen and the server both return to 1:0, serving from
		// P0.
		undo(r);
		assertEquals("1:0", score(r));
		assertEquals("[张伟, , , 周杰] P0", court(r, R.id.refereeing_bc));
		assertEquals("1:0 [1, 0, 0, 9] P0", server(SINGLES));
		undo(r);
		assertEquals("0:0 [0, 9, 1, 0] P2", server(SINGLES));
		// Undo stays available because the start step can still be undone.
		assertEquals(View.VISIBLE, r.findViewById(R.id.refereeing_rollback).getVisibility());

		// Undoing the start leaves the game not started, on the screen and on the server.
		undo(r);
		assertEquals(View.VISIBLE, r.findViewById(R.id.refereeing_start).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.refereeing_rollback).getVisibility());
		assertEquals("[, 周杰, 张伟, ] P2", court(r, R.id.refereeing_bc));
		// With the start undone, the server's slots are zeros and there is no serve.
		assertEquals("0:0 [0, 0, 0, 0] null", server(SINGLES));
		assertEquals("未开始 [0:0]", innings(SINGLES));
	}

	@Test
	public void gameEndsByTwoClearFrom20AllAndAtTheCapFrom29All() {
		arrange(SINGLES, new int[0][], 20, 20);
		RefereeingActivity r = referee(SINGLES);
		// 21:20 is not two clear, so play goes on and the plus buttons stay.
		step(r, R.id.refereeing_plus_left);
		assertEquals("21:20", score(r));
		assertEquals(View.VISIBLE, r.findViewById(R.id.refereeing_plus_left).getVisibility());
		assertEquals("已开始 [21:20]", innings(SINGLES));
		step(r, R.id.refereeing_plus_left);
		assertEquals("第1局结束，比分 22:20", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("已开始 [22:20, 0:0]", innings(SINGLES));

		// The second game at 29:29 after 22:20. The 30th point ends it whatever the lead.
		arrange(SINGLES, new int[][] { { 22, 20 } }, 29, 29);
		RefereeingActivity cap = referee(SINGLES);
		step(cap, R.id.refereeing_plus_right);
		assertEquals("第2局结束，比分 29:30", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("已开始 [22:20, 29:30, 0:0]", innings(SINGLES));
	}

	@Test
	public void singlesServeCourtFollowsTheServingSidesScoreParity() {
		// The serve slot follows the serving side's own score parity: left at 1 serves from P0 and
		// at 2 from P2, right at 1 serves from P3 and at 2 from P1.
		rally(SINGLES, "LLRR", "[张伟, , , 周杰] P0", "[, 周杰, 张伟, ] P2", "[张伟, , , 周杰] P3", "[, 周杰, 张伟, ] P1");
		assertEquals("2:2 [0, 9, 1, 0] P1", server(SINGLES));
	}

	@Test
	public void doublesServerChangesCourtOnlyWhenHisSideKeepsTheServe() {
		// LRRL: names move only on the R that keeps the right side's serve, swapping 周杰 and 吴昊.
		// Winning the serve back (the first R, then L) moves only the shuttle.
		rally(DOUBLES, "LRRL", "[张伟, 周杰, 刘洋, 吴昊] P0", "[张伟, 周杰, 刘洋, 吴昊] P3", "[张伟, 吴昊, 刘洋, 周杰] P1",
				"[张伟, 吴昊, 刘洋, 周杰] P2");
		assertEquals("2:2 [1, 10, 4, 9] P2", server(DOUBLES));
	}

	@Test
	public void bestOfThreeSceneEndsWhenASideWinsItsSecondGame() {
		// Team 1 has won game 1 and leads game 2 at 20:10, so one point on the left wins the best
		// of three.
		arrange(SINGLES, new int[][] { { 21, 15 } }, 20, 10);
		RefereeingActivity r = referee(SINGLES);
		assertEquals("第2局", text(r, R.id.refereeing_inning_position));
		// The scene's end opens no new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		step(r, R.id.refereeing_plus_left);
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		// At the scene's end every scoring control hides.
		for (int id : new int[] { R.id.refereeing_plus_left, R.id.refereeing_plus_right, R.id.refereeing_rollback,
				R.id.refereeing_next, R.id.refereeing_start, R.id.refereeing_change_team_position }) {
			assertEquals(View.GONE, r.findViewById(id).getVisibility());
		}
		assertEquals("已结束 [21:15, 21:10]", innings(SINGLES));
		synchronized (server.getStore()) {
			Store store = server.getStore();
			// Fixture 1002 now counts one scene for team 1.
			assertEquals("[1, 0]", Arrays.toString(store.fixtureScore(store.fixtures.get(1002L))));
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the scoring screen the way the referee list does, and waits for the scene. */
	private static RefereeingActivity referee(long sceneId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RefereeingActivity.class);
		// The scene id goes in as a string extra, as the referee list passes it.
		i.putExtra(RefereeingActivity.SCENE_ID, String.valueOf(sceneId));
		return referee(i);
	}

	private static RefereeingActivity referee(Intent i) {
		final RefereeingActivity r = open(i);
		waitUntil("the scene", new Callable<Boolean>() {
			public Boolean call() {
				// The game label fills once the scene has loaded.
				return text(r, R.id.refereeing_inning_position).length() > 0;
			}
		});
		return r;
	}

	/** Starts the scene's game and scores a point left (L) or right (R) per tap, checking the court after each. */
	private void rally(long sceneId, String taps, String... courts) {
		RefereeingActivity r = referee(sceneId);
		// Start is a step, so the game is started on the server before any point is tapped.
		step(r, R.id.refereeing_start);
		for (int k = 0; k < taps.length(); k++) {
			step(r, taps.charAt(k) == 'L' ? R.id.refereeing_plus_left : R.id.refereeing_plus_right);
			assertEquals(courts[k], court(r, R.id.refereeing_bc));
		}
	}

	/** Clicks a button that sends a step and waits until the server has it. */
	private void step(Activity a, int id) {
		// The count is taken before the click. Since it sums every scene, a new entry in any scene
		// ends the wait.
		final int before = history();
		click(a, id);
		waitUntil("the step on the server", new Callable<Boolean>() {
			public Boolean call() {
				return history() > before;
			}
		});
	}

	/** 回退一步: confirms the dialog and waits for the scene the server sends back. */
	private static void undo(Activity a) {
		click(a, R.id.refereeing_rollback);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("回退一步？", shadowOf(ask).getMessage().toString());
		ok(ask);
		// After confirming, the latest dialog is the request's progress dialog, and its dismissal
		// marks the server's reply.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil("the undo", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(progress).hasBeenDismissed();
			}
		});
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the button's handler before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String score(Activity a) {
		// Spaces are stripped so the score compares as a:b.
		return text(a, R.id.refereeing_current_score).replace(" ", "");
	}

	/** What the court draws: the names in P0 to P3, and the slot the shuttle is drawn in. */
	private static String court(Activity a, int id) {
		try {
			// The adapter field is private. A change in its name or type ends the helper in an
			// AssertionError.
			Field f = BadmintonCourt.class.getDeclaredField("adapter");
			f.setAccessible(true);
			BadmintonCourt.BadmintionCourtAdapter ad = (BadmintonCourt.BadmintionCourtAdapter) f.get(a.findViewById(id));
			String[] names = new String[4];
			for (int k = 0; k < 4; k++) {
				// An empty slot shows as an empty string.
				names[k] = ad.getName(k) == null ? "" : ad.getName(k);
			}
			return Arrays.toString(names) + " P" + ad.getSeverPosition();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String row(ListView lv, int position) {
		// Each row is built fresh through getView, with no recycled view, so its texts come from
		// the adapter's data.
		View v = lv.getAdapter().getView(position, null, lv);
		int[] ids = { R.id.referee_scene_list_item_left_player1, R.id.referee_scene_list_item_left_player2,
				R.id.referee_scene_list_item_middletv1, R.id.referee_scene_list_item_middletv2,
				R.id.referee_scene_list_item_right_player1, R.id.referee_scene_list_item_right_player2 };
		String[] texts = new String[ids.length];
		for (int k = 0; k < ids.length; k++) {
			texts[k] = text(v, ids[k]);
		}
		return Arrays.toString(texts);
	}

	private Store.Scene scene(long id) {
		return server.getStore().scenes.get(id);
	}

	private int history() {
		// The sum is taken under the store's lock, so it is read in one piece.
		synchronized (server.getStore()) {
			int n = 0;
			for (Store.Scene s : server.getStore().scenes.values()) {
				n += s.history.size();
			}
			return n;
		}
	}

	/** The server's current inning: score, player ids in P0 to P3, next serve. */
	private String server(long sceneId) {
		synchronized (server.getStore()) {
			Store.Inning i = Store.currentInning(scene(sceneId));
			// p holds player ids by slot, and serve holds the slot name, or null before the start.
			return i.s1 + ":" + i.s2 + " " + Arrays.toString(i.p) + " " + i.serve;
		}
	}

	private String innings(long sceneId) {
		synchronized (server.getStore()) {
			StringBuilder sb = new StringBuilder();
			for (Store.Inning i : scene(sceneId).innings) {
				sb.append(sb.length() > 0 ? ", " : "").append(i.s1).append(':').append(i.s2);
			}
			// Format: the scene status, then each game as s1:s2 in order.
			return Store.sceneStatus(scene(sceneId)) + " [" + sb + "]";
		}
	}

	/**
	 * Puts a scene on the server in mid-play: the given finished games, then a started game at
	 * s1:s2 with team 1 on the left, serving from the court its score's parity gives.
	 */
	private void arrange(long sceneId, int[][] done, int s1, int s2) {
		Store store = server.getStore();
		synchronized (store) {
			Store.Scene s = scene(sceneId);
			// Old games and history are dropped, so the scene holds only what is arranged here and
			// step counts start from zero.
			s.innings.clear();
			s.history.clear();
			for (int[] d : done) {
				Store.Inning i = store.newInning(s.innings.size());
				i.s1 = d[0];
				i.s2 = d[1];
				i.started = i.finished = true;
				s.innings.add(i);
			}
			Store.Inning cur = store.newInning(s.innings.size());
			cur.s1 = s1;
			cur.s2 = s2;
			cur.started = true;
			// Team 1 serves, left and right set by its score's parity. At 20 (even), a sits in P2
			// and serves from there, with b in P0. At 29 (odd), a sits in P0 and serves from P0.
			// Team 2 takes the other two slots to match.
			boolean even = s1 % 2 == 0;
			cur.p = even ? new long[] { s.t1b, s.t2a, s.t1a, s.t2b } : new long[] { s.t1a, s.t2b, s.t1b, s.t2a };
			cur.serve = even ? "P2" : "P0";
			s.innings.add(cur);
		}
	}
}
