/*
 * Collects either account credentials or a third-party identity, sends them to the login service
 * and saves the result for automatic login. Account login checks the two text fields and calls
 * startLogin directly. The QQ, Weixin and Sina paths first run OAuth verification through the
 * shared mController, then fetch the platform profile into the uid, nickname and sex fields, and
 * then call startLogin with an empty password. startLogin builds the form map and posts it through
 * UserService. Its callback stores the user and the auto-login preferences, then opens
 * MainActivity or simply finishes, depending on the source extra read in onCreate.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.User;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.EncryptUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

@ContentView(value = R.layout.login)
public class LoginActivity extends Activity {

	@ViewInject(R.id.login_usercode)
	private EditText usercode;
	@ViewInject(R.id.login_password)
	private EditText password;

	/**
	 * Intent extra key read in onCreate; its value decides where a successful login goes next.
	 */
	public static final String SOURCE = "Source";

	/**
	 * 正常启动
	 */
	public static final int SOURCE_NORMAL = 0;

	/**
	 * 登陆返回型启动
	 */
	public static final int SOURCE_RETURN = 1;

	/**
	 * Sent as the form's type parameter and saved as the auto-login type; only TYPE_TELRETRA makes
	 * startLogin open its own progress dialog.
	 */
	public static final String TYPE_TELRETRA = "telretra";
	public static final String TYPE_QQ = "qq";
	public static final String TYPE_WEIXIN = "weixin";
	public static final String TYPE_SINA = "sina";

	private UMSocialService mController;

	/**
	 * Filled by the last platform profile callback and read by startLogin, which clears nickname
	 * and sex after each request; uid stays set until the next authorization overwrites it.
	 */
	private String nickname;
	private String sex;
	private String uid;

	/**
	 * Stays SOURCE_NORMAL when the intent carries no extra, so a plain launch continues to
	 * MainActivity after login.
	 */
	private int source = SOURCE_NORMAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is only logged, so the screen still opens, but fields set
		// later in this block, such as mController, can then be null.
		try {
			// Keeps the soft keyboard closed when the screen first appears.
			this.getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			ViewUtils.inject(this);

			initTitleLayout();

			// 获取启动源
			if (getIntent() != null) {
				// getIntExtra returns SOURCE_NORMAL when the caller passed no value under SOURCE.
				source = getIntent().getIntExtra(SOURCE, SOURCE_NORMAL);
			}

			// Must run before any third-party tap, because those handlers and onActivityResult all
			// call mController.
			initSocial();

		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleLayout() {

		// 标题与返回按钮
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.login_title);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化社会化
	 */
	private void initSocial() {
		// Registers the QQ and Weixin handlers with the social SDK and sets a Sina SSO handler, so
		// doOauthVerify can authorize on all three platforms.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();

		// Sina is set on the controller config; onActivityResult looks handlers up through this
		// same config by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

	}

	/**
	 * 点击登录
	 * 
	 * @param view
	 */
	@OnClick(value = R.id.login_gotologin_iv)
	public void onClickLogin(View view) {

		String usercodeStr = usercode.getText().toString();
		String passwordStr = password.getText().toString();
		// The user code is checked first, so when both fields are empty only the missing-user-code
		// toast appears.
		if (TextUtils.isEmpty(usercodeStr)) {
			DialogManager.showToast(this, R.string.login_nousercode);
		} else if (TextUtils.isEmpty(passwordStr)) {
			DialogManager.showToast(this, R.string.login_nopassword);
		} else {
			// The raw password is passed here; startLogin hashes it before it goes into the
			// request.
			startLogin(TYPE_TELRETRA, usercodeStr, passwordStr);
		}
	}

	/**
	 * 点击注册
	 * 
	 * @param view
	 */
	@OnClick(value = R.id.login_register_iv)
	public void onClickRegister(View view) {

		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击忘记密码
	 * 
	 * @param view
	 */
	@OnClick(value = R.id.login_resetpassword_iv)
	public void onClickResetPassword(View view) {

		Intent intent = new Intent(this, ResetPasswordActivity.class);
		// The TYPE extra set to TYPE_RESET selects the mode ResetPasswordActivity opens in.
		intent.putExtra(ResetPasswordActivity.TYPE, ResetPasswordActivity.TYPE_RESET);
		startActivity(intent);
	}

	/**
	 * 点击QQ登陆
	 * 
	 * @param view
	 */
	@OnClick(value = R.id.login_qqlogin_iv)
	public void onClickThirdLoginQQ(View view) {

		// Authorization finishes asynchronously; when the platform app handles it, the result
		// arrives through onActivityResult before this listener fires.
		mController.doOauthVerify(this, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						// The dialog opened here stays up through the profile fetch and login, and
						// closes in onError, onCancel or startLogin's callback.
						DialogManager.showProgressDialog(LoginActivity.this, 0,
								getString(R.string.app_wait), true, false, false);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						DialogManager.closeProgressDialog();
						DialogManager.showToast(LoginActivity.this, "授权错误");
						LogUtils.e("授权错误");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						if (value != null) {
							// When the bundle is null, uid keeps the value from an earlier
							// authorization, or stays null, and that value is still sent as the
							// user code.
							uid = value.getString("uid");

							LogUtils.d("第三方的      uid:" + uid);

						}

						// The profile fetch runs after authorization, and login is attempted
						// whatever its outcome, with whatever nickname and sex were gathered.
						mController.getPlatformInfo(LoginActivity.this,
								SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// Only a 200 status with a non-null map reads the profile;
										// otherwise login goes ahead with no nickname or sex.
										if (status == 200 && info != null) {
											try {
												nickname = info.get("screen_name") == null ? null
														: String.valueOf(info.get("screen_name"));

												// String.valueOf turns a missing gender into the
												// text "null", which falls through to sex "0"; any
												// gender text containing the checked character gives
												// "1".
												String tSex = String
														.valueOf(info.get("gender"));
												if (tSex != null
														&& tSex.contains("男")) {
													sex = "1";
												} else {
													sex = "0";
												}
												LogUtils.d("第三方的      nickname:"
														+ nickname
														+ "    sex:"
														+ sex);

											} catch (Exception e) {
												LogUtils.e("第三方登录错误", e);
											} finally {
												// In finally so that a parse error still sends the
												// login; the empty password makes startLogin leave
												// out member.password.
												startLogin(TYPE_QQ, uid, "");
											}
										} else {
											startLogin(TYPE_QQ, uid, "");
										}
									}
								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						DialogManager.closeProgressDialog();
					}

				});

	}

	/**
	 * 点击微信登陆
	 * 
	 * @param view
	 */
	@OnClick(value = R.id.login_weixinlogin_iv)
	public void onClickThirdLoginWeixin(View view) {

		mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						DialogManager.showProgressDialog(LoginActivity.this, 0,
								getString(R.string.app_wait), true, false, false);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						DialogManager.closeProgressDialog();
						DialogManager.showToast(LoginActivity.this, "授权错误");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						if (value != null) {
							uid = value.getString("uid");
							LogUtils.d("第三方的      uid:" + uid);
						}

						mController.getPlatformInfo(LoginActivity.this,
								SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status == 200 && info != null) {
											try {
												// Weixin reads the "nickname" and "sex" keys and
												// passes sex through as text, without the QQ
												// mapping.
												nickname = info.get("nickname") == null ? null
														: String.valueOf(info.get("nickname"));

												sex = info.get("sex") == null ? null
														: String.valueOf(info.get("sex"));

												LogUtils.d("第三方的      nickname:"
														+ nickname
														+ "    sex:"
														+ sex);

											} catch (Exception e) {
												LogUtils.e("第三方登录错误", e);
											} finally {
												startLogin(TYPE_WEIXIN, uid, "");
											}
										} else {
											startLogin(TYPE_WEIXIN, uid, "");
										}
									}
								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						DialogManager.closeProgressDialog();
					}

				});

	}

	/**
	 * 点击新浪微博登陆
	 * 
	 * @param view
	 */
	@OnClick(value = R.id.login_sinalogin_iv)
	public void onClickThirdLoginSina(View view) {

		mController.doOauthVerify(this, SHARE_MEDIA.SINA,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						DialogManager.showProgressDialog(LoginActivity.this, 0,
								getString(R.string.app_wait), true, false, false);
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						DialogManager.closeProgressDialog();
						DialogManager.showToast(LoginActivity.this, "授权错误");
						LogUtils.e("授权错误");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {

						if (value != null) {
							uid = value.getString("uid");

							LogUtils.d("第三方的uid:" + uid);

						}

						mController.getPlatformInfo(LoginActivity.this,
								SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status == 200 && info != null) {
											try {
												nickname = info.get("screen_name") == null ? null
														: String.valueOf(info.get("screen_name"));

												// Sina's gender value is passed through unchanged,
												// or stays null when absent.
												sex = info.get("gender") == null ? null
														: String.valueOf(info.get("gender"));

												LogUtils.d("第三方的nickname:"
														+ nickname
														+ "    sex:"
														+ sex);

											} catch (Exception e) {
												LogUtils.e("第三方登录错误", e);
											} finally {
												startLogin(TYPE_SINA, uid, "");
											}
										} else {
											startLogin(TYPE_SINA, uid, "");
										}
									}
								});

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						DialogManager.closeProgressDialog();
					}

				});

	}

	/**
	 * 登录
	 * 
	 * @param type
	 *            类型
	 * @param usercodeStr
	 *            用户名
	 * @param passwordStr
	 *            密码
	 */
	private void startLogin(final String type, final String usercodeStr,
			final String passwordStr) {

		// The request URL comes from a string resource resolved by BadmintonApp.getUrl.
		String url = BadmintonApp.getUrl(R.string.url_login);
		LogUtils.d("开始登录请求，登录地址url=" + url);

		// Example: account login as user1 with password pw sends type=telretra,
		// member.user_code=user1 and member.password=md5("pw"); third-party logins add nick_name
		// and sex only when they are non-empty.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("member.user_code", usercodeStr);
		if (!TextUtils.isEmpty(passwordStr)) {
			map.put("member.password", EncryptUtil.md5(passwordStr));
		}
		if (!TextUtils.isEmpty(nickname)) {
			map.put("member.nick_name", nickname);
		}
		if (!TextUtils.isEmpty(sex)) {
			map.put("member.sex", sex);
		}
		// A third-party profile goes with its own login only.
		nickname = null;
		sex = null;

		BaseServiceCallBack<User> callback = new BaseServiceCallBack<User>() {

			@Override
			public void onStart() {
				// Third-party logins already opened a dialog when OAuth started, so only account
				// login opens one here.
				if (type != null && type.equals(TYPE_TELRETRA)) {
					DialogManager.showProgressDialog(LoginActivity.this, 0,
							getString(R.string.app_wait), true, false, false);
				}
			}

			@Override
			public void onSuccess(User user) {
				DialogManager.closeProgressDialog();

				// The user is stored and the auto-login type, user code and password hash are
				// written under the SplashActivity keys before logined is set.
				AppHolder.setUserInfo(user);
				BadmintonApp.preferences.putString(
						SplashActivity.AUTO_LOGIN_TYPE, type);
				BadmintonApp.preferences.putString(
						SplashActivity.AUTO_LOGIN_USERNAME, usercodeStr);
				// Only the password's hash, as the server receives it, is kept on the device.
				BadmintonApp.preferences.putString(SplashActivity.AUTO_LOGIN_PASSWD,
						TextUtils.isEmpty(passwordStr) ? "" : EncryptUtil.md5(passwordStr));
				// Called after all three values are written, so they are committed together before
				// the screen leaves.
				BadmintonApp.preferences.flush();

				AppHolder.logined = true;

				DialogManager.showToast(LoginActivity.this, "登陆成功");
				// 正常启动时
				if (source == SOURCE_NORMAL) {
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}

			@Override
			public void onFailed(int type, String showMessage,
					String detailMessage) {

				DialogManager.closeProgressDialog();

				switch (type) {
				// A session timeout first triggers reLogin; the error dialog below is then shown
				// for every failure type, this one included.
				case ERROR_TYPE_SESSION_TIMEOUT:
					DialogManager.showToast(LoginActivity.this,
							"session超时，请重新登陆");
					ActivityUtil.reLogin(LoginActivity.this);
					break;
				default:
					break;
				}

				DialogManager.showDialog(LoginActivity.this,
						R.drawable.app_logo, getString(R.string.login_error),
						showMessage, getString(R.string.app_ok), null, null);

			}

			@Override
			public void onCancel() {
				// Cancelling only closes the dialog; no stored login state changes.
				DialogManager.closeProgressDialog();
			}
		};

		new UserService().loginNet(HttpRequest.HttpMethod.POST, url, map, callback);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}
}
