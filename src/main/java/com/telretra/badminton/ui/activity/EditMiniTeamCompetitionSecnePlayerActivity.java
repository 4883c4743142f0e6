/*
 * Lets the user pick the player or players for one match of a small team competition and submit
 * them. onCreate reads the competition id, scene id and match type from the intent, closes the
 * screen if the scene id is missing, and hides the second player slot for singles. Each slot opens
 * the same person picker for a result, and the request code decides in onActivityResult which slot
 * the returned player fills. Submit checks the needed slots, encodes the two ids and posts them
 * with the scene id to the server.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINSI;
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
 * 现实修改团队赛运动员当场比赛的界面
 */
@ContentView(R.layout.edit_mini_team_competition_scene_player)
public class EditMiniTeamCompetitionSecnePlayerActivity extends Activity {

    /**
     * Intent扩展域：比赛id
     */
    public static final String MINI_COMPETITION_ID = "MiniCompetitionId";
    /**
     * Intent扩展域：当前场次id
     */
    public static final String SCENE_ID = "SceneId";
    /**
     * Intent扩展域：比赛类型：单打、双打
     */
    public static final String COMPETITION_TYPE = "CompetitionType";

    /**
     * 选择运动员1界面请求码
     */
    private static final int CHOOSE_PLAYER1 = 1001;

    /**
     * 选择运动员2界面请求码
     */
    private static final int CHOOSE_PLAYER2 = 1002;

    /**
     * 运动员1
     */
    @ViewInject(R.id.player_1)
    private TextView player_1;

    /**
     * 运动员2
     */
    @ViewInject(R.id.player_2)
    private TextView player_2;

    /**
     * 功能服务
     */
    private UserService userService;

    /**
     * 比赛id
     */
    private String miniCompetitionId;

    /**
     * 当前场次id
     */
    private String sceneId;

    /**
     * 比赛类型
     */
    private String competitionType;

    /**
     * url
     */
    private String url;

    /**
     * 运动员1
     */
    private BaseINSI insi1;

    /**
     * 运动员2
     */
    private BaseINSI insi2;

