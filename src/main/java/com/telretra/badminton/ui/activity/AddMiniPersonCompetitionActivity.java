/*
 * Provides a form for creating a small individual or pairs match. The user enters a name and a
 * venue, picks a match type from Scene.miniCompetitionTypes in a list dialog, and picks up to four
 * players through ChoosePersonActivity. Each picked player comes back through onActivityResult and
 * lands in the slot matching its request code. The chosen type decides whether ll2 is shown, and
 * whether each team's second player is required and sent. Submit validates the form, encodes each
 * team as an "id,id" string and posts it through MiniCompetitionService; on success it opens
 * RefereeingActivity with the new id and closes this screen. A location lookup started in onCreate
 * may fill the venue field.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.lib.baidu.LocationManager;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.MiniCompetitionService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.BadmintonUtil;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加小型个人(组合)竞赛
 * 
 */
@ContentView(R.layout.add_mini_person_competition)
public class AddMiniPersonCompetitionActivity extends Activity {
    /**
     * Match name, sent as smallSchedule.title; submit refuses it when it is empty after trimming.
     */
    @ViewInject(R.id.add_mini_person_competition_bsmc)
    private EditText bsmc;
    /**
     * Venue address, sent as smallSchedule.addr even when empty. The location callback writes here
     * only while the field is blank, so typed text is never replaced.
     */
    @ViewInject(R.id.add_mini_person_competition_bsdd)
    private EditText bsdd;

    @ViewInject(R.id.add_mini_person_competition_bslx)
    private TextView bslx;
    /**
     * Stays null until a type is picked in the dialog, and submit stops while it is null. Its name
     * decides how many players are needed, and its key is sent as competition_type.
     */
    private Scene.Type type;

    @ViewInject(R.id.add_mini_person_competition_ll1)
    private LinearLayout ll1;
    @ViewInject(R.id.add_mini_person_competition_ll2)
    private LinearLayout ll2;

    @ViewInject(R.id.add_mini_person_competition_team1_player1)
    private TextView team1_player1;
    @ViewInject(R.id.add_mini_person_competition_team1_player2)
    private TextView team1_player2;
    @ViewInject(R.id.add_mini_person_competition_team2_player1)
    private TextView team2_player1;
    @ViewInject(R.id.add_mini_person_competition_team2_player2)
    private TextView team2_player2;

    /**
     * Picked players, each null until its chooser returns one. A later pick for the same slot
     * replaces the earlier one.
     */
    private BaseINSI team1Player1;
    private BaseINSI team1Player2;
    private BaseINSI team2Player1;
    private BaseINSI team2Player2;

    // 请求code
    private static final int CHOOSE_TEAM1_PLAYER1 = 15073101;
    /**
     * Each code sends the chooser's result to its own slot in onActivityResult, so the four values
     * must stay distinct.
     */
    private static final int CHOOSE_TEAM1_PLAYER2 = 15073102;
    private static final int CHOOSE_TEAM2_PLAYER1 = 15073103;
    private static final int CHOOSE_TEAM2_PLAYER2 = 15073104;

