package com.telretra.badminton.competition;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.TeamMember;
import com.telretra.badminton.lib.view.BadmintonCourt;
import com.telretra.badminton.ui.activity.TeamCombatDetailActivity;
import com.telretra.badminton.ui.activity.TimelyScoreActivity;

import net.lorleto.chart.Chart;
import net.lorleto.chart.ChartAdapter;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.Store;

public class CompetitionTeamsAndResultsTest extends CompetitionTestBase {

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

	@Test
	public void liveResultsFixtureAndSceneLiveScore() throws Exception {
		// 张伟 serves from P2 at 5:3 against 周杰 in the first scene of round 2 in group A.
		Store store = server.getStore();
		synchronized (store) {
			Store.Inning inning = store.scenes.get(10021L).innings.get(0);
			inning.started = true;
			inning.s1 = 5;
			inning.s2 = 3;
			inning.p = new long[] { 0, 9, 1, 0 };
			inning.serve = "P2";
		}
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		ViewGroup indicator = (ViewGroup) ((ViewGroup) shown(detail, R.id.competitiondetail_timely_indicator)).getChildAt(0);
		ViewGroup combats = (ViewGroup) shown(detail, R.id.competitiondetail_timely_round_expandablelistview);
		indicator.getChildAt(1).performClick();
		row(combats, R.id.competitiondetail_timely_teamcombatexpandablelistview_child_lefttv, "西城雄鹰队");
		indicator.getChildAt(0).performClick();
		View combat = row(combats, R.id.competitiondetail_timely_teamcombatexpandablelistview_child_righttv, "东城银羽队");
		assertEquals("朝阳飞羽队", text(combat, R.id.competitiondetail_timely_teamcombatexpandablelistview_child_lefttv));
		combat.performClick();
		final TeamCombatDetailActivity fixture = open(nextStarted(detail));
		final ExpandableListView scenes = (ExpandableListView) fixture.findViewById(R.id.teamcombatdetail_elv);
		waitUntil("the fixture", new Callable<Boolean>() {
			public Boolean call() {
				return scenes.getChildCount() > 3;
			}
		});
		assertEquals("朝阳飞羽队", text(fixture, R.id.competitiondetail_lefttv));
		assertEquals("0 VS 0", text(fixture, R.id.competitiondetail_middletv2));
		assertEquals("0  男单  0", text(scenes.getChildAt(0), R.id.teamcombatdetail_elv_group_tv1));
		assertEquals("周杰", text(scenes.getChildAt(0), R.id.teamcombatdetail_elv_group_tv22));
		assertEquals("5:3", text(scenes.getChildAt(1), R.id.teamcombatdetail_elv_child_tv));
		assertEquals("张伟/刘洋", text(scenes.getChildAt(2), R.id.teamcombatdetail_elv_group_tv21));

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
		Field f = BadmintonCourt.class.getDeclaredField("adapter");
		f.setAccessible(true);
		BadmintonCourt.BadmintionCourtAdapter court = (BadmintonCourt.BadmintionCourtAdapter) f.get(live.findViewById(R.id.timelyscore_bc));
		assertEquals("周杰", court.getName(1));
		assertEquals("张伟", court.getName(2));
		assertEquals(2, court.getSeverPosition());
		assertEquals(1, ((ListView) live.findViewById(R.id.timelyscore_lv)).getAdapter().getCount());
	}

	@Test
	public void teamsWithMembersAndTheDrawTable() {
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		menu(detail, 4);
		View team = row((ViewGroup) shown(detail, R.id.competitiondetail_teams_teamlistview),
				R.id.competitiondetail_teams_teamlistview_name, "海淀疾风队");
		GridView members = (GridView) team.findViewById(R.id.competitiondetail_teams_teamlistview_gv);
		assertEquals(3, members.getAdapter().getCount());
		TeamMember leader = (TeamMember) members.getAdapter().getItem(0);
		assertEquals("杨帆", leader.getName());
		assertEquals(true, leader.isLeader());
		assertEquals("赵磊", ((TeamMember) members.getAdapter().getItem(1)).getName());

		menu(detail, 5);
		ChartAdapter draw = chart(detail, R.id.competitiondetail_against_chart);
		assertEquals("对阵", draw.getTitle());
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
				return ranking.getChildCount() >= 8;
			}
		});
		assertEquals("A组", text(ranking.getChildAt(0), R.id.competitiondetail_ranking_elv_group_tv));
		assertEquals("1", text(ranking.getChildAt(1), R.id.competitiondetail_ranking_elv_child_tv1));
		assertEquals("朝阳飞羽队", text(ranking.getChildAt(1), R.id.competitiondetail_ranking_elv_child_tv2));
		assertEquals("丰台闪电队", text(ranking.getChildAt(5), R.id.competitiondetail_ranking_elv_child_tv2));
	}
}
