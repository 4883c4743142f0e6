/*
 * Hosts a two-page ViewPager holding CompetitionDetailTimelyFragment and
 * CompetitionDetailIntegrationFragment, with two radio buttons that mirror the current page.
 * onCreateView reads the competition id, injects the views, and builds the adapter with that id in
 * each page's Bundle. The page named by the "Position" argument is applied in onStart, so it is
 * applied again every time the fragment starts. Button clicks move the pager through
 * changeViewPagerSelection, and the page listener checks the matching button after a swipe.
 */
package com.telretra.badminton.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.telretra.badminton.R;
import com.telretra.badminton.ui.adapter.CommonFragmentPageAdapter;
import com.telretra.badminton.ui.adapter.CommonFragmentPageAdapter.PageInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 比赛实况和比赛结果Fragment
 *
 */
public class CompetitionDetailTimelyAndIntegrationFragment extends Fragment {
	@ViewInject(R.id.competitiondetail_timelyandresultViewPager)
	private ViewPager vp;// A-ViewPager
	@ViewInject(R.id.competitiondetail_fragmenta_rb1)
	private RadioButton rb1;
	@ViewInject(R.id.competitiondetail_fragmenta_rb2)
	private RadioButton rb2;

	private String competitionId;

	// 声明自定义PagerAdapter用的变量
	private CommonFragmentPageAdapter pagerAdapter;
	private FragmentActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host to be a FragmentActivity; for any other activity the cast throws
		// ClassCastException.
		this.activity = (FragmentActivity) activity;
	}

	/**
	 * Adds nothing to the superclass behaviour; activity is not cleared here.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because this runs in onStart and not in onCreateView, a page the user picked by swiping
		// or clicking is reset to the "Position" page (0 when the key is absent) each time the
		// fragment starts again.
		if (getArguments() != null) {
			// 切换A-ViewPager的选中fragment
			changeViewPagerSelection(getArguments().getInt("Position", 0));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_timelyandintegration_fragment, container, false);
		try {
			// 比赛ID
			if (getArguments() != null) {
				// Read before initPagerAdapter, which copies the id into both page bundles.
				// Without arguments, both pages get a null id.
				competitionId = getArguments().getString("CompetitionId");
			}
			LogUtils.d("比赛实况和比赛结果     A层fragment接收到的competitionId：" + competitionId);

			// Must come before initPagerAdapter, which uses vp, rb1 and rb2.
			ViewUtils.inject(this, view);

			initPagerAdapter();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	/**
	 * 初始化Slide-ViewPager的Adapter
	 */
	private void initPagerAdapter() {
		List<PageInfo> list = new ArrayList<PageInfo>();

		Bundle args1 = new Bundle();
		args1.putString("CompetitionId", competitionId);
		PageInfo pi1 = new PageInfo(CompetitionDetailTimelyFragment.class, args1);
		list.add(pi1);

		Bundle args2 = new Bundle();
		args2.putString("CompetitionId", competitionId);
		PageInfo pi2 = new PageInfo(CompetitionDetailIntegrationFragment.class, args2);
		list.add(pi2);

		// The adapter is given the activity's support fragment manager, not this fragment's child
		// fragment manager.
		pagerAdapter = new CommonFragmentPageAdapter(activity, list, activity.getSupportFragmentManager());

		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {//页面选中后，切换RadioButton
				// Position 0 checks rb1 and every other position checks rb2, which matches the two
				// pages added above.
				if (position == 0) {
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

	/**
	 * 切换A-ViewPager的选中fragment
	 * @param position
	 */
	public void changeViewPagerSelection(int position) {
		try {
			// A call before injection, or after injection failed, does nothing. For example,
			// position 1 checks rb2 and smoothly scrolls to the second page.
			if (rb1 != null && rb2 != null && vp != null) {
				if (position == 0) {
					rb1.setChecked(true);
				} else {
					rb2.setChecked(true);
				}
				vp.setCurrentItem(position, true);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@OnClick(R.id.competitiondetail_fragmenta_rb1)
	public void clickRB1(View v) {
		changeViewPagerSelection(0);
	}

	@OnClick(R.id.competitiondetail_fragmenta_rb2)
	public void clickRB2(View v) {
		changeViewPagerSelection(1);
	}
}
