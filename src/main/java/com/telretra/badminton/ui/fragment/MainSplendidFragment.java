/*
 * Builds the highlights tab: it sets the title and binds seven entries through xUtils click
 * annotations. Each of the seven handlers calls ActivityUtil.goToDefaultActivity with the host
 * activity.
 */
package com.telretra.badminton.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.util.ActivityUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description :App 精彩的fragment
 */
public class MainSplendidFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_splendid_fragment, container, false);
		try {
			// Injection binds the @OnClick methods below; if it throws, the error is only logged
			// and the view is returned anyway.
			ViewUtils.inject(this, view);
			initTitleLayout(view);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}
	

	private void initTitleLayout(View view) {
		// Same title set-up as the other main tabs, differing only in the string resource.
		TextView titleLeftTitle = (TextView) view.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.main_splendid_title);
	}
	
	/**
	 * The handlers differ only in the id they are bound to, and none of them uses its View
	 * argument.
	 */
	@OnClick(R.id.splendid_yqdt)
	public void onClickYQDT(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
	
	@OnClick(R.id.splendid_yqdsy)
	public void onClickYQDSY(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
	
	@OnClick(R.id.splendid_bbbsjcjj)
	public void onClickBBBSJCJJ(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
	
	@OnClick(R.id.splendid_zysssjj)
	public void onClickZYSSJJ(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
	
	@OnClick(R.id.splendid_yygsjj)
	public void onClickYYGSJJ(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
	
	
	@OnClick(R.id.splendid_zsyl)
	public void onClickZSYL(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
	
	@OnClick(R.id.splendid_xljq)
	public void onClickXLJQ(View v){
		ActivityUtil.goToDefaultActivity(getActivity());
	}
}
