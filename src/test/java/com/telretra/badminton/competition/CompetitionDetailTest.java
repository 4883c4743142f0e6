/*
 * Checks the competition detail screen: opening it from the list, moving through its eight pages
 * from the sliding menu, the page it starts on, and what the user's roles show. Pages come two to
 * a pager fragment with a pair of radio buttons, so each menu item picks both a pair and the first
 * or second button of it. The list, detail, menu and page helpers are inherited from
 * CompetitionTestBase.
 */
package com.telretra.badminton.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.ui.fragment.CompetitionDetailInfoAndApplyFragment;
import com.telretra.badminton.ui.fragment.CompetitionDetailRankingAndSplendidFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CompetitionDetailTest extends CompetitionTestBase {

	@Test
	public void openFromTheListAndSwitchEveryPageFromTheSlidingMenu() {
		Activity list = openList(PHONE);
		FragmentActivity detail = openDetail(list, "城市羽毛球团体联赛");
		assertEquals("城市羽毛球团体联赛", text(detail, R.id.titleCenterText));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.titleRightIV1).getVisibility());
		CheckBox arrow = (CheckBox) detail.findViewById(R.id.competitiondetail_arrow);
		String[] tabs = { "比赛信息", "我要报名", "选手信息", "对阵情况", "比赛实况", "比赛积分", "排行榜", "精彩瞬间" };
		// Menu items 2 to 9 map to pages 0 to 7. An even item lands on the pair's first radio
		// button and an odd one on its second, so item 5 is page 3, shown on rb2 as 对阵情况.
		for (int item = 2; item <= 9; item++) {
			menu(detail, item);
			// Choosing an item also closes the menu, and the arrow checkbox shows this.
			assertFalse(arrow.isChecked());
			assertEquals(item - 2, shownPage(detail));
			int rb = item % 2 == 0 ? R.id.competitiondetail_fragmenta_rb1 : R.id.competitiondetail_fragmenta_rb2;
			assertTrue(((RadioButton) shown(detail, rb)).isChecked());
			assertEquals(tabs[item - 2], ((RadioButton) shown(detail, rb)).getText().toString());
		}
		assertEquals("比赛精彩集锦", ((TextView) shown(detail, R.id.splendid_bbbsjcjj)).getText().toString());
		// Back closes an open menu first, then the screen.
		openMenu(detail);
		assertTrue(arrow.isChecked());
		detail.onBackPressed();
		assertFalse(arrow.isChecked());
		assertFalse(detail.isFinishing());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theDetailOpensOnThePageItsStatusSays() {
		Activity list = openList(PHONE);
		// The starting page follows each competition's status, not the menu, and these three
		// competitions land on three different pages.
		assertEquals(4, shownPage(openDetail(list, "城市羽毛球团体联赛")));
		assertEquals(0, shownPage(openDetail(list, "青少年羽毛球邀请赛")));
		assertEquals(6, shownPage(openDetail(list, "企业羽毛球友谊赛")));
	}

	@Test
	public void aPagePairOpensOnThePageItsPositionArgumentNames() {
		Class<?>[] pairs = { CompetitionDetailInfoAndApplyFragment.class, CompetitionDetailRankingAndSplendidFragment.class };
		int[] pagers = { R.id.competitiondetail_infoandapplyViewPager, R.id.competitiondetail_rankingandsplendidViewPager };
		for (int i = 0; i < pairs.length; i++) {
			// Each pair fragment is hosted alone in a bare FragmentActivity, so only its own
			// Position argument can decide the page. Position 1 must show the second page and
			// check rb2.
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			Bundle args = new Bundle();
			args.putString("CompetitionId", "1");
			args.putInt("Position", 1);
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, Fragment.instantiate(host, pairs[i].getName(), args)).commit();
			settle(300);
			assertEquals(1, ((ViewPager) host.findViewById(pagers[i])).getCurrentItem());
			assertTrue(((RadioButton) host.findViewById(R.id.competitiondetail_fragmenta_rb2)).isChecked());
		}
	}

	@Test
	public void theUsersRolesShowTheRefereeItemAndTheLineUpButton() {
		// Two other users are logged in here. The first sees the referee item and the line-up
		// button. The second sees neither, and the button is left INVISIBLE rather than GONE.
		FragmentActivity detail = openDetail(openList("13800000002"), "城市羽毛球团体联赛");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.competitiondetail_sliding_item1).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.titleRightIV1).getVisibility());

		detail = openDetail(openList("13800000003"), "青少年羽毛球邀请赛");
		assertEquals("青少年羽毛球邀请赛", text(detail, R.id.titleCenterText));
		assertEquals(View.GONE, detail.findViewById(R.id.competitiondetail_sliding_item1).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.titleRightIV1).getVisibility());
	}
}
