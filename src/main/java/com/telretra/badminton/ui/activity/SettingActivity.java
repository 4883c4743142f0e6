/*
 * Settings screen with entries for password change, cache clearing, feedback and about, plus a
 * logout button. The logout button's visibility follows AppHolder.logined and is refreshed in
 * onStart, so it is up to date when the user comes back after logging in or out elsewhere. Logout
 * clears the stored user and auto-login preferences on the device, sends an exit request and opens
 * MainActivity.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

// 设置
@ContentView(R.layout.setting)
public class SettingActivity extends Activity {

	/**
	 * Set in onCreate together with userService; both are used only by the logout confirmation.
	 */
	private String url;
	private UserService userService;

	@ViewInject(R.id.setting_exit)
	private Button exit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			url = BadmintonApp.getUrl(R.string.url_exit);
			userService = new UserService();
		} catch (Exception e) {
			LogUtils.e("异常",e);
		}
	}
	
	// 点击头部左侧图标（返回键），关闭界面
	private void initTitleLayout(){
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.setting_title);
		
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Called from onStart rather than onCreate so the button is rechecked each time the screen
		// becomes visible.
		initView();
	}
	
	private void initView(){
		try {
			if(AppHolder.logined){
				exit.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the button's space in the layout, so the rows around it do not
				// shift.
				exit.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			LogUtils.e("", e);
		}
	}
	
	// 点击修改密码
	@OnClick(R.id.setting_xgmm)
	public void onClickXGMM(View view){
		// A password change needs a session; without one the user is sent to log in. TYPE_MODIFY
		// makes ResetPasswordActivity fill in and lock the phone field.
		if(AppHolder.logined){
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			intent.putExtra(ResetPasswordActivity.TYPE, ResetPasswordActivity.TYPE_MODIFY);
			startActivity(intent);
		}else{
			ActivityUtil.reLogin(this);
		}
	}
	
	// 点击清除缓存
	@OnClick(R.id.setting_qchc)
	public void onClickQCHC(View view){
		try {
			// 清除图片缓存
			DialogManager.showProgressDialog(this, 0, getString(R.string.app_wait), true, false, false);
			// The dialog is closed after a fixed 1500 ms delay posted to the main looper, not when
			// clearCache returns.
			BadmintonApp.getBitmapUtils().clearCache();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					DialogManager.closeProgressDialog();
					DialogManager.showToast(SettingActivity.this, "清除缓存完成");
				}
			}, 1500);
		} catch (Exception e) {
			LogUtils.e("", e);
		}
	}
	
	// 点击意见反馈
	@OnClick(R.id.setting_yjfk)
	public void onClickYJFK(View view){
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}
	
	// 点击关于
	@OnClick(R.id.setting_gyyqzx)
	public void onClickGYYQZX(View view){
		Intent intent = new Intent(this, AboutAppActivity.class);
		startActivity(intent);
	}
	
	// 点击退出
	@OnClick(R.id.setting_exit)
	public void onClickExit(View view){
		DialogManager.showDialog(
				SettingActivity.this, 
				-1, 
				"", 
				"确认退出", 
				getResources().getString(R.string.app_ok),
				getResources().getString(R.string.app_cancel),
				new DialogManager.DialogCallback() {
					@Override
					public void onOk(DialogInterface dialog) {
						// Local state is cleared before the exit request is sent, and that request
						// gets an empty callback, so logout on this device does not wait for or
						// depend on the server's answer.
						AppHolder.removeUserInfo();
						// 清除下次自动登陆的信息
						BadmintonApp.preferences.remove(SplashActivity.AUTO_LOGIN_TYPE);
						// Removes the auto-login keys that SplashActivity defines; flush follows
						// the three removals.
						BadmintonApp.preferences.remove(SplashActivity.AUTO_LOGIN_USERNAME);
						BadmintonApp.preferences.remove(SplashActivity.AUTO_LOGIN_PASSWD);
						BadmintonApp.preferences.flush();
						
						AppHolder.logined = false;
						// 退出请求
						userService.exit(url, new BaseServiceCallBack<Object>(){});
						// MainActivity is started without finishing this screen, so it stays on
						// the back stack.
						Intent intent =new Intent(SettingActivity.this, MainActivity.class);
						SettingActivity.this.startActivity(intent);
					}
					@Override
					public void onItemSelect(DialogInterface dialog, int which) {	}
					@Override
					public void onCancel(DialogInterface dialog) { }
		});
		
	}
	
}
