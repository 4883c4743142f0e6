/*
 * Provides a form for creating a small team match. The name is prefilled as the user's nickname,
 * an underscore and the current time in yyyy-MM-dd HH:mm; the nickname part is added only when
 * logged in. A Baidu LocationClient, started at the end of onCreate, may fill an empty address
 * field. The user picks an inning count and a point target from fixed lists, and picks the
 * opposing leader through ChoosePersonActivity. Submit checks the name, address and leader, then
 * posts through MiniCompetitionService. On success it opens MiniTeamCombatDetailActivity with the
 * returned id and closes; a session timeout sends the user to log in again. MyLocationListener
 * shares mLocationClient and bsdd with the activity.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.MiniCompetitionService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队活动：邀请
 * 
 */
@ContentView(R.layout.add_mini_team_competition)
public class AddMiniTeamCompetitionActivity extends Activity {
    @ViewInject(R.id.add_mini_team_competition_bsmc)
    private EditText bsmc;
    @ViewInject(R.id.add_mini_team_competition_bsdd)
    private EditText bsdd;

    @ViewInject(R.id.add_mini_team_competition_inningcount_tv)
    private TextView inningcount_tv;
    /**
     * Copied into a new list each time the dialog opens; the chosen text is sent unchanged as
     * inning_count. Submit does not check this field, so whatever text the view holds is sent.
     */
    private static final String[] inning_counts = { "1", "3", "5" };

    @ViewInject(R.id.add_mini_team_competition_scorecount_tv)
    private TextView scorecount_tv;
    /**
     * The chosen text is sent as score_count, also without any check on submit.
     */
    private static final String[] score_counts = { "15", "21", "31" };

    @ViewInject(R.id.add_mini_team_competition_opponent_leader_iv)
    private ImageView opponent_leader_iv;
    @ViewInject(R.id.add_mini_team_competition_opponent_leader_tv)
    private TextView opponent_leader_tv;
    /**
     * String form of the picked person's id. Submit stops while it is null or empty, which is the
     * case until a pick returns.
     */
    private String opponent_leader_id;

    private String url;
    private MiniCompetitionService miniCompetitionService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ViewUtils.inject(this);

            initTitleLayout();

            url = BadmintonApp
                    .getUrl(R.string.url_competition_add_mini_team_competition);

            miniCompetitionService = new MiniCompetitionService();

            // Example: a logged-in user gets their nickname, "_" and the current time; a guest
            // gets only the time.
            if (bsmc != null) {
                String name = "";
                if (AppHolder.logined) {
                    name += AppHolder.getUserInfo().getNick_name();
                    name += "_";
                }
                name += DateUtil.getCurrentTime("yyyy-MM-dd HH:mm");
                bsmc.setText(name);
            }

            // Called last, so a failure earlier in onCreate skips it and leaves mLocationClient
            // null, which onDestroy checks for.
            initLocation();
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    private void initTitleLayout() {
        // title
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.add_mini_team_competition_title);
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
     * Read by MyLocationListener, which stops it after the first non-null fix.
     */
    public LocationClient mLocationClient = null;
    /**
     * Built when the field is initialised, before onCreate, so it exists when initLocation
     * registers it.
     */
    public BDLocationListener myListener = new MyLocationListener();

