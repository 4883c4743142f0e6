/*
 * Covers the detail pages for live results, fixtures, live score, teams, draw and points, all fed
 * from the server's store. Several tests first edit the store under its lock, so the screens open
 * on a chosen state, such as an inning under way or a group one team short. The restart tests
 * shorten the poll period, pause and resume the screen, then change the store and wait for the
 * change to show, which proves polling went on. Chart pages are checked through their ChartAdapter
 * rather than through drawn views.
 */
package com.telretra.badminton.competition;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.TeamMember;
import com.telretra.badminton.lib.view.BadmintonCourt;
import com.telretra.badminton.ui.activity.CompetitionDetailActivity;
import com.telretra.badminton.ui.activity.TeamCombatDetailActivity;
import com.telretra.badminton.ui.activity.TimelyScoreActivity;
import com.telretra.badminton.ui.fragment.CompetitionDetailTimelyFragment;

import net.lorleto.chart.Chart;
import net.lorleto.chart.ChartAdapter;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

public class CompetitionTeamsAndResultsTest extends CompetitionTestBase {

	/**
	 * Chart data arrives after the page opens, so the adapter is read again on each poll until it
	 * has at least one line. The one-slot array carries the adapter out of the anonymous class.
	 */
	private static ChartAdapter chart(FragmentActivity detail, final int id) {
		final ChartAdapter[] a = new ChartAdapter[1];
		waitUntil("the chart's data", new Callable<Boolean>() {
			public Boolean call() {
				a[0] = ((Chart) shown(detail, id)).adapter;
				return a[0].getLineNumber() > 0;
			}
		});
		return a[0];
	}

	/** 张伟 (team 1) and 周杰 play game 1 of the first scene of round 2 in group A at 5:3. */
	private void playAtFiveThree(long[] positions, String serve) {
		// Marks the first inning of scene 10021 as started at 5:3. p places the players on the
		// court and serve names the serving slot. The lock stops the server thread from reading a
		// half-made change.
		Store store = server.getStore();
		synchronized (store) {
			Store.Inning inning = store.scenes.get(10021L).innings.get(0);
			inning.started = true;
			inning.s1 = 5;
			inning.s2 = 3;
			inning.p = positions;
			inning.serve = serve;
		}
	}

	@Test
	public void liveResultsFixtureAndSceneLiveScore() throws Exception {
		// 张伟 serves from P2 at 5:3 against 周杰 in the first scene of round 2 in group A.
		playAtFiveThree(new long[] { 0, 9, 1, 0 }, "P2");
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		ViewGroup indicator = (ViewGroup) ((ViewGroup) shown(detail, R.id.competitiondetail_timely_indicator)).getChildAt(0);
		ViewGroup combats = (ViewGroup) shown(detail, R.id.competitiondetail_timely_round_expandablelistview);
		// Tab 1 of the group indicator shows another group's fixtures. Switching back to tab 0
		// checks that the list follows the indicator both ways.
		indicator.getChildAt(1).performClick();
		row(combats, R.id.competitiondetail_timely_teamcombatexpandablelistview_child_lefttv, "西城雄鹰队");
		indicator.getChildAt(0).performClick();
		View combat = row(combats, R.id.competitiondetail_timely_teamcombatexpandablelistview_child_righttv, "东城银羽队");
		assertEquals("朝阳飞羽队", text(combat, R.id.competitiondetail_timely_teamcombatexpandablelistview_child_lefttv));
		combat.performClick();
		final TeamCombatDetailActivity fixture = open(nextStarted(detail));
		final ExpandableListView scenes = (ExpandableListView) fixture.findViewById(R.id.teamcombatdetail_elv);
		// The fixture's scenes load asynchronously. More than three children means the first
		// scenes and their inning rows are laid out.
		waitUntil("the fixture", new Callable<Boolean>() {
			public Boolean call() {
				return scenes.getChildCount() > 3;
			}
		});
		assertEquals("朝阳飞羽队", text(fixture, R.id.competitiondetail_lefttv));
		assertEquals("0 VS 0", text(fixture, R.id.competitiondetail_middletv2));
		// In the expanded list, child 0 is the first scene's header, child 1 its inning row with
		// 5:3, and child 2 the next scene's header.
		assertEquals("0  男单  0", text(scenes.getChildAt(0), R.id.teamcombatdetail_elv_group_tv1));
		assertEquals("周杰", text(scenes.getChildAt(0), R.id.teamcombatdetail_elv_group_tv22));
		assertEquals("5:3", text(scenes.getChildAt(1), R.id.teamcombatdetail_elv_child_tv));
		assertEquals("张伟/刘洋", text(scenes.getChildAt(2), R.id.teamcombatdetail_elv_group_tv21));

		// Clicking the first scene's header, at position 0, starts the live-score activity for
		// that scene.
		scenes.performItemClick(scenes.getChildAt(0), 0, 0);
		final TimelyScoreActivity live = open(nextStarted(fixture));
		waitUntil("the live score", new Callable<Boolean>() {
			public Boolean call() {
				return text(live, R.id.timelyscroe_current_score).length() > 0;
			}
		});
		assertEquals("男单", text(live, R.id.timelyscroe_top_type));
		assertEquals("第1局", text(live, R.id.timelyscore_inning_position));
		assertEquals("5     :     3", text(live, R.id.timelyscroe_current_score));
		assertEquals("张伟", text(live, R.id.timelyscroe_top_team1_name1));
		assertEquals("东城银羽队", text(live, R.id.timelyscroe_top_team2_teamname));
		// The court view's adapter is read by reflection. With p = {0, 9, 1, 0} and serve P2, slot
		// 1 shows the opponent, slot 2 shows the team-1 player, and the server position is 2.
		Field f = BadmintonCourt.class.getDeclaredField("adapter");
		f.setAccessible(true);
		BadmintonCourt.BadmintionCourtAdapter court = (BadmintonCourt.BadmintionCourtAdapter) f.get(live.findViewById(R.id.timelyscore_bc));
		assertEquals("周杰", court.getName(1));
		assertEquals("张伟", court.getName(2));
		assertEquals(2, court.getSeverPosition());
		// The list has one row per inning started so far, which is only the first here.
		assertEquals(1, ((ListView) live.findViewById(R.id.timelyscore_lv)).getAdapter().getCount());
	}

