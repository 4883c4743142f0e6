/*
 * Password screen with two modes picked by the TYPE extra: TYPE_RESET for a forgotten password and
 * TYPE_MODIFY for a change started from settings. In modify mode with a logged-in user, the phone
 * field is filled from AppHolder and locked. The authcode request and the countdown work as on the
 * registration screen: a worker thread posts the seconds left to handler, which updates the send
 * button on the main thread. Confirm checks phone, authcode and password, sends them with the
 * password MD5-hashed, and closes the screen on success without changing login state.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.EncryptUtil;
import com.telretra.badminton.util.RegexUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

// 修改密码
@ContentView(R.layout.reset_password)
public class ResetPasswordActivity extends Activity {

	/**
	 * Intent extra key read in onCreate; SettingActivity puts TYPE_MODIFY under it.
	 */
	public static final String TYPE = "Type";
	public static final int TYPE_RESET = 0;
	public static final int TYPE_MODIFY = 1;
	/**
	 * Stays TYPE_RESET when the extra is missing, and the title and initView treat any value other
	 * than TYPE_MODIFY as reset.
	 */
	private int type = TYPE_RESET;

	@ViewInject(R.id.reset_password_usercode)
	private TextView usercode;

	@ViewInject(R.id.reset_password_password)
	private EditText password;
	
	@ViewInject(R.id.reset_password_authcode)
	private EditText authcode;
	
	@ViewInject(R.id.reset_password_sendauthcode)
	private Button sendauthcode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {			
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
			ViewUtils.inject(this);
			// type has to be read before initTitleLayout and initView, because both branch on it.
			if(getIntent() != null){
				type = getIntent().getIntExtra(TYPE, TYPE_RESET);
			}
			LogUtils.d("修改密码界面，type："+type);
			initTitleLayout();
			initView();
		} catch (Exception e) {
			LogUtils.e("异常",e);
		}
	}
	
	// 点击头部左侧图标（返回键），关闭界面
	private void initTitleLayout(){
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		if(type == TYPE_MODIFY){
			titleLeftTitle.setText(R.string.reset_password_title1);
		}else{
			titleLeftTitle.setText(R.string.reset_password_title0);
		}
		
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
			}
		});
	}

	private void initView(){
		if(type == TYPE_MODIFY){
			usercode.setEnabled(true);
			// The field is locked only when logged in; modify mode without a session leaves it
			// editable, as in reset mode. A null stored telephone shows as empty text, which the
			// send and confirm checks then reject.
			if(AppHolder.logined){
				usercode.setEnabled(false);
				usercode.setText(AppHolder.getUserInfo().getTelephone() == null ? "" : AppHolder.getUserInfo().getTelephone());
			}
		}else{
			usercode.setEnabled(true);
		}
	}
	
	
	// 点击获取验证码，发送验证码
	@OnClick(R.id.reset_password_sendauthcode)
	public void onClickSendAuthCode(View view){
		
		// Uses the same URL resource and service method as registration to request the code.
		String url = BadmintonApp.getUrl(R.string.url_register_messgae);
		String telephoneNum = usercode.getText().toString().trim();
		
		if (TextUtils.isEmpty(telephoneNum)) {
			DialogManager.showToast(ResetPasswordActivity.this, "请输入手机号");
		} else {
			if (!RegexUtil.isMobileNO(telephoneNum)) {
				DialogManager.showToast(ResetPasswordActivity.this, "手机不正确");
			} else {
				// 获取验证码
				UserService us = new UserService();
				us.getAuthcodeWithRegister(3000, telephoneNum, url, new BaseServiceCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						finishSendAuthCode();
					}
					@Override
					public void onStart() {
						sendauthcode.setEnabled(false);
					}
					@Override
					public void onFailed(int type, String showMessage, String detailMessage) {
						DialogManager.showToast(ResetPasswordActivity.this, "发送失败");
						sendauthcode.setEnabled(true);
					}
					@Override
					public void onCancel() {
						sendauthcode.setEnabled(true);
					}
				
				});
			}
		}
		
	}
	
	// 完成验证码发送，这个是用于另起的一个线程刷新
	private void finishSendAuthCode(){
		new Thread(){
			public void run() {
				// Counts 60 down to 0, one step per second: the button shows 60 through 1, then
				// gets its label back after about 61 seconds.
				for (int i = 60; i > -1; i--) {     
		            try {     
		                Thread.sleep(1000);     
		            } catch (InterruptedException e) {     
		                e.printStackTrace();     
		            }    
		            Message m = Message.obtain();     
		            m.arg1 = i;     
		            handler.sendMessage(m);     
		        }    
			};
		}.start();
	}
	
	/**
	 * Created during construction on the main thread, so it is bound to the main looper and may
	 * update sendauthcode.
	 */
	Handler handler = new Handler(new Handler.Callback() {    
        @Override    
        public boolean handleMessage(Message msg) {    
            int i = msg.arg1;     
            // 0 is the last value the loop sends; it restores the label and allows a new request.
            if (i == 0) {
            	sendauthcode.setText(getResources().getString(R.string.register_hqyzm));
            	sendauthcode.setEnabled(true);
            } else {     
            	sendauthcode.setText(String.valueOf(i));    
            }    
            return true;    
        }    
    });

	@OnClick(R.id.reset_password_confirm)
	public void onClickConfirm(View view){
		String usercodeStr = usercode.getText().toString();
		String authcodeStr = authcode.getText().toString();
		String passwordStr = password.getText().toString();

		// Stops at the first empty field, in the order phone, authcode, password.
		if(TextUtils.isEmpty(usercodeStr)){
			DialogManager.showToast(this, R.string.login_nousercode);
			return;
		}
		if(TextUtils.isEmpty(authcodeStr)){
			DialogManager.showToast(this, R.string.register_noauthcode);
			return;
		}
		if(TextUtils.isEmpty(passwordStr)){
			DialogManager.showToast(this, R.string.register_nopassword);
			return;
		}
		
		String url = BadmintonApp.getUrl(R.string.url_reset_password);
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("member.telephone", usercodeStr);// 用户名
		map.put("authcode", authcodeStr);// 验证码
		// Hashed with the same MD5 call registration uses, so the server receives the password in
		// the same form.
		map.put("member.password", EncryptUtil.md5(passwordStr));// 密码
	
		UserService us = new UserService();
		us.resetPassword(url, map, new BaseServiceCallBack<Object>() {
			
			@Override
			public void onSuccess(Object o) {
				// Success only closes the dialog, shows a toast and finishes; AppHolder and the
				// login flag are left as they are.
				DialogManager.closeProgressDialog();
				DialogManager.showToast(ResetPasswordActivity.this, "成功");
				finish();
			}
			
			@Override
			public void onStart() {
				DialogManager.showProgressDialog(ResetPasswordActivity.this, 0, getString(R.string.app_wait), true, false, false);
			}
			
			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				DialogManager.closeProgressDialog();
				// Session timeout leads to a new login; other failures show the server's
				// showMessage as a toast rather than the dialog registration uses.
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT:
					DialogManager.showToast(ResetPasswordActivity.this, "session超时，请重新登陆");
					ActivityUtil.reLogin(ResetPasswordActivity.this);
					break;

				default:
					DialogManager.showToast(ResetPasswordActivity.this, showMessage);
					break;
				}
			}
			
			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
		
	}
	
}
