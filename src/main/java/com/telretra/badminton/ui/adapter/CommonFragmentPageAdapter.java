/*
 * Supplies a FragmentPagerAdapter with pages described by PageInfo entries, building each fragment
 * from its class name and argument bundle the first time it is asked for and caching it in that
 * entry. The page count is the size of the list.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 公共视图翻页适配器
 * 
 */
public class CommonFragmentPageAdapter extends FragmentPagerAdapter {
	private Context mContext;
	/**
	 * Each PageInfo owns its cached fragment, so this list is the only place created pages are
	 * kept.
	 */
	private List<CommonFragmentPageAdapter.PageInfo> mList;

	public CommonFragmentPageAdapter(Context context,
			List<PageInfo> list, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * 获取fragment，未创建时按类名实例化
	 * 
	 * @param position
	 * @return
	 */
	public Fragment getFragment(int position) {
		// Built only once per entry; later calls, including getItem, return the same instance.
		if (mList.get(position).fragment == null) {
			mList.get(position).fragment = Fragment.instantiate(mContext, mList
					.get(position).clss.getName(), mList.get(position).args);
		}
		return mList.get(position).fragment;
	}//end getFragment

	/**
	 * fragment starts null and is filled by getFragment; clss must name a Fragment subclass that
	 * Fragment.instantiate can create.
	 */
	public static final class PageInfo {
		public Fragment fragment;
		public Class<?> clss;
		public Bundle args;

		public PageInfo(Class<?> cls, Bundle args) {
			this.clss = cls;
			this.args = args;
		}
	}// end PageInfo
}
