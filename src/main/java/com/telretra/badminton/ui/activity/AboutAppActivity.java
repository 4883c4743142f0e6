/*
 * Runs the about screen: it shows the installed version name, checks quietly for an update on
 * open, and offers three tapped actions. onCreate injects the xUtils views before setting up the
 * title and view, because both read the injected fields. The two update paths use
 * UmengUpdateAgent's static popup flag and listener. Whichever path last set them decides how the
 * next result is shown: a silent icon change on open, or the library's own dialog plus a toast on
 * a manual check.
 */
package com.telretra.badminton.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidzhang.zxingframe.ZxingBitmapUtil;
import com.telretra.badminton.R;
import com.telretra.badminton.util.AndroidUtil;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于
 */
@ContentView(R.layout.about_app)
@SuppressLint("InflateParams")
public class AboutAppActivity extends Activity {
    /**
     * Starts with the layout's default image and switches to the new-version drawable only when
     * the silent check on open reports an update.
     */
    @ViewInject(R.id.about_app_new_version_icon)
    private ImageView newVersionIcon;

    /**
     * Filled once in initView from AndroidUtil.getVerName.
     */
    @ViewInject(R.id.about_app_version_name)
    private TextView versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, since initTitleLayout and initView read @ViewInject fields.
        // Any exception is only logged, so setup can stop partway and leave the screen partly
        // built.
        try {
            ViewUtils.inject(this);
            initTitleLayout();
            initView();
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    private void initTitleLayout() {
        // The back icon in the shared title bar just finishes this activity.
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText("关于羽球达人");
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
        versionName.setText(AndroidUtil.getVerName(this));
        // The automatic popup is off here, so opening the screen never prompts the user. The
        // listener below only swaps the icon.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:// has update
                        newVersionIcon.setImageResource(R.drawable.about_app_new_version_icon);
                        break;
                    default:
                        break;
                }
            }
        });
        // Runs the check now. Its result arrives through the listener registered just above.
        UmengUpdateAgent.forceUpdate(this);
    }

    @OnClick(R.id.about_app_qpf_ll)
    public void onClickQPF(View v) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @OnClick(R.id.about_app_tjgpy_ll)
    public void onClickTJGPY(View v) {
        try {
            // The view is inflated with no parent because it goes into a dialog. That is why
            // InflateParams is suppressed on the class.
            View view = LayoutInflater.from(this).inflate(R.layout.about_app_zxing, null);
            // The QR bitmap side is 220dp converted to pixels, so the code looks the same size on
            // any screen density.
            Bitmap bm = ZxingBitmapUtil.createQRCode("http://www.sports.example/badminton.apk", AndroidUtil.dp2px(this, 220.0F));
            ((ImageView) view.findViewById(R.id.about_app_zxing_iv)).setImageBitmap(bm);
            DialogManager.showDialog(this, view);
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    @OnClick(R.id.about_app_bbgx_ll)
    public void onClickBBGX(View v) {
        // A manual check turns the popup back on, so an available update is shown by the library's
        // dialog. The listener only adds feedback for status 1, the up-to-date case.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 1:// has no update
                        DialogManager.showToast(AboutAppActivity.this, "当前是最新版本");
                        break;
                    default:
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
    }
}
