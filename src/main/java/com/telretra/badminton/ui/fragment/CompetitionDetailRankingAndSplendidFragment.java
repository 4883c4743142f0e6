/*
 * Hosts a two-page ViewPager: rankings first, highlights second. Two radio buttons act as tabs and
 * stay in step with the pager in both directions. onAttach keeps the host only when it is a
 * FragmentActivity. initPagerAdapter uses that activity's support fragment manager, so a host of
 * any other type leaves activity null, and the resulting exception is caught and logged in
 * onCreateView. The optional "Position" argument then selects the first page shown.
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

public class CompetitionDetailRankingAndSplendidFragment extends Fragment{
	
	@ViewInject(R.id.competitiondetail_rankingandsplendidViewPager)
	private ViewPager vp;
	private CommonFragmentPageAdapter pagerAdapter; 
	private String competitionId;
	@ViewInject(R.id.competitiondetail_fragmenta_rb1)
	private RadioButton rb1;
	@ViewInject(R.id.competitiondetail_fragmenta_rb2)
	private RadioButton rb2;
	private FragmentActivity activity;
	
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		// Unlike a plain cast, this check leaves activity null for other hosts instead of throwing
		// here.
		if(activity instanceof FragmentActivity){
			this.activity = (FragmentActivity) activity;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_rankingandsplendid_fragment, container, false);
		try {
			if(getArguments()!=null){
				competitionId = getArguments().getString("CompetitionId");
			}
			LogUtils.d("排行榜和精彩     A层fragment接收到的competitionId："+competitionId);
			// Injection has to happen before initPagerAdapter, which uses vp, rb1 and rb2.
			ViewUtils.inject(this, view);
			initPagerAdapter();
			// The optional "Position" argument picks the first page once the views and pages exist.
			if(getArguments()!=null){
				this.changeViewPagerSelection(getArguments().getInt("Position", 0));
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void initPagerAdapter(){
		List<CommonFragmentPageAdapter.PageInfo> list = new ArrayList<CommonFragmentPageAdapter.PageInfo>();
		Bundle bundle = new Bundle();
		bundle.putString("CompetitionId", competitionId);
		CommonFragmentPageAdapter.PageInfo pi = new CommonFragmentPageAdapter.PageInfo(CompetitionDetailRankingFragment.class, bundle);
		list.add(pi);
		
		// Each page gets its own Bundle carrying the same CompetitionId; the second is the
		// highlights page.
		bundle = new Bundle();
		bundle.putString("CompetitionId", competitionId);
		pi = new CommonFragmentPageAdapter.PageInfo(MainSplendidFragment.class, bundle);
		list.add(pi);
		
		// This needs a non-null activity; see onAttach.
		pagerAdapter = new CommonFragmentPageAdapter(activity, list, activity.getSupportFragmentManager());
		vp.setAdapter(pagerAdapter);
		
		// Swiping only updates the buttons. Any page other than 0 checks rb2.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					rb1.setChecked(true);
				}else{
					rb2.setChecked(true);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Both buttons go through changeViewPagerSelection, so the button and the pager change
	 * together.
	 */
	@OnClick(R.id.competitiondetail_fragmenta_rb1)
	public void clickRB1(View view){
		this.changeViewPagerSelection(0);
	}
	@OnClick(R.id.competitiondetail_fragmenta_rb2)
	public void clickRB2(View view){
		this.changeViewPagerSelection(1);
	}
	
	/**
	 * Until the views are injected this does nothing. Position 0 checks rb1 and any other value
	 * checks rb2, then the pager scrolls smoothly there. Errors are logged, not thrown.
	 */
	public void changeViewPagerSelection(int position){
		try {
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
}