	@Test
	public void liveScoreRowsFollowTheSidesAndPollingGoesOnAfterARestart() throws Exception {
		// 张伟 of team 1 plays from the right at 5:3, so the left shows team 2 (周杰) and 3.
		playAtFiveThree(new long[] { 0, 1, 9, 0 }, "P1");
		Intent watch = new Intent(RuntimeEnvironment.getApplication(), TimelyScoreActivity.class);
		// The live-score activity is built straight from an intent whose scene id is passed as a
		// string.
		watch.putExtra(TimelyScoreActivity.SCENE_ID, "10021");
		ActivityController<TimelyScoreActivity> c = Robolectric.buildActivity(TimelyScoreActivity.class, watch).create();
		// The poll period is set to 500 ms after create, once the activity exists, and before
		// start.
		interval(c.get(), 500);
		final TimelyScoreActivity live = c.start().postCreate(null).resume().visible().get();
		final ListView innings = (ListView) live.findViewById(R.id.timelyscore_lv);
		waitUntil("the live score", new Callable<Boolean>() {
			public Boolean call() {
				return text(live, R.id.timelyscroe_current_score).length() > 0 && innings.getChildCount() == 1;
			}
		});
		assertEquals("周杰", text(live, R.id.timelyscroe_top_team1_name1));
		// With team 1 on the right, the sides swap: s1 = 5 and s2 = 3 read as 3 : 5. The inning
		// row's left and right cells follow the same sides.
		assertEquals("3     :     5", text(live, R.id.timelyscroe_current_score));
		assertEquals("3", text(innings.getChildAt(0), R.id.timelyscore_listview_item_tv1));
		assertEquals("5", text(innings.getChildAt(0), R.id.timelyscore_listview_item_tv3));

		// The user leaves and comes back within one poll interval: the score goes on updating.
		c.pause().stop().restart().start().resume();
		// Lets more than one 500 ms period pass after the resume before the store changes.
		settle(1000);
		synchronized (server.getStore()) {
			// s2 is team 2's score, so raising it from 3 to 4 should show on the left as 4 : 5 at
			// the next poll.
			server.getStore().scenes.get(10021L).innings.get(0).s2 = 4;
		}
		waitUntil("the next poll", new Callable<Boolean>() {
			public Boolean call() {
				return "4     :     5".equals(text(live, R.id.timelyscroe_current_score));
			}
		});
		c.pause().stop();
	}

	@Test
	public void liveResultsGoOnRefreshingAfterARestart() throws Exception {
		Activity list = openList(PHONE);
		row((ViewGroup) list.findViewById(R.id.competitionlist_pelv), R.id.competitionlist_all_child_title, "城市羽毛球团体联赛")
				.findViewById(R.id.competitionlist_all_child_ll).performClick();
		// The controller is kept so the test can drive pause, stop and restart on this detail
		// activity.
		ActivityController<CompetitionDetailActivity> c = Robolectric.buildActivity(CompetitionDetailActivity.class, nextStarted(list)).setup();
		final CompetitionDetailActivity detail = c.get();
		settle(300);
		final ViewGroup indicator = (ViewGroup) shown(detail, R.id.competitiondetail_timely_indicator);
		waitUntil("the live results", new Callable<Boolean>() {
			public Boolean call() {
				// Two tabs in the indicator means both groups have loaded.
				return ((ViewGroup) indicator.getChildAt(0)).getChildCount() == 2;
			}
		});
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>. This
		// lookup therefore finds the live-results fragment at page 0 so its refresh period can be
		// shortened.
		interval(detail.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.competitiondetail_timelyandresultViewPager + ":0"), 500);

