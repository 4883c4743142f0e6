/*
 * Splash screen that waits for three separate events before opening the main screen: the end of
 * the icon animation, a three-second sleep on a background helper, and an optional auto-login
 * started from onStart. Each event sets its own flag and then calls openMainWhenReady. That method
 * acts only when all three flags are true, so whichever event finishes last makes the switch.
 * Before that, init records in preferences that the app has been launched once.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.User;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.qtlib.util.DoInBackHelper;
import net.lorleto.qtlib.util.IDoInBackHelper;

@ContentView(R.layout.splash)
public class SplashActivity extends Activity {
	@ViewInject(R.id.splash_icon)
	private ImageView icon;

	/** 首次进入app */
	private boolean isFirstIn = false;
	/**等待3秒*/
	private boolean finishedWait = false;
	/**自动登录*/
	private boolean finishedAutoLogin = false;
	/**自动登录已开始*/
	private boolean startedAutoLogin = false;
	/**闪烁完成*/
	private boolean finishedFlash = false;
	/**
	 * The sleep runs off the UI thread, at the same time as the animation and the login, so the
	 * splash shows for at least this long.
	 */
	private static final long SPLASH_DELAY_MILLIS = 3000L;
	/**
	 * Preference key for the saved login type; an empty or absent value turns auto-login off.
	 */
	public static final String AUTO_LOGIN_TYPE = "AUTO_LOGIN_TYPE";
	public static final String AUTO_LOGIN_USERNAME = "AUTO_LOGIN_USERNAME";
	public static final String AUTO_LOGIN_PASSWD = "AUTO_LOGIN_PASSWD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			init();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void init() {
		// The first-run flag is read and then cleared and flushed straight away, so only the very
		// first launch sees true.
		isFirstIn = BadmintonApp.preferences.getBoolean("isFirstIn", true);
		BadmintonApp.preferences.putBoolean("isFirstIn", false);
		BadmintonApp.preferences.flush();

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finishedFlash = true;
				openMainWhenReady();
			}
		});
		// When the animation ends, its listener sets finishedFlash; the animation is one of the
		// three gates.
		icon.startAnimation(animation);

		DoInBackHelper.waitNoInput(new IDoInBackHelper() {
			@Override
			public Integer doInBack() {
				try {
					Thread.sleep(SPLASH_DELAY_MILLIS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return 1;
			}

			@Override
			public void doInUiThread(Integer result) {
				finishedWait = true;
				openMainWhenReady();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// One login a splash: a second one would open the main screen again.
		if (!startedAutoLogin) {
			startedAutoLogin = true;
			autoLogin();
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		String type = BadmintonApp.preferences.getString(AUTO_LOGIN_TYPE, "");
		String usercodeStr = BadmintonApp.preferences.getString(AUTO_LOGIN_USERNAME, "");
		String passwordStr = BadmintonApp.preferences.getString(AUTO_LOGIN_PASSWD, "");
		// With no saved type there is no request, so the login gate is opened at once and the
		// splash waits only for the timer and the animation.
		if (TextUtils.isEmpty(type)) {
			LogUtils.d("不自动登录");
			finishedAutoLogin = true;
			openMainWhenReady();
			return;
		}
		String url = BadmintonApp.getUrl(R.string.url_login);
		LogUtils.d("开始自动登录");
		Map<String, String> map = new HashMap<String, String>();
		// 登录方式
		map.put("type", type);
		// 用户账号
		map.put("member.user_code", usercodeStr);
		// 密码 (saved as its hash)
		if (!TextUtils.isEmpty(passwordStr)) {
			map.put("member.password", passwordStr);
		}
		// Success, failure and cancel each set finishedAutoLogin, so a failed login still lets the
		// splash move on, just without a stored user.
		new UserService().login(1500, HttpRequest.HttpMethod.POST, url, map, new BaseServiceCallBack<User>() {
			@Override
			public void onSuccess(User user) {
				try {
					AppHolder.setUserInfo(user);
					AppHolder.logined = true;
				} finally {
					finishedAutoLogin = true;
					openMainWhenReady();
				}
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				finishedAutoLogin = true;
				openMainWhenReady();
			}

			@Override
			public void onCancel() {
				finishedAutoLogin = true;
				openMainWhenReady();
			}
		});
	}

	private void openMainWhenReady() {
		// All three must be true; because each callback sets its own flag before calling here,
		// only the call made after the last flag is set gets past this check.
		if (finishedWait && finishedAutoLogin && finishedFlash) {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			// Takes the window out of fullscreen and out of no-limits layout before the switch,
			// and the activity is started 300 ms later on the main looper.
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent;
					if (isFirstIn) {
						intent = new Intent(SplashActivity.this, MainActivity.class);
					} else {
						intent = new Intent(SplashActivity.this, MainActivity.class);
					}
					startActivity(intent);
					// Finishing removes the splash from the back stack, so Back from the main
					// screen does not return here.
					finish();
				}
			}, 300);
		}
	}
}
