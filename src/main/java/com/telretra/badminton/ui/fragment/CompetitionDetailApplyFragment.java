/*
 * Shows the sign-up web page of one competition in a WebView. onCreateView inflates the layout and
 * lets xUtils ViewUtils fill the annotated wv field. It then sets the client and enables
 * JavaScript before loading the page. The URL is the app's address resource followed by the
 * CompetitionId argument.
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

/**
 * <pre>
 * 我要报名
 * </pre>
 * A web page for the competition given by the "CompetitionId" argument.
 */
public class CompetitionDetailApplyFragment extends Fragment {

	@ViewInject(R.id.competitiondetail_apply_wv)
	private WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_applyfragment, container, false);
		try {
			// Injection must come before any use of wv, because the field stays null until then.
			ViewUtils.inject(this, view);
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links stay in this WebView.
					view.loadUrl(url);
					return true;
				}
			});
			wv.getSettings().setJavaScriptEnabled(true); // 支持JS
			// Without arguments nothing is loaded.
			if (getArguments() != null) {
				// The id is appended directly after the resource address, with no separator added
				// here.
				String url = BadmintonApp.getUrl(R.string.url_competition_detail_apply) + getArguments().getString("CompetitionId");
				LogUtils.d("加载网页，地址：" + url);
				wv.loadUrl(url);
			}
		} catch (Exception e) {
			// Any failure is logged and the inflated view is still returned, so the page may be
			// blank or only partly set up.
			LogUtils.e("异常", e);
		}
		return view;
	}
}
