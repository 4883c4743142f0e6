/*
 * Sends user feedback: the typed content and the optional contact text go to the feedback URL
 * through UserService. While the request runs a progress dialog is shown. On success a toast
 * appears and the screen closes. On failure a dialog shows the server's message, and a session
 * timeout also starts a new login.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 意见反馈界面
 */
@ContentView(R.layout.feedback)
public class FeedbackActivity extends Activity{

    @ViewInject(R.id.feedback_content)
    private EditText content;

    @ViewInject(R.id.feedback_contact_info)
    private EditText contactInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fields and the submit click are bound before the title views are set up; any
            // exception here is only logged.
            ViewUtils.inject(this);
            initTitleLayout();
        }catch (Exception e){
            LogUtils.e("异常", e);
        }
    }

    /**
     * 头部布局
     */
    private void initTitleLayout() {
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText("意见反馈");

        /*功能*/
        ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);
        titleLeftIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.feedback_submit)
    public void onClickSubmit(View view){
        String contentStr = content.getText().toString();
        String contactInfoStr = contactInfo.getText().toString();

        // Only the content is required; the contact info may be empty and is sent as it is.
        if (TextUtils.isEmpty(contentStr)) {
            DialogManager.showToast(this, "内容不能为空");
            return;
        }

        String url = BadmintonApp.getUrl(R.string.url_feedback);
        // A new service and URL are obtained on each tap, so two quick taps start two separate
        // requests.
        UserService us = new UserService();
        us.feedback(contentStr, contactInfoStr, url, new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object user) {
                DialogManager.closeProgressDialog();
                DialogManager.showToast(FeedbackActivity.this, "成功");
                finish();
            }

            @Override
            public void onStart() {
                String msg = FeedbackActivity.this.getString(R.string.app_wait);
                DialogManager.showProgressDialog(FeedbackActivity.this, 0, msg, true, false, false);
            }

            @Override
            public void onFailed(int type, String showMessage, String detailMessage) {
                DialogManager.closeProgressDialog();
                // On a session timeout the user is sent to log in again, and the error dialog
                // below is still shown afterwards, as it is for every failure type.
                switch (type){
                    case ERROR_TYPE_SESSION_TIMEOUT:
                        DialogManager.showToast(FeedbackActivity.this, "session超时，请重新登陆");
                        ActivityUtil.reLogin(FeedbackActivity.this);
                        break;
                }
                // The dialog is titled with the feedback_error string and shows the server's
                // showMessage text; it has an OK button, and null is passed for the second button
                // text and the callback.
                DialogManager.showDialog(FeedbackActivity.this, R.drawable.app_logo, FeedbackActivity.this.getString(R.string.feedback_error), showMessage,
                        FeedbackActivity.this.getString(R.string.app_ok), null, null);
            }

            @Override
            public void onCancel() {
                DialogManager.closeProgressDialog();
            }
        });
    }

}