    /**
     * Injection runs first because it sets the annotated layout, binds the two slot views and
     * wires the OnClick handlers that the rest of onCreate and the clicks depend on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //视图注入
            ViewUtils.inject(this);
            //初始化标题栏
            initTitleLayout();

            //获取跳转intent
            Intent intent = getIntent();
            // Without an intent, all three values stay null, and the sceneId check below then
            // closes the screen.
            if (intent != null) {
                miniCompetitionId = intent.getStringExtra(MINI_COMPETITION_ID);
                sceneId = intent.getStringExtra(SCENE_ID);
                competitionType = intent.getStringExtra(COMPETITION_TYPE);
                LogUtils.d("设置团体小型比赛当场对阵运动员界面   " +
                        "\n miniCompetitionId:" + miniCompetitionId +
                        "\n sceneId:" + sceneId +
                        "\n competitionType:" + competitionType);
            }
            //判断参数
            if (sceneId == null) {
                LogUtils.d("传入sceneId错误  退出");
                DialogManager.showToast(this, "传入sceneId错误");
                finish();
                return;
            }
            // The url and service are set only after the scene id passes, and onClickSubmit relies
            // on both.
            url = BadmintonApp.getUrl(R.string.url_competition_edit_user_mini_competition_team_scene);
            userService = new UserService();

            initView();
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleLayout() {
        TextView titleLeftTitle = (TextView) this.findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.edit_mini_team_competition_scene_player);

        ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
        titleLeftIV1.setVisibility(View.VISIBLE);
        titleLeftIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Only a type containing the singles character hides slot 2; any other type, or none,
        // leaves both slots shown.
        if (competitionType != null && competitionType.contains("单")) {
            player_2.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 额外操作 修改运动员1
     *
     * @param view ...
     */
    @OnClick(R.id.player_1)
    public void onClickPlayer1(View view) {
        // Both slot handlers send identical extras to the picker, scoping it to this competition;
        // only the request code tells the results apart.
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "competition_team");
        intent.putExtra("Value", miniCompetitionId);
        intent.putExtra("MatchClass", "1");
        startActivityForResult(intent, CHOOSE_PLAYER1);
    }

    /**
     * 额外操作 修改运动员2
     *
     * @param view ...
     */
    @OnClick(R.id.player_2)
    public void onClickPlayer2(View view) {
        // Same as onClickPlayer1 except for the request code, so the result fills slot 2.
        Intent intent = new Intent(this, ChoosePersonActivity.class);
        intent.putExtra("Key", "competition_team");
        intent.putExtra("Value", miniCompetitionId);
        intent.putExtra("MatchClass", "1");
        startActivityForResult(intent, CHOOSE_PLAYER2);
    }


    /**
     * 额外操作 提交
     *
     * @param view ...
     */
    @OnClick(R.id.submit)
    public void onClickSubmit(View view) {
        // Player 1 is always required, and player 2 only when the type contains the doubles
        // character, so for a type with neither character one player is enough.
        if (insi1 == null) {
            DialogManager.showToast(this, "请选择队员");
            return;
        }
        if (competitionType != null && competitionType.contains("双") && insi2 == null) {
            DialogManager.showToast(this, "请选择队员");
            return;
        }
        String result = insiToString(insi1, insi2);
        // The progress dialog opened in onStart is closed in each of the success, failure and
        // cancel callbacks.
        userService.editMiniCompetitionTeamScenePlayers(sceneId, result, url, new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                DialogManager.closeProgressDialog();
                DialogManager.showToast(EditMiniTeamCompetitionSecnePlayerActivity.this, "修改成功");
                EditMiniTeamCompetitionSecnePlayerActivity.this.finish();

            }

            @Override
            public void onStart() {
                DialogManager.showProgressDialog(EditMiniTeamCompetitionSecnePlayerActivity.this,
                        0, getString(R.string.app_wait), true, false, true);
            }

            @Override
            public void onFailed(int type, String showMessage, String detailMessage) {
                DialogManager.closeProgressDialog();
                // A session timeout also triggers a new login; after the switch, the error dialog
                // with the server message is shown for every failure type, timeout included.
                switch (type) {
                    //会话超时
                    case ERROR_TYPE_SESSION_TIMEOUT:
                        DialogManager.showToast(EditMiniTeamCompetitionSecnePlayerActivity.this, "session超时，请重新登陆");
                        ActivityUtil.reLogin(EditMiniTeamCompetitionSecnePlayerActivity.this);
                        break;
                }
                DialogManager.showDialog(EditMiniTeamCompetitionSecnePlayerActivity.this,
                        R.drawable.ic_launcher,
                        getString(R.string.login_error),
                        showMessage,
                        getString(R.string.app_ok),
                        null,
                        null);
            }

            @Override
            public void onCancel() {
                DialogManager.closeProgressDialog();
            }
        });
    }

    /**
     * Encodes the pair as player1Id,player2Id with 0 for a missing player, e.g. 12,0 for a singles
     * match with player 12.
     */
    private String insiToString(BaseINSI player1, BaseINSI player2) {
        StringBuffer sb = new StringBuffer();
        sb.append(player1 != null ? player1.getId() : 0L);
        sb.append(",");
        sb.append(player2 != null ? player2.getId() : 0L);
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is used, and the chosen player is read from the Result extra.
        if (resultCode == RESULT_OK) {
            BaseINSI insi = (BaseINSI) data.getSerializableExtra("Result");
            // A null player leaves both the slot text and the stored player unchanged.
            if (insi != null) {
                switch (requestCode) {
                    case CHOOSE_PLAYER1:
                        //获取运动员1
                        this.insi1 = insi;
                        // The slot text shows the name only; the id used for submitting comes from
                        // the stored object.
                        player_1.setText(insi.getName());
                        break;
                    case CHOOSE_PLAYER2:
                        //获取运动员2
                        this.insi2 = insi;
                        player_2.setText(insi.getName());
                        break;
                    default:
                }
            }
        }
    }
}
