/*
 * Robolectric tests of the home tab's mini competitions, run against a stub server whose Store the
 * tests seed and then read back. Matches and scenes are built in the store through teamMatch,
 * personalMatch and scene, each under the store's lock. openMiniList or openTeamMatch then opens
 * the screens, and taps go through shadow dialogs. waitUntil holds each assertion until the screen
 * or the store shows the result. pick and tapScene idle the main looper so that dialog handlers
 * have run before the next check. Store flags changed while a screen is open, such as a started
 * inning, take effect on the screen's next request.
 */
package com.telretra.badminton.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.entity.pojo.MiniCompetition;
import com.telretra.badminton.ui.activity.ChoosePersonActivity;
import com.telretra.badminton.ui.activity.ChoosePersonsActivity;
import com.telretra.badminton.ui.activity.EditMiniTeamCompetitionTeamPlayerActivity;
import com.telretra.badminton.ui.activity.LoginActivity;
import com.telretra.badminton.ui.activity.MiniTeamCombatDetailActivity;
import com.telretra.badminton.ui.activity.RefereeingActivity;
import com.telretra.badminton.ui.activity.TimelyScoreActivity;
import com.telretra.badminton.ui.adapter.CommonFragmentPageAdapter;
import com.telretra.badminton.util.ActivityUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The mini competitions of the home tab: lists, creating team and personal matches, managing a team match. */
public class MiniCompetitionTest extends AppTestBase {

	@Test
	public void browseTeamAndPersonalTabsRefreshAndPageMergingById() {
		// Twenty-one matches are one more than the 20 rows of the first load, so the oldest, 团体赛1,
		// shows only after loading more.
		for (int i = 1; i <= 21; i++) {
			teamMatch("团体赛" + i, 3, 4);
		}
		// Type key "0", with users 1 and 4 on side 1 and users 5 and 6 on side 2.
		long personal = personalMatch("0", 1, 4, 5, 6);
		Activity list = openMiniList(PHONE);
		ListView team = listOf(list, 0);
		waitForRows(team, 20);
		// Newest first: the last match made, 团体赛21, heads the first page.
		assertEquals("团体赛21", row(team, 0).getName());

		// A match made after the first page moves the rest down by one; the next page repeats
		// 团体赛2, which is merged by its id.
		teamMatch("团体赛22", 3, 4);
		// At the end of the list, a pull of -1 on the list's parent asks for the next page. Of its
		// two rows only 团体赛1 is new, so 20 rows grow to 21.
		scrollTo(team, team.getCount() - 1);
		pull((View) team.getParent(), -1);
		waitForRows(team, 21);
		assertEquals("团体赛1", row(team, 20).getName());
		// At the top, a pull of 1 reloads the first page and replaces the list, so the count drops
		// back to 20 with 团体赛22 first.
		scrollTo(team, 0);
		pull((View) team.getParent(), 1);
		waitUntil("the new match on top", () -> "团体赛22".equals(row(team, 0).getName()));
		assertEquals(20, team.getCount());

		// Tapping a team row starts the detail screen with the row's id passed as a string extra.
		shadowOf(team).performItemClick(0);
		Intent detail = nextStarted(list);
		assertEquals(MiniTeamCombatDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(row(team, 0).getId()), detail.getStringExtra("MiniTeamCombatId"));

		// The second radio button moves the pager to page 1, which holds the personal list.
		click(list, R.id.mini_competitionlist_rb2);
		assertEquals(1, ((ViewPager) list.findViewById(R.id.mini_competitionlist_vp)).getCurrentItem());
		ListView persons = listOf(list, 1);
		waitForRows(persons, 1);
		assertEquals(personal, row(persons, 0).getId());
	}

	@Test
	public void loggedOutTheListsShowButOpeningAMatchAsksForLogin() {
		// A singles key, "2", whose b players are 0.
		teamMatch("团体赛", 3, 4);
		personalMatch("2", 1, 0, 4, 0);
		Activity list = openMiniList(null);
		// Logged out, the title's right icon that opens the create menu is hidden.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.titleRightIV1).getVisibility());
		ListView team = listOf(list, 0);
		waitForRows(team, 1);
		// Logged out, a tap on a match starts the login screen instead of the detail.
		shadowOf(team).performItemClick(0);
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());

