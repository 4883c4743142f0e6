/*
 * Gives FragmentActivity subclasses the same login on creation as BaseLoginActivity. When
 * AppHolder shows no logged-in user, it reads the saved type, username and password from
 * preferences and posts them to the login URL. On success it stores the returned user and sets the
 * logged-in flag.
 */
package com.telretra.badminton.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public class BaseLoginFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // logined changes only inside onSuccess, so every activity of this kind created while a
        // request is still pending starts another one.
        if (!AppHolder.logined) {
            String type = BadmintonApp.preferences.getString(SplashActivity.AUTO_LOGIN_TYPE, "");
            String username = BadmintonApp.preferences.getString(SplashActivity.AUTO_LOGIN_USERNAME);
            String password = BadmintonApp.preferences.getString(SplashActivity.AUTO_LOGIN_PASSWD);

            // An empty saved username skips the request entirely. A missing type is sent as "".
            if (!TextUtils.isEmpty(username)) {
                LogUtils.d("开始自动登录");
                String url = BadmintonApp.getUrl(R.string.url_login);
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("member.user_code", username);
                // The password parameter is sent only when a stored password exists; it is stored
                // as its hash.
                if (!TextUtils.isEmpty(password)) {
                    params.put("member.password", password);
                }

                // No failure handling is overridden here, and onCreate returns without waiting.
                // Code running after super.onCreate must not assume the user is already logged in.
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