    /**
     * Resolved once in onCreate and reused by every submit.
     */
    private String url;
    private MiniCompetitionService miniCompetitionService;
    /**
     * Stopped by its own listener after the first non-null fix, so the address is filled at most
     * once, or when the screen is destroyed.
     */
    public LocationManager mLocationManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any setup failure is only logged; steps after the failing one are skipped, and fields
        // such as url or miniCompetitionService stay null.
        try {
            ViewUtils.inject(this);

            initTitleLayout();

            initLocation();

            url = BadmintonApp
                    .getUrl(R.string.url_competition_add_mini_person_competition);

            miniCompetitionService = new MiniCompetitionService();
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    private void initTitleLayout() {
        // title
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.add_mini_person_competition_title);
        ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);
        titleLeftIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initLocation() {
        // The callback stops the manager through this field, which is assigned before start()
        // runs.
        mLocationManager = new LocationManager(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null fixes are ignored, so the manager keeps running until a non-null fix
                // arrives.
                if (location != null) {
                    try {
                        // Stopping happens before the address is read, so a fix with an empty
                        // address still ends the lookup without filling anything.
                        mLocationManager.stop();
                        String addr = location.getAddrStr();
                        if (!TextUtils.isEmpty(addr) && bsdd != null
                                && TextUtils
                                        .isEmpty(bsdd.getText().toString()
                                                .trim())) {
                            bsdd.setText(addr);
                        }
                    } catch (Exception e) {
                        LogUtils.e("异常", e);
                    }
                }
            }
        });

        mLocationManager.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when onCreate failed before initLocation ran.
        if (mLocationManager != null) {
            mLocationManager.stop();
        }
    }

    @OnClick(R.id.add_mini_person_competition_leixing)
    public void onClickType(View view) {
        try {
            // Names are added in list order, so the index the dialog returns points back to the
            // same entry in changeSceneType.
            final List<String> types = new ArrayList<String>();
            int count = Scene.miniCompetitionTypes.size();
            for (int i = 0; i < count; i++) {
                Scene.Type type = Scene.miniCompetitionTypes.get(i);
                types.add(type.getName());
            }

            DialogManager.showListDialog(this, "请选择类型", types,
                    new DialogManager.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                        }

                        @Override
                        public void onItemSelect(DialogInterface dialog,
                                int which) {
                            changeSceneType(which);
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        } catch (Exception e) {
            LogUtils.e("错误", e);
        }
    }

    private void changeSceneType(int position) {
        try {
            // An index outside the list is ignored, and the previous type, label and layout are
            // kept.
            if (Scene.miniCompetitionTypes.size() > position) {
                type = Scene.miniCompetitionTypes.get(position);// 不使用id
                String typeName = type.getName();
                bslx.setText(typeName);

                // For a type where isTwoPlayer is true, ll2 becomes INVISIBLE and keeps its space
                // in the layout. Second players picked earlier stay stored but are neither checked
                // nor sent, because getTeamPlayerStr writes 0 for them.
                if (BadmintonUtil.isTwoPlayer(typeName)) {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.INVISIBLE);
                } else {
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    @OnClick(R.id.add_mini_person_competition_team1_player1)
    public void onClickChooseTeam1Player1(View view) {
        // All four pickers open the same chooser with the extra Key "all"; only the request code
        // differs.
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "all");
        startActivityForResult(intent, CHOOSE_TEAM1_PLAYER1);
    }

    @OnClick(R.id.add_mini_person_competition_team2_player1)
    public void onClickChooseTeam2Player1(View view) {
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "all");
        startActivityForResult(intent, CHOOSE_TEAM2_PLAYER1);
    }

    @OnClick(R.id.add_mini_person_competition_team1_player2)
    public void onClickChooseTeam1Player2(View view) {
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "all");
        startActivityForResult(intent, CHOOSE_TEAM1_PLAYER2);
    }

    @OnClick(R.id.add_mini_person_competition_team2_player2)
    public void onClickChooseTeam2Player2(View view) {
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "all");
        startActivityForResult(intent, CHOOSE_TEAM2_PLAYER2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            BaseINSI baseINSI = (BaseINSI) data
                    .getSerializableExtra("Result");
            // A result without a "Result" person is ignored.
            if (baseINSI != null) {
                // A request code not listed here matches no case, and nothing changes.
                switch (requestCode) {
                case CHOOSE_TEAM1_PLAYER1:
                    team1Player1 = baseINSI;
                    team1_player1.setText(baseINSI.getName());
                    break;
                case CHOOSE_TEAM2_PLAYER1:
                    team2Player1 = baseINSI;
                    team2_player1.setText(baseINSI.getName());
                    break;
                case CHOOSE_TEAM1_PLAYER2:
                    team1Player2 = baseINSI;
                    team1_player2.setText(baseINSI.getName());
                    break;
                case CHOOSE_TEAM2_PLAYER2:
                    team2Player2 = baseINSI;
                    team2_player2.setText(baseINSI.getName());
                    break;
                }
            }
        }
    }

    @OnClick(2131230762)
    public void onClickSubmit(View view) {
        try {
            String title = bsmc.getText().toString().trim();

            // Checks run in order: name, then type, then players. The first failure shows a toast
            // and nothing is sent.
            if (TextUtils.isEmpty(title)) {
                DialogManager.showToast(this, "名称不能为空");
            } else if (type == null) {
                DialogManager.showToast(this, "类型不能为空");
            } else {
                // 验证球员是否为空
                if (BadmintonUtil.isTwoPlayer(type.getName())) {
                    if (team1Player1 == null || team2Player1 == null) {
                        DialogManager.showToast(this, "运动员不能为空");
                        return;
                    }
                } else {
                    if (team1Player1 == null || team2Player1 == null
                            || team1Player2 == null || team2Player2 == null) {
                        DialogManager.showToast(this, "运动员不能为空");
                        return;
                    }
                }

                // Example: with a four-player type and ids 12 and 34 for team 1, team1Players is
                // "12,34".
                String team1Players = getTeamPlayerStr(type.getName(),team1Player1,
                        team1Player2);
                String team2Players = getTeamPlayerStr(type.getName(),team2Player1,
                        team2Player2);

                Map<String, String> params = new HashMap<String, String>();
                params.put("smallSchedule.title", title);
                params.put("smallSchedule.addr", bsdd.getText().toString().trim());
                // The type's key is sent, not its display name.
                params.put("competition_type", type.getKey());
                params.put("smallSchedule.team1_players", team1Players);
                params.put("smallSchedule.team2_players", team2Players);

                // onStart shows a progress dialog, and each of onSuccess, onFailed and onCancel
                // closes it.
                miniCompetitionService.addMiniPersonCompetition(url, params,
                        new BaseServiceCallBack<Long>() {
                            @Override
                            public void onSuccess(Long t) {
                                DialogManager.closeProgressDialog();
                                
                                Intent intent = new Intent(
                                        AddMiniPersonCompetitionActivity.this,
                                        RefereeingActivity.class);
                                // The returned id is passed as a String under "sceneId", together
                                // with the isPersonalPKCompetition flag set to true.
                                intent.putExtra("sceneId",
                                        String.valueOf(t));
                                intent.putExtra(
                                        "isPersonalPKCompetition",
                                        true);
                                startActivity(intent);
                                // Closing the form means Back from the referee screen does not
                                // return to the filled-in form.
                                finish();
                            }

                            @Override
                            public void onStart() {
                                DialogManager.showProgressDialog(
                                        AddMiniPersonCompetitionActivity.this,
                                        0,
                                        getString(R.string.app_wait),
                                        true, 
                                        false, 
                                        false);
                            }

                            @Override
                            public void onFailed(int type,
                                    String showMessage, String detailMessage) {
                                DialogManager.closeProgressDialog();
                                switch (type) {
                                // On session timeout the user is told, and then sent to log in
                                // again.
                                case ERROR_TYPE_SESSION_TIMEOUT: /* session过期 */
                                    DialogManager.showToast(
                                            AddMiniPersonCompetitionActivity.this,
                                            "session超时，请重新登陆");
                                    ActivityUtil
                                            .reLogin(AddMiniPersonCompetitionActivity.this);
                                    break;
                                default:
                                    // Any other failure shows the service's showMessage as a
                                    // toast.
                                    DialogManager.showToast(
                                            AddMiniPersonCompetitionActivity.this,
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
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * Builds "firstId,secondId" for either team from its two players. A missing player becomes
     * 0, and two-player types always get 0 as the second id.
     * Example: ids 12 and 34 in a four-player type give "12,34". Id 12 in a two-player type gives
     * "12,0". If an exception occurs, the part built so far is returned, e.g. "12,".
     */
    private String getTeamPlayerStr(String type,BaseINSI player1, BaseINSI player2) {
        StringBuffer team_player = new StringBuffer();

        try {
            team_player
                    .append(player1 != null ? player1.getId() : 0L)
                    .append(",");
            if (BadmintonUtil.isTwoPlayer(type)) {
                team_player.append("0");
            } else {
                team_player.append(player2 != null ? player2.getId()
                        : 0L);
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }

        return team_player.toString();
    }
}