		ListView persons = listOf(list, 1);
		waitForRows(persons, 1);
		// The login screen opens at most once in 10 s.
		BadmintonApp.preferences.putLong(ActivityUtil.LAST_RELOGIN_TIME, 0);
		BadmintonApp.preferences.flush();
		// With the relogin time cleared, a personal row also leads to login, and no alert dialog
		// is shown instead.
		shadowOf(persons).performItemClick(0);
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void createATeamMatchWithAddressGamesPointsAndOpponentThenItsDetail() {
		// A fixed location makes the add screen fill its address field with ADDRESS.
		locate(39.93, 116.44);
		Activity list = openMiniList(PHONE);
		Activity add = open(fromMenu(list, R.id.mini_competitionlist_popwindow_btn1));
		// The title starts out as the user's name followed by an underscore.
		assertTrue(text(add, R.id.add_mini_team_competition_bsmc).startsWith("张伟_"));
		waitUntil("the address", () -> ADDRESS.equals(text(add, R.id.add_mini_team_competition_bsdd)));
		// Submitting before an opponent leader is chosen gives this toast and starts nothing.
		click(add, R.id.add_mini_team_competition_submit);
		assertEquals("对方领队不能为空", lastToast());

		// The game count and the points per game are set through list dialogs.
		click(add, R.id.add_mini_team_inningcount_layout);
		pick("5");
		click(add, R.id.add_mini_team_scorecount_layout);
		pick("31");
		// The opponent leader comes from the person picker, whose result choose hands back to this
		// screen.
		click(add, R.id.add_mini_team_opponent_leader_layout);
		choose(add, "王强");
		assertEquals("王强", text(add, R.id.add_mini_team_competition_opponent_leader_tv));
		click(add, R.id.add_mini_team_competition_submit);

		// On success the add screen starts the detail and finishes itself.
		Activity detail = open(nextStarted(add));
		assertTrue(add.isFinishing());
		waitForHeader(detail);
		// The opponent side is named after its leader plus 队, as side() builds it.
		assertEquals("王强队", text(detail, R.id.mini_competitiondetail_righttv));
		assertEquals(ADDRESS, text(detail, R.id.mini_competitiondetail_middletv1));
		assertEquals("0 VS 0", text(detail, R.id.mini_competitiondetail_middletv2));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.titleRightIV1).getVisibility());
		// The fixture on the server keeps the 5 games and 31 points that were picked.
		Store.Fixture f = server.getStore().miniFixture(Long.parseLong(detail.getIntent().getStringExtra("MiniTeamCombatId")));
		assertEquals(5, f.inningCount);
		assertEquals(31, f.totalScore);
	}

	@Test
	public void leaderAddsScenesOfATypeAndDeletesOneNotStarted() {
		// User 1 leads team 1, so the detail opened as user 1 shows the leader's controls.
		long id = teamMatch("周末团体赛", 1, 3);
		Activity detail = openTeamMatch();
		click(detail, R.id.mini_competitiondetail_add);
		// The server stores the scene type as a key: 男单 is saved as "2" and 女双 as "1", as the
		// asserts below check.
		pick("男单");
		waitForScenes(detail, 1);
		click(detail, R.id.mini_competitiondetail_add);
		pick("女双");
		waitForScenes(detail, 2);
		List<Long> scenes = server.getStore().miniFixture(id).scenes;
		assertEquals("2", server.getStore().scenes.get(scenes.get(0)).type);
		assertEquals("1", server.getStore().scenes.get(scenes.get(1)).type);

		// A started scene stays.
		server.getStore().scenes.get(scenes.get(0)).innings.get(0).started = true;
		// The first scene's first inning is marked started in the store, so its delete is refused
		// by a toast.
		tapScene(detail, 0);
		pick("删除该场");
		waitUntil("the refusal", () -> "比赛已开始，不能删除".equals(lastToast()));
		// The second scene has not started and is deleted. scenes is the fixture's own list in the
		// store, so it shrinks to one.
		tapScene(detail, 1);
		pick("删除该场");
		waitForScenes(detail, 1);
		assertEquals(1, scenes.size());
	}

	@Test
	public void leaderEditsTheRosterBySearchAndSetsTheScenePlayers() {
		long id = teamMatch("周末团体赛", 1, 3);
		// A 男单 scene ("2") that takes both teams of the fixture.
		long scene = scene(id, "2");
		Activity detail = openTeamMatch();
		// The title's right icon opens the roster editor for the leader's team.
		click(detail, R.id.titleRightIV1);
		// The editor is built through a controller so the test can pause it, restart it and resume
		// it around the chooser, as leaving and coming back would.
		ActivityController<EditMiniTeamCompetitionTeamPlayerActivity> screen = Robolectric
				.buildActivity(EditMiniTeamCompetitionTeamPlayerActivity.class, nextStarted(detail)).setup();
		Activity roster = screen.get();
		GridView grid = (GridView) roster.findViewById(R.id.edit_mini_team_competition_player_gv);
		// Two cells: the team's only member and the trailing add cell.
		waitUntil("张伟 and the add cell", () -> grid.getCount() == 2);
		// Tapping a member asks to delete it. Confirming leaves only the add cell.
		shadowOf(grid).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getCount());
		// With the member gone, position 0 is the add cell, which starts the multi-person chooser.
		shadowOf(grid).performItemClick(0);
		Intent search = nextStarted(roster);
		screen.pause().stop();
		Activity chooser = open(search);
		assertEquals(ChoosePersonsActivity.class, chooser.getClass());
		ListView users = (ListView) chooser.findViewById(R.id.choose_person_lv);
		waitUntil("all users", () -> users.getCount() == 20);
		// A row is toggled through its inner layout view, found by the user's position in the
		// adapter.
		users.getChildAt(position(users, "刘洋")).findViewById(R.id.choose_persons_lv_item_ll).performClick();
		users.getChildAt(position(users, "陈静")).findViewById(R.id.choose_persons_lv_item_ll).performClick();
		// The title's right text confirms the picks and sets the chooser's result.
		click(chooser, R.id.titleRightText);
		// Restart, then deliver the result, then resume: the order in which a returning screen
		// sees these steps.
		screen.restart();
		shadowOf(roster).receiveResult(search, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		screen.resume();
		// Back from the chooser, the deleted 张伟 stays out.
		settle(1000);
		// The two picks plus the add cell.
		assertEquals(3, grid.getCount());
		click(roster, R.id.registerBtn);
		waitUntil("the roster saved", roster::isFinishing);
		// The team now holds users 4 and 5, without leader 1, in the order they were picked.
		assertEquals("[4, 5]", server.getStore().teams.get(server.getStore().miniFixture(id).team1).members.toString());

		tapScene(detail, 0);
		pick("我要修改参赛队员");
		Activity players = open(nextStarted(detail));
		// A 男单 scene hides the second player slot.
		assertEquals(View.INVISIBLE, players.findViewById(R.id.player_2).getVisibility());
		click(players, R.id.player_1);
		// User 5 becomes side 1's player.
		choose(players, "陈静");
		// The game starts meanwhile: the refusal shows in a dialog, with no spinner left behind it.
		Store.Inning first = server.getStore().scenes.get(scene).innings.get(0);
		first.started = true;
		click(players, R.id.submit);
		waitUntil("the refusal", () -> "比赛已开始，不能修改".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// No progress dialog may still be showing behind the refusal.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
		// With the flag cleared, the same submit succeeds. Side 1 becomes user 5, and its b slot
		// becomes 0 in singles.
		first.started = false;
		click(players, R.id.submit);
		waitUntil("the players saved", players::isFinishing);
		assertEquals("修改成功", lastToast());
		assertEquals(5, server.getStore().scenes.get(scene).t1a);
		assertEquals(0, server.getStore().scenes.get(scene).t1b);
	}

	@Test
	public void playerWatchesAndUmpiresASceneOfTheTeamMatch() {
		long id = teamMatch("周末团体赛", 3, 4);
		// Adding user 1 to team 1 makes the logged-in user a player of the match but not a leader.
		server.getStore().teams.get(server.getStore().miniFixture(id).team1).members.add(1L);
		long scene = scene(id, "2");
		Store.Scene s = server.getStore().scenes.get(scene);
		// Side 1 gets user 1 and side 2 gets user 4, so the umpire screen has both players.
		s.t1a = 1;
		s.t2a = 4;
		Activity detail = openTeamMatch();
		// As a player who is not the leader, the roster icon is hidden but the add button shows.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.titleRightIV1).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mini_competitiondetail_add).getVisibility());
		tapScene(detail, 0);
		pick("我要去观战");
		// The watch item starts the live score screen with the scene id as a string.
		Intent watch = nextStarted(detail);
		assertEquals(TimelyScoreActivity.class.getName(), watch.getComponent().getClassName());
		assertEquals(String.valueOf(scene), watch.getStringExtra("sceneId"));

		tapScene(detail, 0);
		pick("我要去执裁");
		// The umpire item starts the scoring screen. scoreAPoint checks that a point reaches the
		// store.
		scoreAPoint(nextStarted(detail), s);
	}

	@Test
	public void createAPersonalDoublesMatchThenItsScoringScreen() {
		locate(39.93, 116.44);
		Activity list = openMiniList(PHONE);
		Activity add = open(fromMenu(list, R.id.mini_competitionlist_popwindow_btn2));
		waitUntil("the address", () -> ADDRESS.equals(text(add, R.id.add_mini_person_competition_bsdd)));
		((EditText) add.findViewById(R.id.add_mini_person_competition_bsmc)).setText("周末混双");
		click(add, R.id.add_mini_person_competition_leixing);
		pick("混双");
		// Doubles types show the second row of player slots.
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_mini_person_competition_ll2).getVisibility());
		choosePlayers(add, "张伟", "陈静", "王强", "李娜");
		click(add, R.id.add_mini_person_competition_submit);

		// A personal match goes straight to scoring and carries the personal-match flag.
		Intent scoring = nextStarted(add);
		assertEquals(RefereeingActivity.class.getName(), scoring.getComponent().getClassName());
		assertTrue(scoring.getBooleanExtra("isPersonalPKCompetition", false));
		Store.Scene s = server.getStore().scenes.get(Long.parseLong(scoring.getStringExtra("sceneId")));
		// A personal scene belongs to no fixture, so its fixture id is 0, the same value
		// personalMatch passes.
		assertEquals(0, s.fixtureId);
		assertEquals("周末混双", s.title);
		assertEquals(ADDRESS, s.area);
		// 混双 is stored as type "3".
		assertEquals("3", s.type);
		// The ids of the four picks, in choosePlayers order: side 1 a and b, then side 2 a and b.
		assertEquals("[1, 5, 3, 2]", Arrays.toString(new long[] { s.t1a, s.t1b, s.t2a, s.t2b }));
		Activity referee = open(scoring);
		waitUntil("the scene", () -> "混双".equals(text(referee, R.id.refereeing_top_type)));
		assertEquals("陈静", text(referee, R.id.refereeing_top_team1_name2));
	}

	@Test
	public void watchOrUmpireAPersonalMatchFromItsList() {
		// A singles scene between users 1 and 4. The returned id is the scene's own id, used again
		// at the end.
		long id = personalMatch("2", 1, 0, 4, 0);
		Activity list = openMiniList(PHONE);
		click(list, R.id.mini_competitionlist_rb2);
		ListView persons = listOf(list, 1);
		waitForRows(persons, 1);
		shadowOf(persons).performItemClick(0);
		pick("我要去观战");
		Activity watch = open(nextStarted(list));
		assertEquals(TimelyScoreActivity.class, watch.getClass());
		// The live screen shows side 2's first player once the scene has loaded.
		waitUntil("the scene", () -> "刘洋".equals(text(watch, R.id.timelyscroe_top_team2_name1)));

		shadowOf(persons).performItemClick(0);
		pick("我要去执裁");
		Intent umpire = nextStarted(list);
		// Umpiring from the personal list also sets the personal-match flag.
		assertTrue(umpire.getBooleanExtra("isPersonalPKCompetition", false));
		scoreAPoint(umpire, server.getStore().scenes.get(id));
	}

	@Test
	public void menusFollowIdentityAndSceneStatus() {
		// Leaders 3 and 4 with one scene. User 1 is neither a leader nor a player there.
		scene(teamMatch("别人的团体赛", 3, 4), "2");
		long mine = teamMatch("我的团体赛", 1, 3);
		// A type "0" scene gets a second inning, and both innings are set to 21, started and
		// finished, so the scene is over.
		Store.Scene finished = server.getStore().scenes.get(scene(mine, "0"));
		finished.innings.add(server.getStore().newInning(1));
		for (Store.Inning i : finished.innings) {
			i.s1 = 21;
			i.started = true;
			i.finished = true;
		}
		// This scene's first inning is started but not finished.
		server.getStore().scenes.get(scene(mine, "2")).innings.get(0).started = true;
		// Users 3 and 4 play this personal match, and its creator is set from user 1 to 0.
		server.getStore().scenes.get(personalMatch("2", 3, 0, 4, 0)).creatorId = 0;
		Activity list = openMiniList(PHONE);
		ListView team = listOf(list, 0);
		// Newest first: position 0 is 我的团体赛 and position 1 the other match.
		waitForRows(team, 2);

		// To an outsider the scene menu offers only watching, and both leader controls are hidden.
		shadowOf(team).performItemClick(1);
		Activity audience = open(nextStarted(list));
		waitForScenes(audience, 1);
		assertEquals(View.INVISIBLE, audience.findViewById(R.id.titleRightIV1).getVisibility());
		assertEquals(View.INVISIBLE, audience.findViewById(R.id.mini_competitiondetail_add).getVisibility());
		tapScene(audience, 0);
		assertEquals("[我要去观战]", items());

		shadowOf(team).performItemClick(0);
		Activity leader = open(nextStarted(list));
		waitForScenes(leader, 2);
		tapScene(leader, 0);
		// The leader's menu holds all four items.
		assertEquals("[我要去观战, 我要去执裁, 我要修改参赛队员, 删除该场]", items());
		pick("我要去执裁");
		// Umpiring a finished scene only shows this toast.
		assertEquals("比赛已结束", lastToast());
		tapScene(leader, 1);
		pick("我要修改参赛队员");
		// Editing the players of a started scene is refused with this toast, and no screen is
		// started.
		assertEquals("比赛已开始，不能修改。", lastToast());
		assertNull(shadowOf(leader).getNextStartedActivity());

		click(list, R.id.mini_competitionlist_rb2);
		ListView persons = listOf(list, 1);
		waitForRows(persons, 1);
		shadowOf(persons).performItemClick(0);
		// User 1 neither plays in nor created this personal match, so only watching is offered.
		assertEquals("[我要去观战]", items());
	}

	@Test
	public void personalMatchSendsTwoIdsASideWithZeroForTheSecondInSingles() {
		Activity list = openMiniList(PHONE);
		Activity add = open(fromMenu(list, R.id.mini_competitionlist_popwindow_btn2));
		((EditText) add.findViewById(R.id.add_mini_person_competition_bsmc)).setText("单打");
		click(add, R.id.add_mini_person_competition_leixing);
		pick("男双");
		// Submitting before any players are chosen is refused.
		click(add, R.id.add_mini_person_competition_submit);
		assertEquals("运动员不能为空", lastToast());
		// Order: side 1 a, side 1 b, side 2 a, side 2 b.
		choosePlayers(add, "张伟", "刘洋", "王强", "杨帆");
		// Back to singles: the second players stay picked but hidden.
		click(add, R.id.add_mini_person_competition_leixing);
		pick("男单");
		assertEquals(View.INVISIBLE, add.findViewById(R.id.add_mini_person_competition_ll2).getVisibility());
		click(add, R.id.add_mini_person_competition_submit);

		Intent scoring = nextStarted(add);
		Store.Scene s = server.getStore().scenes.get(Long.parseLong(scoring.getStringExtra("sceneId")));
		assertEquals("2", s.type);
		// Singles sends both a players' ids and 0 for each hidden b, even though b players were
		// picked.
		assertEquals("[1, 0, 3, 0]", Arrays.toString(new long[] { s.t1a, s.t1b, s.t2a, s.t2b }));
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the app (logged in as phone, or logged out when null) and opens the mini list from the home tab. */
	private Activity openMiniList(String phone) {
		// A null phone starts the app logged out. The home item starts the list, which is opened
		// from the intent it recorded.
		Activity main = phone == null ? launch() : launchLoggedIn(phone);
		click(main, R.id.main_home_xxbs);
		return open(nextStarted(main));
	}

	private static ListView listOf(Activity list, int page) {
		// Each list lives in a pager fragment: page 0 holds team matches and page 1 personal
		// matches. The fragment's view must already exist.
		ViewPager vp = (ViewPager) list.findViewById(R.id.mini_competitionlist_vp);
		CommonFragmentPageAdapter adapter = (CommonFragmentPageAdapter) vp.getAdapter();
		return (ListView) adapter.getFragment(page).getView().findViewById(R.id.mini_competitionlist_lv);
	}

	private static MiniCompetition row(ListView lv, int position) {
		// Rows are the adapter's MiniCompetition items, so names and ids are read from the data,
		// not from views.
		return (MiniCompetition) lv.getAdapter().getItem(position);
	}

	private static void waitForRows(final ListView lv, final int count) {
		// The adapter is checked for null first because it can be unset until the list's first
		// load.
		waitUntil(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
	}

	/** Scrolls the list to its top (0) or end (its last position). */
	private static void scrollTo(final ListView lv, final int position) {
		// Position 0 is checked by the first visible row and any other position by the last
		// visible row.
		lv.setSelection(position);
		waitUntil("the list at " + position,
				() -> position == 0 ? lv.getFirstVisiblePosition() == 0 : lv.getLastVisiblePosition() == position);
	}

	/** Opens the list's "…" menu and taps one of its buttons. */
	private static Intent fromMenu(Activity list, int button) {
		// The title icon opens a dialog holding the menu buttons, and the chosen button starts the
		// add screen.
		click(list, R.id.titleRightIV1);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return nextStarted(list);
	}

	private static String items() {
		// The items of the latest alert dialog as "[a, b]", in their shown order.
		return Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	/** Taps an item of the list dialog shown last. */
	private static void pick(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper runs the item's handler before the caller's next check.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int position(ListView users, String name) {
		// A linear scan by name that returns the first match, or -1 when the name is absent.
		for (int i = 0; i < users.getCount(); i++) {
			if (name.equals(((BaseINSI) users.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** In the user picker that the screen started, taps the user and hands the result back. */
	private static void choose(Activity from, String name) {
		// The picker opens from the intent the screen started, and its result goes back under that
		// same intent.
		Intent search = nextStarted(from);
		Activity chooser = open(search);
		assertEquals(ChoosePersonActivity.class, chooser.getClass());
		ListView users = (ListView) chooser.findViewById(R.id.choose_person_lv);
		// The wait covers the picker's user load.
		waitUntil(name + " in the picker", () -> position(users, name) >= 0);
		shadowOf(users).performItemClick(position(users, name));
		shadowOf(from).receiveResult(search, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Picks the players of a personal match: side 1 a and b, side 2 a and b. */
	private static void choosePlayers(Activity add, String... names) {
		// The four slot ids are in the order the names must come, so names needs at least four
		// entries.
		int[] slots = { R.id.add_mini_person_competition_team1_player1, R.id.add_mini_person_competition_team1_player2,
				R.id.add_mini_person_competition_team2_player1, R.id.add_mini_person_competition_team2_player2 };
		for (int i = 0; i < slots.length; i++) {
			click(add, slots[i]);
			choose(add, names[i]);
		}
	}

	/** Opens the newest team match of the list, as user 1. */
	private Activity openTeamMatch() {
		// Logged in as PHONE, the first team row is the newest match.
		Activity list = openMiniList(PHONE);
		ListView team = listOf(list, 0);
		waitUntil("a team match", () -> team.getCount() > 0);
		shadowOf(team).performItemClick(0);
		Activity detail = open(nextStarted(list));
		waitForHeader(detail);
		return detail;
	}

	private static void waitForHeader(Activity detail) {
		// The header's left text is filled once the match has loaded.
		waitUntil("the match", () -> !text(detail, R.id.mini_competitiondetail_lefttv).isEmpty());
	}

	private static void waitForScenes(Activity detail, int count) {
		ExpandableListView elv = (ExpandableListView) detail.findViewById(R.id.mini_teamcombatdetail_elv);
		// The expandable list has one group per scene.
		waitUntil(count + " scenes", () -> elv.getExpandableListAdapter().getGroupCount() == count);
	}

	/** Taps the head of a scene in the match detail. */
	private static void tapScene(Activity detail, int group) {
		ExpandableListView elv = (ExpandableListView) detail.findViewById(R.id.mini_teamcombatdetail_elv);
		// The group head's flat position is clicked like a tap on the head, which opens the
		// scene's menu dialog.
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the umpire screen, starts the inning and gives the left side a point, which reaches the server. */
	private static void scoreAPoint(Intent umpire, Store.Scene s) {
		Activity referee = open(umpire);
		assertEquals(RefereeingActivity.class, referee.getClass());
		// The start button shows once the scene has loaded.
		waitUntil("the umpire screen", () -> referee.findViewById(R.id.refereeing_start).getVisibility() == View.VISIBLE);
		click(referee, R.id.refereeing_start);
		// These waits read the server's current inning, so they pass only after the requests have
		// arrived.
		waitUntil("the inning started", () -> Store.currentInning(s).started);
		click(referee, R.id.refereeing_plus_left);
		waitUntil("the point on the server", () -> Store.currentInning(s).s1 == 1);
	}

	/** A side of a mini match: its leader and players. */
	private long side(Store st, long leader, long... players) {
		// Builds a team named after the leader plus 队, with an empty second field, and returns its
		// id.
		return st.newTeam(st.userName(leader) + "队", "", leader, players).id;
	}

	/** A team mini match between the teams of two leaders, each its only player. */
	private long teamMatch(String title, long leader1, long leader2) {
		Store st = server.getStore();
		// The fixture is built under the store's lock, so any other holder of that lock never sees
		// it half made.
		synchronized (st) {
			Store.Fixture f = new Store.Fixture();
			f.id = st.nextId();
			f.mini = true;
			f.title = title;
			f.created = System.currentTimeMillis();
			f.team1 = side(st, leader1, leader1);
			f.team2 = side(st, leader2, leader2);
			st.fixtures.put(f.id, f);
			return f.id;
		}
	}

	/** A personal mini match of type key made by user 1; b players are 0 in singles. */
	private long personalMatch(String type, long a1, long b1, long a2, long b2) {
		Store st = server.getStore();
		synchronized (st) {
			// A scene of no fixture (0) with 3 games, 21 points and a cap of 30. Each side's team
			// holds its a and b players, with b as 0 in singles.
			Store.Scene s = st.newScene(0, type, 3, 21, 30, side(st, a1, a1, b1), side(st, a2, a2, b2));
			s.t1a = a1;
			s.t1b = b1;
			s.t2a = a2;
			s.t2b = b2;
			// Creator 1 makes user 1 the creator. menusFollowIdentityAndSceneStatus sets this to 0
			// for a match user 1 did not make.
			s.creatorId = 1;
			s.title = "个人赛" + s.id;
			s.created = System.currentTimeMillis();
			return s.id;
		}
	}

	/** A scene of a type key added to a team mini match, as the add button does. */
	private long scene(long fixtureId, String type) {
		Store st = server.getStore();
		synchronized (st) {
			Store.Fixture f = st.miniFixture(fixtureId);
			// The scene copies the fixture's game count, points, cap and both teams, then is
			// appended to the fixture's scene list.
			Store.Scene s = st.newScene(f.id, type, f.inningCount, f.totalScore, f.maxScore, f.team1, f.team2);
			f.scenes.add(s.id);
			return s.id;
		}
	}
}
