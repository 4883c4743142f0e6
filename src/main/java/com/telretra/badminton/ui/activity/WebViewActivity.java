/*
 * Shows a web page in an embedded WebView under a title given by the caller; both come from the
 * launching intent. onCreate closes the activity with a toast when the title is empty; otherwise
 * it sets up the title bar and loads the URL with JavaScript enabled. Links open inside the same
 * view, and Back steps through that view's history before closing.
 */
package com.telretra.badminton.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.webview)
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
	
	//标题
	public static final String TITLE = "Title";
	//url
	public static final String URL = "Url";
	
	@ViewInject(R.id.webview_wv)
	private WebView wv;
	
	//标题
	private String title;
	//url
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			
			Intent intent = getIntent();
			if(intent != null) {
				title = intent.getStringExtra(TITLE);
				url = intent.getStringExtra(URL);
				LogUtils.d("webview界面：title："+title+"    url:"+url);
			}
			
			// Only the title is checked here; url goes to loadUrl as received.
			if(TextUtils.isEmpty(title)) {
				DialogManager.showToast(this, "标题不能为空");
				LogUtils.e("标题不能为空");
				finish();
				return ;
			}
			
			initTitleLayout();
			initView();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}
	
	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(title)) {
			titleLeftTitle.setText(title);
		}else {
			titleLeftTitle.setText("修改属性");
		}
		
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView() {
		try {
			// Loading the link in this view and returning true keeps navigation inside the WebView
			// instead of handing it to another app.
			wv.setWebViewClient(new WebViewClient(){
				@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
                }
			});
			
			wv.getSettings().setJavaScriptEnabled(true);
			
			wv.loadUrl(url);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}
	
	@Override
	public void onBackPressed() {
		// While the WebView has history, Back goes to the previous page; only at the first page
		// does it close the activity.
		if(wv.canGoBack()) {
			wv.goBack();
		}else {
			finish();
		}
	}
}
