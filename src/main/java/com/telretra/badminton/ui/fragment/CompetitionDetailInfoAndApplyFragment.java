/*
 * Hosts a two-page ViewPager: competition info first, sign-up second. Two radio buttons act as
 * tabs and stay in step with the pager in both directions: clicking a button moves the pager, and
 * swiping checks the matching button. onAttach keeps the host activity, whose support fragment
 * manager backs the pager adapter. onCreateView reads the competition id, injects the views,
 * builds the pages and then jumps to the page in the arguments.
 */
package com.telretra.badminton.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.telretra.badminton.R;
import com.telretra.badminton.ui.adapter.CommonFragmentPageAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 比赛信息和我要报名     A层fragment
 * </pre>
 */
public class CompetitionDetailInfoAndApplyFragment extends Fragment {
	
	public static final String COMPETITION_DETAIL = "CompetitionDetail";
	
	@ViewInject(R.id.competitiondetail_infoandapplyViewPager)
	private ViewPager vp;
	private FragmentActivity activity;
	private CommonFragmentPageAdapter pagerAdapter;
	private String competitionId;
	@ViewInject(R.id.competitiondetail_fragmenta_rb1)
	private RadioButton rb1;
	@ViewInject(R.id.competitiondetail_fragmenta_rb2)
	private RadioButton rb2;

	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		// The cast is unchecked. A host that is not a FragmentActivity throws ClassCastException
		// here.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_infoandapply_fragment, container, false);
		try {
			if (getArguments() != null) {
				competitionId = getArguments().getString("CompetitionId");
			}
			LogUtils.d("比赛信息和我要报名   A层fragment接收到的competitionId：" + competitionId);
			// Injection has to happen before initPagerAdapter, which uses vp, rb1 and rb2.
			ViewUtils.inject(this, view);
			initPagerAdapter();
			// The optional "Position" argument picks the first page once the views and pages exist.
			if (getArguments() != null) {
				this.changeViewPagerSelection(getArguments().getInt("Position", 0));
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void initPagerAdapter() {
		List<CommonFragmentPageAdapter.PageInfo> list = new ArrayList<CommonFragmentPageAdapter.PageInfo>();
		// Both pages are built with this same Bundle instance, so each receives the same
		// CompetitionId.
		Bundle bundle = new Bundle();
		bundle.putString("CompetitionId", competitionId);
		//比赛信息
		CommonFragmentPageAdapter.PageInfo pi1 = new CommonFragmentPageAdapter.PageInfo(CompetitionDetailInfoFragment.class, bundle);
		list.add(pi1);
		//我要报名
		CommonFragmentPageAdapter.PageInfo pi2 = new CommonFragmentPageAdapter.PageInfo(CompetitionDetailApplyFragment.class, bundle);
		list.add(pi2);

		// The pages are managed by the activity's support fragment manager, not by a child manager
		// of this fragment.
		pagerAdapter = new CommonFragmentPageAdapter(activity, list, activity.getSupportFragmentManager());
		vp.setAdapter(pagerAdapter);

		// Swiping only updates the buttons. Any page other than 0 checks rb2.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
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

	@OnClick(R.id.competitiondetail_fragmenta_rb1)
	public void clickRB1(View view) {
		changeViewPagerSelection(0);
	}

	@OnClick(R.id.competitiondetail_fragmenta_rb2)
	public void clickRB2(View view) {
		changeViewPagerSelection(1);
	}

	/**
	 * The call does nothing until all three views are injected. Position 0 checks rb1 and any
	 * other value checks rb2; the pager then scrolls smoothly to that position, for example 1
	 * shows the sign-up page.
	 */
	public void changeViewPagerSelection(int position) {
		if (rb1 != null && rb2 != null && vp != null) {
			if (position == 0) {
				rb1.setChecked(true);
			} else {
				rb2.setChecked(true);
			}
			vp.setCurrentItem(position, true);
		}
	}
}
