/*
 * Base activity that tries to log in when it is created and no user is logged in yet. It uses the
 * login type, username and password saved in preferences. On success it records the returned user
 * in AppHolder and sets the logged-in flag.
 */
package com.telretra.badminton.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.User;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.ui.activity.SplashActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set only in onSuccess, so each activity of this kind created before a login
        // succeeds sends its own request.
        if (!AppHolder.logined) {
            String type = BadmintonApp.preferences.getString(SplashActivity.AUTO_LOGIN_TYPE, "");
            String username = BadmintonApp.preferences.getString(SplashActivity.AUTO_LOGIN_USERNAME);
            String password = BadmintonApp.preferences.getString(SplashActivity.AUTO_LOGIN_PASSWD);

            // With no saved username nothing is sent and the app stays logged out. type falls back
            // to "" and is always sent.
            if (!TextUtils.isEmpty(username)) {
                LogUtils.d("开始自动登录");
                String url = BadmintonApp.getUrl(R.string.url_login);
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("member.user_code", username);
                // A password parameter is added only when one is stored; otherwise only type and
                // user_code are sent. The password is saved as its hash.
                if (!TextUtils.isEmpty(password)) {
                    params.put("member.password", password);
                }

                // Only success is handled here. This method does not wait for the callback, so
                // subclass code after super.onCreate cannot rely on AppHolder.logined being true.
                new UserService().login(10000, HttpRequest.HttpMethod.POST, url, params, new BaseServiceCallBack<User>() {
                    @Override
                    public void onSuccess(User user) {
                        AppHolder.setUserInfo(user);
                        AppHolder.logined = true;
                    }
                });
            }
        }
    }
}
