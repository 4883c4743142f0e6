/*
 * Supplies a side menu whose items report their index to the hosting activity. The view is
 * inflated, then xUtils injects the two LinearLayout fields and binds the ten click handlers to
 * the item views by id. onAttach stores the activity as the SlidingMenuOnClick callback and
 * onDetach clears it. Each handler forwards a fixed index from 0 to 9, so the activity tells the
 * items apart only by that number.
 */
package com.telretra.badminton.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telretra.badminton.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 比赛详情-侧滑菜单的fragment
 *
 */
@SuppressLint("InflateParams")
public class CompetitionDetailSlidingMenuFragment extends Fragment {
	/**
	 * Set only in onAttach, when the activity implements the interface, and reset to null in
	 * onDetach. The click handlers call it without a null check, so they require the fragment to
	 * be attached to an implementing activity.
	 */
	private SlidingMenuOnClick mActivity;
	@ViewInject(R.id.competitiondetail_sliding_item0)
	private LinearLayout ll0;
	@ViewInject(R.id.competitiondetail_sliding_item1)
	private LinearLayout ll1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent and attachToRoot false, so the root's layout parameters are
		// not resolved against the container.
		View view = inflater.inflate(R.layout.competitiondetail_slidingfragment, null, false);
		try {
			// Injection fills ll0 and ll1 and wires the @OnClick methods. If it throws, the error
			// is only logged and the view is returned without those bindings.
			ViewUtils.inject(this, view);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	/**
	 * 添加裁判长的item
	 * 
	 */
	public void addRefereeItem() {
		try {
			// Only shows item 1; nothing here hides it again. Before onCreateView has injected the
			// views, ll1 is null, and the resulting exception is caught and logged.
			ll1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the interface leaves mActivity null. The exception
		// is created only so the mismatch is logged with a stack trace, and attachment still goes
		// on.
		if (activity instanceof SlidingMenuOnClick) {
			mActivity = (SlidingMenuOnClick) activity;
		} else {
			try {
				throw new Exception("activity instanceof CompetitionDetailSlidingMenuFragment.SlidingMenuOnClick == false");
			} catch (Exception e) {
				LogUtils.e("比赛详情-侧滑菜单fragment异常", e);
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@OnClick(R.id.competitiondetail_sliding_item0)
	public void onClickItem0(View view) {
		// The index passed to onClickInSlidingMenu equals the digit at the end of each item's view
		// id, for example 0 for competitiondetail_sliding_item0.
		mActivity.onClickInSlidingMenu(0);
	}

	@OnClick(R.id.competitiondetail_sliding_item1)
	public void onClickItem1(View view) {
		mActivity.onClickInSlidingMenu(1);
	}

	@OnClick(R.id.competitiondetail_sliding_item2)
	public void onClickItem2(View view) {
		mActivity.onClickInSlidingMenu(2);
	}

	@OnClick(R.id.competitiondetail_sliding_item3)
	public void onClickItem3(View view) {
		mActivity.onClickInSlidingMenu(3);
	}

	@OnClick(R.id.competitiondetail_sliding_item4)
	public void onClickItem4(View view) {
		mActivity.onClickInSlidingMenu(4);
	}

	@OnClick(R.id.competitiondetail_sliding_item5)
	public void onClickItem5(View view) {
		mActivity.onClickInSlidingMenu(5);
	}

	@OnClick(R.id.competitiondetail_sliding_item6)
	public void onClickItem6(View view) {
		mActivity.onClickInSlidingMenu(6);
	}

	@OnClick(R.id.competitiondetail_sliding_item7)
	public void onClickItem7(View view) {
		mActivity.onClickInSlidingMenu(7);
	}

	@OnClick(R.id.competitiondetail_sliding_item8)
	public void onClickItem8(View view) {
		mActivity.onClickInSlidingMenu(8);
	}

	@OnClick(R.id.competitiondetail_sliding_item9)
	public void onClickItem9(View view) {
		mActivity.onClickInSlidingMenu(9);
	}

	/**
	 * 
	 * 回调接口，在CompetitionDetailSlidingMenuFragment被加载到activity中时，初始化mActivity
	 *
	 */
	public static interface SlidingMenuOnClick {
		/**
		 * 侧滑菜单被点击
		 * 
		 * @param position
		 */
		public void onClickInSlidingMenu(int position);
	}
}
