/*
 * Shows the main screen's title and five tappable areas, and each tap sends the host activity to
 * the same default screen through ActivityUtil.goToDefaultActivity.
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

public class MainTelretraFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_telretra_fragment, container, false);
		try {
			ViewUtils.inject(this, view);
			// Runs after ViewUtils.inject, which also binds the @OnClick handlers below. If an
			// exception is thrown, it is logged and the inflated view is still returned.
			initTitleLayout(view);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	/** 初始化标题 **/
	private void initTitleLayout(View view) {
		// The view with id titleCenterText is the one made visible and given the
		// main_splendid_title text.
		TextView titleLeftTitle = (TextView) view.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);			
		titleLeftTitle.setText(R.string.main_splendid_title);
	}

	/**
	 * All five handlers do the same thing, whichever area is tapped.
	 */
	@OnClick(R.id.telretra_layoutYQQ)
	public void onClickYQQ(View view) {
		ActivityUtil.goToDefaultActivity(getActivity());
	}

	@OnClick(R.id.telretra_layoutFX)
	public void onClickFX(View view) {
		ActivityUtil.goToDefaultActivity(getActivity());
	}

	@OnClick(R.id.telretra_layoutHY)
	public void onClickHY(View view) {
		ActivityUtil.goToDefaultActivity(getActivity());
	}

	@OnClick(R.id.telretra_layoutSJ)
	public void onClickSJ(View view) {
		ActivityUtil.goToDefaultActivity(getActivity());
	}

	@OnClick(R.id.telretra_layoutJX)
	public void onClickJX(View view) {
		ActivityUtil.goToDefaultActivity(getActivity());
	}
}