		// The user leaves and comes back within the 30 s wait; when the wait is over (here at
		// once), the results go on refreshing.
		c.pause().stop().restart().start().resume();
		wakeThreadsOf(CompetitionDetailTimelyFragment.class);
		synchronized (server.getStore()) {
			// The renamed group can only reach the screen through a fresh fetch, where it appears
			// as the first tab's title.
			server.getStore().competitions.get(1L).groups.get(0).name = "甲组";
		}
		waitUntil("the next refresh", new Callable<Boolean>() {
			public Boolean call() {
				return "甲组".equals(((TextView) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0)).getText().toString());
			}
		});
		c.pause().stop();
	}

	@Test
	public void teamsWithMembersAndTheDrawTable() {
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		menu(detail, 4);
		View team = row((ViewGroup) shown(detail, R.id.competitiondetail_teams_teamlistview),
				R.id.competitiondetail_teams_teamlistview_name, "海淀疾风队");
		GridView members = (GridView) team.findViewById(R.id.competitiondetail_teams_teamlistview_gv);
		// The grid lists the team's three members with the leader first.
		assertEquals(3, members.getAdapter().getCount());
		TeamMember leader = (TeamMember) members.getAdapter().getItem(0);
		assertEquals("杨帆", leader.getName());
		assertEquals(true, leader.isLeader());
		assertEquals("赵磊", ((TeamMember) members.getAdapter().getItem(1)).getName());

		menu(detail, 5);
		ChartAdapter draw = chart(detail, R.id.competitiondetail_against_chart);
		assertEquals("对阵", draw.getTitle());
		// Columns are groups and lines are draw positions, and getData takes the line first. So
		// (2, 0) is group A's third team and (1, 1) is group B's second.
		assertEquals(2, draw.getColNumber());
		assertEquals(3, draw.getLineNumber());
		assertEquals("B组", draw.getColString(1));
		assertEquals("3", draw.getLineString(2));
		assertEquals("东城银羽队", draw.getData(2, 0));
		assertEquals("丰台闪电队", draw.getData(1, 1));
	}

	@Test
	public void theDrawTableShowsNoTeamWhereAGroupIsShort() {
		Store store = server.getStore();
		synchronized (store) {
			store.competitions.get(1L).groups.get(0).teams.remove(1);
		}
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		menu(detail, 5);
		ChartAdapter draw = chart(detail, R.id.competitiondetail_against_chart);
		assertEquals(3, draw.getLineNumber());
		assertEquals("东城银羽队", draw.getData(1, 0));
		assertEquals("暂无", draw.getData(2, 0));
		assertEquals("石景山旋风队", draw.getData(2, 1));
	}

	@Test
	public void pointsTableByGroupAndRanking() {
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		menu(detail, 7);
		ChartAdapter points = chart(detail, R.id.competitiondetail_integration_chart);
		assertEquals("A组", points.getTitle());
		// Each line label carries the team's points in brackets. Each cell gives the score against
		// the column's team, with - on the diagonal and an empty cell where the pair has not
		// played.
		String[][] a = { { "(2)朝阳飞羽队", "-", "2:1", "" }, { "(1)海淀疾风队", "1:2", "-", "" }, { "(0)东城银羽队", "", "", "-" } };
		assertEquals(3, points.getColNumber());
		for (int i = 0; i < 3; i++) {
			assertEquals(a[i][0], points.getLineString(i));
			for (int j = 0; j < 3; j++) {
				assertEquals(a[i][j + 1], points.getData(i, j));
			}
		}
		assertEquals("海淀疾风队", points.getColString(1));
		((ViewGroup) ((ViewGroup) shown(detail, R.id.competitiondetail_integration_indicator)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("B组", points.getTitle());
		assertEquals("(2)丰台闪电队", points.getLineString(1));
		assertEquals("2:1", points.getData(1, 0));

		menu(detail, 8);
		final ExpandableListView ranking = (ExpandableListView) shown(detail, R.id.competitiondetail_ranking_listview);
		waitUntil("the ranking", new Callable<Boolean>() {
			public Boolean call() {
				// Eight children cover group A's header and three teams, then group B's header and
				// three teams. That makes child 5 group B's first-ranked team.
				return ranking.getChildCount() >= 8;
			}
		});
		assertEquals("A组", text(ranking.getChildAt(0), R.id.competitiondetail_ranking_elv_group_tv));
		assertEquals("1", text(ranking.getChildAt(1), R.id.competitiondetail_ranking_elv_child_tv1));
		assertEquals("朝阳飞羽队", text(ranking.getChildAt(1), R.id.competitiondetail_ranking_elv_child_tv2));
		assertEquals("丰台闪电队", text(ranking.getChildAt(5), R.id.competitiondetail_ranking_elv_child_tv2));
	}
}
