/*
 * Shows one of three web pages for a competition in a WebView: base info, schedule and rules.
 * onCreateView builds the three URLs by appending the competition id to configured base URLs,
 * keeps link navigation inside the WebView, turns on JavaScript and shows page 0. Three click
 * handlers switch pages through show, which skips indexes that are out of range or already loaded.
 */
package com.telretra.badminton.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 比赛信息
 * </pre>
 */
public class CompetitionDetailInfoFragment extends Fragment {

	@ViewInject(R.id.competitiondetail_info_wv)
	private WebView wv;
	private String competitionId;
	private List<String> list;
	/**
	 * This starts at -1 so that the first show(0) is not mistaken for the page already on screen.
	 */
	private int currentPosition = -1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_infofragment, container, false);
		try {
			ViewUtils.inject(this, view);
			list = new ArrayList<String>();
			// With no arguments the list stays empty, and every later show call does nothing.
			if (getArguments() != null) {
				competitionId = getArguments().getString("CompetitionId");
				list.add(BadmintonApp.getUrl(R.string.url_competition_detail_baseinfo) + competitionId);
				list.add(BadmintonApp.getUrl(R.string.url_competition_detail_planinfo) + competitionId);
				list.add(BadmintonApp.getUrl(R.string.url_competition_detail_rulesinfo) + competitionId);
			}
			// Returning true after loading the URL ourselves keeps followed links inside this
			// WebView instead of handing them to another app.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			wv.getSettings().setJavaScriptEnabled(true); // 支持JS
			show(0);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void show(int position) {
		try {
			// For example, with three URLs show(1) loads page 1, a second show(1) is skipped, and
			// show(3) is ignored.
			if (list.size() > position && position != currentPosition) {
				LogUtils.d("加载网页，地址：" + list.get(position));
				// currentPosition is updated before loading, so a repeat click on the same button
				// will not reload the page even while it is still loading.
				currentPosition = position;
				wv.loadUrl(list.get(position));
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@OnClick(R.id.competitiondetail_info_ss)
	public void clickSs(View view) {
		show(0);
	}

	@OnClick(R.id.competitiondetail_info_sc)
	public void clickSc(View view) {
		show(1);
	}

	@OnClick(R.id.competitiondetail_info_sz)
	public void clickSz(View view) {
		show(2);
	}
}
