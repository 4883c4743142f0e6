/*
 * Hosts the three main tabs in a ViewPager and keeps the CheckBox indicators in step with the
 * visible page, whether the user swipes or taps a tab. Both paths go through setTabSelection,
 * which checks one box and moves the pager. onCreate also starts an update check at most once
 * every 48 hours, using a timestamp kept in the app preferences. The back key needs two presses
 * within three seconds to close the screen.
 */
package com.telretra.badminton.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.lib.activity.BaseLoginFragmentActivity;
import com.telretra.badminton.ui.fragment.MainCircleFragment;
import com.telretra.badminton.ui.fragment.MainHomeFragment;
import com.telretra.badminton.ui.fragment.MainSelfFragment;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;

/**
 * @Description: APP主界面
 */
@ContentView(value = R.layout.main)
public class MainActivity extends BaseLoginFragmentActivity {

	@ViewInject(R.id.main_tab0_cb)
	private CheckBox tab0;
	@ViewInject(R.id.main_tab1_cb)
	private CheckBox tab1;
	@ViewInject(R.id.main_tab2_cb)
	private CheckBox tab2;

	@ViewInject(R.id.mainViewPager)
	private ViewPager vp;

	/**
	 * Time of the last back press that showed the hint; 0 means there has been none, so the first
	 * press only shows the toast.
	 */
	private long lastOnBack = 0;

	/**
	 * 上次自动检查升级的时间
	 */
	public static final String LAST_AUTO_UPDATE_TIME = "LAST_AUTO_UPDATE_TIME";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			ViewUtils.inject(this);

			vp.setAdapter(new MainFragmentPageAdapter(
					getSupportFragmentManager()));
			vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					setTabSelection(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			long lastAutoUpdateTime = BadmintonApp.preferences.getLong(
					LAST_AUTO_UPDATE_TIME, 0);
			// 超过48小时自动检查升级
			if (Math.abs(lastAutoUpdateTime - System.currentTimeMillis()) > 1000L * 60 * 60 * 24 * 2) {
				// The timestamp is saved before the update call, so even a failed check waits
				// another 48 hours.
				BadmintonApp.preferences.putLong(LAST_AUTO_UPDATE_TIME,
						System.currentTimeMillis());
				BadmintonApp.preferences.flush();

				UmengUpdateAgent.update(this);
			}

		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	public class MainFragmentPageAdapter extends FragmentPagerAdapter {

		public MainFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match getItem, which handles only positions 0 to 2 and returns null for any
			// other.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = new MainHomeFragment();
				break;
			case 1:
				fragment = new MainCircleFragment();
				break;
			case 2:
				fragment = new MainSelfFragment();
				break;

			default:
				break;
			}

			return fragment;
		}
	}

	@OnClick(value = R.id.main_tab0)
	public void onClickTab0(View view) {

		setTabSelection(0);

	}

	@OnClick(value = R.id.main_tab1)
	public void onClickTab1(View view) {
		setTabSelection(1);
	}

	@OnClick(value = R.id.main_tab2)
	public void onClickTab2(View view) {
		setTabSelection(2);
	}

	/**
	 * 设置选中的tab
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {

		// 显示fragment
		setTabIndicator(index);

		// Swiping also reaches here from onPageSelected, where setCurrentItem targets the page
		// already shown.
		vp.setCurrentItem(index, true);

	}

	private void setTabIndicator(int index) {

		// All boxes are cleared first, so exactly one stays checked for indices 0 to 2 and none
		// for any other index.
		tab0.setChecked(false);
		tab1.setChecked(false);
		tab2.setChecked(false);

		switch (index) {
		case 0:
			tab0.setChecked(true);
			break;
		case 1:
			tab1.setChecked(true);
			break;
		case 2:
			tab2.setChecked(true);
			break;
		}
	}

	@Override
	public void onBackPressed() {

		long curTime = System.currentTimeMillis();
		// Example: presses at 10000 and 12500 ms are 2500 apart, so the second closes the screen;
		// a press at 14000 after one at 10000 is 4000 apart, so it shows the toast again and
		// becomes the new lastOnBack.
		if (curTime - lastOnBack > 3000) {
			lastOnBack = curTime;
			DialogManager.showToast(this, "再按一次退出羽球达人");
		} else {
			finish();
		}
	}
}
