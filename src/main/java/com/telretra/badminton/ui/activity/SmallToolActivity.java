/*
 * Small-tools menu screen: it sets up the shared header with a title and a back icon, and opens
 * SmallToolDetailActivity when the enter view is tapped.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

// 小工具界面
@ContentView(R.layout.small_tool)
public class SmallToolActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {			
			// inject sets the layout from @ContentView and binds onClickEnter, so it must run
			// before initTitleLayout looks up the header views.
			ViewUtils.inject(this);
			initTitleLayout();
		} catch (Exception e) {
			LogUtils.e("异常",e);
		}
	}
	
	// 点击头部左侧图标（返回键），关闭界面
	private void initTitleLayout(){
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.small_tool_title);
		
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmallToolActivity.this.finish();
			}
		});
	}

	@OnClick(R.id.enter)
	public void onClickEnter(View view){
		
		Intent intent = new Intent(SmallToolActivity.this, SmallToolDetailActivity.class);
		SmallToolActivity.this.startActivity(intent);

	}
}