    private void initLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Repeats requests every 3000 ms until the listener or onDestroy stops the client.
        option.setScanSpan(3000);
        // Requests address data, which the listener reads through getAddrStr.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No fix may have come: the client is stopped with the screen.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @OnClick(R.id.add_mini_team_inningcount_layout)
    public void onClickInningCount(View view) {
        try {
            final List<String> temp = new ArrayList<String>();
            Collections.addAll(temp, inning_counts);
            DialogManager.showListDialog(this, "请选择局数", temp,
                    new DialogManager.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                        }

                        @Override
                        public void onItemSelect(DialogInterface dialog,
                                int which) {
                            // Guards the index before it is used to read from the list.
                            if (which < temp.size()) {
                                inningcount_tv.setText(temp.get(which));
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("", e);
        }
    }

    @OnClick(R.id.add_mini_team_scorecount_layout)
    public void onClickScoreCount(View view) {
        try {
            final List<String> temp = new ArrayList<String>();
            Collections.addAll(temp, score_counts);
            DialogManager.showListDialog(this, "请选择分数", temp,
                    new DialogManager.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                        }

                        @Override
                        public void onItemSelect(DialogInterface dialog,
                                int which) {
                            if (which < temp.size()) {
                                scorecount_tv.setText(temp.get(which));
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("", e);
        }
    }

    @OnClick(R.id.add_mini_team_opponent_leader_layout)
    public void onClickOpponentLeader(View view) {
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "all");
        // onActivityResult accepts only this same request code.
        startActivityForResult(intent, ChoosePersonActivity.REQUEST_CODE);
    }

    @OnClick(2131230774)
    public void onClickSubmit(View view) {
        String title = bsmc.getText().toString().trim();
        String addr = bsdd.getText().toString().trim();
        String inningCount = inningcount_tv.getText().toString().trim();
        String scoreCount = scorecount_tv.getText().toString().trim();

        // Checks run in order: name, address, then opposing leader. The first failure shows a
        // toast and nothing is sent.
        if (TextUtils.isEmpty(title)) {
            DialogManager.showToast(this, "名称不能为空");
        } else if (TextUtils.isEmpty(addr)) {
            DialogManager.showToast(this, "地址不能为空");
        } else if (TextUtils.isEmpty(opponent_leader_id)) {
            DialogManager.showToast(this, "对方领队不能为空");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("smallSchedule.title", title);
            params.put("smallSchedule.addr", addr);
            params.put("smallSchedule.inning_count", inningCount);
            params.put("smallSchedule.score_count", scoreCount);
            params.put("smallSchedule.opponent_leader_id", opponent_leader_id);

            // onStart shows a progress dialog, and each of onSuccess, onFailed and onCancel closes
            // it.
            miniCompetitionService.addMiniTeamCompetition(url, params,
                    new BaseServiceCallBack<Long>() {
                        @Override
                        public void onSuccess(Long t) {
                            DialogManager.closeProgressDialog();

                            Intent intent = new Intent(
                                    AddMiniTeamCompetitionActivity.this,
                                    MiniTeamCombatDetailActivity.class);
                            // The new id is passed as a String under "MiniTeamCombatId".
                            intent.putExtra(
                                    "MiniTeamCombatId",
                                    String.valueOf(t));
                            startActivity(intent);
                            // Closing the form means Back from the detail screen does not return
                            // to it.
                            finish();
                        }

                        @Override
                        public void onStart() {
                            DialogManager.showProgressDialog(
                                    AddMiniTeamCompetitionActivity.this, 0,
                                    getString(R.string.app_wait), true, false,
                                    false);
                        }

                        @Override
                        public void onFailed(int type, String showMessage,
                                String detailMessage) {
                            DialogManager.closeProgressDialog();
                            switch (type) {
                            // On session timeout the user is told, and then sent to log in again.
                            case ERROR_TYPE_SESSION_TIMEOUT: /* session过期 */
                                DialogManager.showToast(
                                        AddMiniTeamCompetitionActivity.this,
                                        "session超时，请重新登陆");
                                ActivityUtil
                                        .reLogin(AddMiniTeamCompetitionActivity.this);
                                break;
                            default:
                                DialogManager.showToast(
                                        AddMiniTeamCompetitionActivity.this,
                                        showMessage);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and cancelled picks, leave the current leader unchanged.
        if (requestCode == ChoosePersonActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            BaseINSI baseINSI = (BaseINSI) data
                    .getSerializableExtra("Result");
            if (baseINSI != null) {
                // A later pick replaces the earlier id, photo and name; the default person image
                // is shown when loading the photo fails.
                opponent_leader_id = String.valueOf(baseINSI.getId());
                BadmintonApp.displayImage(opponent_leader_iv,
                        baseINSI.getImg_url(), R.drawable.app_default_person);
                opponent_leader_tv.setText(baseINSI.getName());
            }
        }
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Stopping comes first, so a fix without an address ends the lookup and leaves the
                // field as it is.
                mLocationClient.stop();
                String addr = location.getAddrStr();
                // Fills the field only while it is blank, so an address typed before the fix
                // arrives is kept.
                if (!TextUtils.isEmpty(addr) && bsdd != null
                        && TextUtils.isEmpty(bsdd.getText().toString().trim())) {
                    bsdd.setText(addr);
                }
            }
        }
    }
}
