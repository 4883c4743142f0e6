/*
 * Shows two swipeable pages, a team mini-competition list and an individual one, and keeps the
 * page and the two radio buttons above it in step in both directions. ViewUtils.inject must run
 * first because the title bar and pager setup use the views it injects. The pager starts on page
 * 0. In onStart the right title icon is shown only while AppHolder.logined is set. Tapping that
 * icon toggles a dialog pinned under the title bar. The dialog offers creating a team or an
 * individual competition, and each choice closes the dialog before opening the matching creation
 * screen.
 */
package com.telretra.badminton.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.R;
import com.telretra.badminton.lib.activity.BaseLoginFragmentActivity;
import com.telretra.badminton.ui.adapter.CommonFragmentPageAdapter;
import com.telretra.badminton.ui.fragment.MiniPersonCompetitionListFragment;
import com.telretra.badminton.ui.fragment.MiniTeamCompetitionListFragment;
import com.telretra.badminton.util.AndroidUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 迷你赛界面
 * 
 */
@ContentView(R.layout.mini_competitionlist)
public class MiniCompetitionListActivity extends BaseLoginFragmentActivity {
	@ViewInject(R.id.mini_competitionlist_vp)
	private ViewPager vp;
	@ViewInject(R.id.mini_competitionlist_rb1)
	private RadioButton rb1;
	@ViewInject(R.id.mini_competitionlist_rb2)
	private RadioButton rb2;
	/**
	 * Overflow icon kept as a field so onStart can change its visibility and showPopWindow can
	 * read its on-screen position.
	 */
	private ImageView titleRightIV1;
	private CommonFragmentPageAdapter pagerAdapter;
	/**
	 * Created on first use and then reused for every later open.
	 */
	private Dialog filterDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			initPagerAdapter();
			changeViewPagerSelection(0);
		} catch (Exception e) {
			// Any setup failure is only logged, so the screen stays open even if it is only partly
			// built.
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.competitionlist_title);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRightIV1 = (ImageView) findViewById(R.id.titleRightIV1);
		// Hidden at first; onStart decides its real visibility from the login flag.
		titleRightIV1.setVisibility(View.INVISIBLE);
		titleRightIV1.setImageResource(R.drawable.app_pointpointpoint);
		titleRightIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});
	}

	private void initPagerAdapter() {
		List<CommonFragmentPageAdapter.PageInfo> infos = new ArrayList<CommonFragmentPageAdapter.PageInfo>();
		// Page order fixes the index mapping used throughout: index 0 is the team list and index 1
		// is the individual list.
		CommonFragmentPageAdapter.PageInfo pi = new CommonFragmentPageAdapter.PageInfo(
				MiniTeamCompetitionListFragment.class, null);
		infos.add(pi);
		pi = new CommonFragmentPageAdapter.PageInfo(
				MiniPersonCompetitionListFragment.class, null);
		infos.add(pi);
		pagerAdapter = new CommonFragmentPageAdapter(this, infos,
				getSupportFragmentManager());
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Mirrors a swipe back onto the radio group. Page 0 checks rb1 and any other page
				// checks rb2.
				if (arg0 == 0) {
					rb1.setChecked(true);
				} else {
					rb2.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-checked on every start, so logging in on another screen and coming back shows the
		// icon.
		if (AppHolder.logined) {
			this.titleRightIV1.setVisibility(View.VISIBLE);
		} else {
			this.titleRightIV1.setVisibility(View.INVISIBLE);
		}
	}

	private void showPopWindow() {
		// The dialog and its layout are built once. Later calls only toggle it or refresh its
		// listeners and position.
		if (filterDialog == null) {
			filterDialog = new Dialog(this, R.style.filterDialogStyle);
			filterDialog
					.setContentView(R.layout.mini_competitionlist_popwindow);
		}
		// A second tap on the icon while the dialog is open closes it.
		if (filterDialog.isShowing()) {
			filterDialog.dismiss();
		} else {
			View btn1 = filterDialog
					.findViewById(R.id.mini_competitionlist_popwindow_btn1);
			// Listeners are reattached on every open. Each closes the dialog before starting the
			// next screen, so it is not still showing on return.
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePopWindow();
					Intent intent = new Intent(MiniCompetitionListActivity.this,
							AddMiniTeamCompetitionActivity.class);
					startActivity(intent);
				}
			});
			View btn2 = filterDialog
					.findViewById(R.id.mini_competitionlist_popwindow_btn2);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePopWindow();
					Intent intent = new Intent(MiniCompetitionListActivity.this,
							AddMiniPersonCompetitionActivity.class);
					startActivity(intent);
				}
			});
			WindowManager.LayoutParams params = filterDialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP;
			filterDialog.setCanceledOnTouchOutside(true);
			int[] p = new int[2];
			// The icon's left edge in window coordinates becomes the dialog's x. For example, an
			// icon at x=620 places the dialog at x=620.
			titleRightIV1.getLocationInWindow(p);
			params.x = p[0];
			// The vertical offset is a fixed 49dp from the top, which places the dialog just below
			// the title bar.
			params.y = AndroidUtil.dp2px(this, 49.0f);
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			filterDialog.getWindow().setAttributes(params);
			filterDialog.show();
		}
	}

	private void closePopWindow() {
		if (filterDialog != null && filterDialog.isShowing()) {
			filterDialog.dismiss();
		}
	}

	@OnClick(R.id.mini_competitionlist_rb1)
	public void clickRB1(View v) {
		changeViewPagerSelection(0);
	}

	@OnClick(R.id.mini_competitionlist_rb2)
	public void clickRB2(View v) {
		changeViewPagerSelection(1);
	}

	/**
	 * Public entry for switching tabs; it does nothing until all three injected views exist.
	 * Position 0 checks rb1, every other value checks rb2, and the pager then animates to that
	 * position.
	 */
	public void changeViewPagerSelection(int position) {
		if (rb1 == null || rb2 == null || vp == null) {
			return;
		}
		if (position == 0) {
			rb1.setChecked(true);
		} else {
			rb2.setChecked(true);
		}
		vp.setCurrentItem(position, true);
	}
}
