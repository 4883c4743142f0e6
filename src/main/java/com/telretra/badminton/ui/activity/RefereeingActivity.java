/*
 * Runs a referee's live scoring screen for one scene of a badminton competition. It loads the
 * scene from the server, shows four court slots P0–P3, lets the referee pick the server and
 * receiver, award points, roll back and move to the next inning, and posts starts and points back.
 * The loaded Scene lives in mScene. refreshViewByStartStatus derives the inning status (0 not
 * started, 1 in play, 2 finished) and shows the matching buttons. It then calls
 * refreshViewByOriginStatus, which works out from the slot contents whether the teams appear
 * swapped and redraws the header, score, court and inning list. Point handlers change mScene's
 * current inning in place, reshuffle slots and the serve position by score parity, refresh, then
 * call sendInningScore with the inningId captured at load.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseIN;
import com.telretra.badminton.entity.pojo.Inning;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.lib.view.BadmintonCourt;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.service.RefereeService;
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
import java.util.Random;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

/**
 * 执裁判界面
 *
 */
@ContentView(R.layout.refereeing)
public class RefereeingActivity extends Activity {
    /**
     * Court view that draws the four slots through badmintonCourtAdapter. The adapter reads names
     * and the serving slot straight from mScene's current inning, so every slot change shows only
     * after badmintonCourt.notifyDataSetChanged or a refresh.
     */
    @ViewInject(R.id.refereeing_bc)
    protected BadmintonCourt badmintonCourt;
    protected BadmintonCourt.BadmintionCourtAdapter badmintonCourtAdapter;

    /**
     * Shows mScene.getCompetition_type() as set in refreshViewByStartStatus.
     */
    @ViewInject(R.id.refereeing_top_type)
    protected TextView type;

    /**
     * The team1 header views show team 1 while original is true and team 2 otherwise; the team2
     * views always show the other team.
     */
    @ViewInject(R.id.refereeing_top_team1_imageview)
    protected ImageView team1Imageview;
    @ViewInject(R.id.refereeing_top_team1_teamname)
    protected TextView team1TeamName;
    @ViewInject(R.id.refereeing_top_team1_name1)
    protected TextView team1Name1;
    /**
     * Left empty when the displayed team has no b player (id not above 0), as in singles.
     */
    @ViewInject(R.id.refereeing_top_team1_name2)
    protected TextView team1Name2;

    @ViewInject(R.id.refereeing_top_team2_imageview)
    protected ImageView team2Imageview;
    @ViewInject(R.id.refereeing_top_team2_teamname)
    protected TextView team2TeamName;
    @ViewInject(R.id.refereeing_top_team2_name1)
    protected TextView team2Name1;
    @ViewInject(R.id.refereeing_top_team2_name2)
    protected TextView team2Name2;

    /**
     * Current inning score, with the value of the team shown on the left first, so it is score_2
     * first whenever original is false.
     */
    @ViewInject(R.id.refereeing_current_score)
    protected TextView currentScore;

    /**
     * Inning label built from the zero-based current_inning_position plus one.
     */
    @ViewInject(R.id.refereeing_inning_position)
    protected TextView inningPosition;

    /**
     * Lists the scene's innings, copied from mScene.getInnings() into inningList on each
     * refreshViewByOriginStatus.
     */
    @ViewInject(R.id.refereeing_lv)
    protected ListView lv;
    protected InningListAdapter adapter;

    /**
     * Action controls whose visibility is set only in refreshViewByStartStatus, from the
     * scene-finished check and inningStartStatus.
     */
    @ViewInject(R.id.refereeing_set_serve)
    protected Button setServe;
    @ViewInject(R.id.refereeing_set_receive)
    protected Button setReceive;
    @ViewInject(R.id.refereeing_random)
    protected Button random;
    @ViewInject(R.id.refereeing_start)
    protected Button start;
    @ViewInject(R.id.refereeing_change_team_position)
    protected ImageView changeTeamPosition;
    @ViewInject(R.id.refereeing_plus_left)
    protected Button plusLeft;
    @ViewInject(R.id.refereeing_plus_right)
    protected Button plusRight;
    @ViewInject(R.id.refereeing_rollback)
    protected Button rollback;
    @ViewInject(R.id.refereeing_next)
    protected Button next;

    /**
     * progressRL shows while the first load runs. nodataRL shows after a failed or cancelled first
     * load, and tapping it retries through onClickNoData.
     */
    @ViewInject(R.id.refereeing_progress_rl)
    protected RelativeLayout progressRL;
    @ViewInject(R.id.refereeing_nodata_rl)
    protected RelativeLayout nodataRL;

    /**
     * Created in onCreate only after sceneId passes validation, so none of the handlers that use
     * them can run after a rejected sceneId.
     */
    protected CompetitionService competitionService;
    protected RefereeService refereeService;

    /**
     * Scene id from the launching intent; null, "0" and "-1" are rejected in onCreate.
     */
    protected String sceneId;
    /**
     * When true, isSceneFinished always returns false, so the scene-over branch never hides the
     * controls and onClickNext always offers the next inning. It is forwarded unchanged when
     * onClickNext restarts the activity.
     */
    public boolean isPersonalPKCompetition;
    /**
     * Used by both firstRequestData and rollbackRequestData.
     */
    protected String sceneResultUrl;
    protected String inningScoreUrl;
    /**
     * Set by the first successful load. Later successes of firstRequestData are ignored, and
     * tapping nodataRL no longer reloads.
     */
    protected boolean succeedReceiveData = false;
    /**
     * Passed to InningListAdapter at creation, so refreshViewByOriginStatus clears and refills it
     * in place instead of reassigning it.
     */
    protected List<Inning> inningList = new ArrayList<Inning>();

    /**
     * Scene being refereed. Its current inning is edited in place by the slot, serve and point
     * handlers, and the object itself is replaced only by the first load or a rollback.
     */
    protected Scene mScene;
    /**
     * Inning status 0, 1 or 2, as in the switch in refreshViewByStartStatus. It is recomputed only
     * there, and sendInningScore reports whatever value is stored at that moment.
     */
    protected int inningStartStatus = 0;
    /**
     * True when neither of team 1's names sits in P1 or P3. It is read by the header, the score
     * text, both point handlers and the inning list.
     */
    protected boolean original = true;
    /**
     * Gates onClickSetReceive. It becomes true after a server is chosen and is never reset within
     * an instance; a new inning starts a new instance.
     */
    protected boolean hasSetServePlayer = false;

    /**
     * Server id of the current inning, captured on load and rollback before any placeholder
     * replaces current_inning, and sent as inning_id. It stays 0 if the scene arrived with no
     * current inning.
     */
    private long inningId;

    /**
     * Extra keys read in onCreate and written again by onClickNext when it relaunches this
     * activity.
     */
    public static final String SCENE_ID = "sceneId";
    public static final String IS_PERSONAL_PK_COMPETITION = "isPersonalPKCompetition";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs inside one try, so an exception is only logged and the activity stays open
        // with whatever was set up before the failure.
        try {
            ViewUtils.inject(this);
            initTitleLayout();
            Intent intent = getIntent();
            if (intent != null) {
                sceneId = intent.getStringExtra(SCENE_ID);
                isPersonalPKCompetition = intent.getBooleanExtra(IS_PERSONAL_PK_COMPETITION, false);
                LogUtils.d("执裁判界面需要显示的单项比赛（场）的id：" + sceneId + "   isPersonalPKCompetition:" + isPersonalPKCompetition);
            }
            // "0" and "-1" are treated like a missing id, and the activity closes before any
            // service or adapter is created.
            if (sceneId == null || sceneId.equals("0") || sceneId.equals("-1")) {
                DialogManager.showToast(this, "数据传入错误");
                finish();
            } else {
                // Adapters are attached before firstRequestData so that the refresh in the success
                // callback finds them ready.
                badmintonCourtAdapter = new TimelyScoreBadmintionCourtAdapter();
                badmintonCourt.setAdapter(badmintonCourtAdapter);
                adapter = new InningListAdapter(this, inningList, R.layout.timelyscore_listview_item);
                lv.setAdapter(adapter);
                sceneResultUrl = BadmintonApp.getUrl(R.string.url_competition_timely_scene_result);
                inningScoreUrl = BadmintonApp.getUrl(R.string.url_referee_edit_inning_score);
                competitionService = new CompetitionService();
                refereeService = new RefereeService();
                firstRequestData();
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * Makes the centre title text and the left title icon visible; tapping the icon closes the
     * screen.
     */
    private void initTitleLayout() {
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.refereeing_title);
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
     * Initial scene load, also reused by the nodata retry. On success it runs the full refresh
     * once.
     */
    private void firstRequestData() {
        competitionService.getTimelySceneScore(sceneId, 0, sceneResultUrl, new BaseServiceCallBack<Scene>(){

            @Override
            public void onStart() {
                progressRL.setVisibility(View.VISIBLE);
                nodataRL.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Scene scene) {
                progressRL.setVisibility(View.GONE);
                nodataRL.setVisibility(View.GONE);

                // Guard so that a repeated success, for example from a retry racing the first
                // request, cannot overwrite a scene the referee is already editing.
                if (!succeedReceiveData) {
                    succeedReceiveData = true;
                    mScene = scene;
                    // Read the id before refreshViewByStartStatus, which may replace
                    // current_inning with a placeholder.
                    if (mScene != null && mScene.getCurrent_inning() != null) {
                        inningId = mScene.getCurrent_inning().getId();
                    }
                    refreshViewByStartStatus();
                }
            }

            @Override
            public void onFailed(int type, String showMessage, String detailMessage) {
                // nodataRL is shown on every failure type, so the referee can tap it to retry. A
                // session timeout also sends the user to log in again, and missing data closes the
                // screen.
                nodataRL.setVisibility(View.VISIBLE);
                switch (type) {
                    case ERROR_TYPE_SESSION_TIMEOUT:// session时效或其他返回消息错误
                        DialogManager.showToast(RefereeingActivity.this, "session超时，请重新登陆");
                        ActivityUtil.reLogin(RefereeingActivity.this);
                        break;
                    case ERROR_TYPE_NODATA:// 查不到数据
                        DialogManager.showToast(RefereeingActivity.this, "不存在该场比赛");
                        RefereeingActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                nodataRL.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * 按当前比赛状态刷新界面
     */
    private void refreshViewByStartStatus() {
        // Order matters: the finished check and status come first, the placeholder inning may then
        // be installed, and only afterwards are buttons and labels set and
        // refreshViewByOriginStatus called. Does nothing while mScene is null.
        if (mScene != null) {
            boolean isSceneFinished = this.isSceneFinished();
            inningStartStatus = getInningStartStatus();
            LogUtils.w("isSceneFinished:" + isSceneFinished);
            LogUtils.w("inningStartStatus:" + inningStartStatus);

            if (!isSceneFinished) {
                // Status 0 means the current inning is missing or has no serve position. The
                // current inning is then replaced by a fresh placeholder built from the scene's
                // player ids, which discards the server's current inning object.
                if (inningStartStatus == 0) {
                    Inning inning = new Inning();
                    // Team 1's a player goes to P2 and its b player to P0; team 2's a player to P1
                    // and its b player to P3. Only ids above 0 get a slot, so in singles P0 and P3
                    // stay empty.
                    if (mScene.getTeam_1_a_id() > 0) {
                        BaseIN baseIN = new BaseIN();
                        baseIN.setId(mScene.getTeam_1_a_id());
                        baseIN.setName(mScene.getTeam_1_a_name());
                        inning.setP2(baseIN);
                    }
                    if (mScene.getTeam_1_b_id() > 0) {
                        BaseIN baseIN = new BaseIN();
                        baseIN.setId(mScene.getTeam_1_b_id());
                        baseIN.setName(mScene.getTeam_1_b_name());
                        inning.setP0(baseIN);
                    }
                    if (mScene.getTeam_2_a_id() > 0) {
                        BaseIN baseIN = new BaseIN();
                        baseIN.setId(mScene.getTeam_2_a_id());
                        baseIN.setName(mScene.getTeam_2_a_name());
                        inning.setP1(baseIN);
                    }
                    if (mScene.getTeam_2_b_id() > 0) {
                        BaseIN baseIN = new BaseIN();
                        baseIN.setId(mScene.getTeam_2_b_id());
                        baseIN.setName(mScene.getTeam_2_b_name());
                        inning.setP3(baseIN);
                    }
                    // Team 1's a player starts in the serving slot P2.
                    inning.setNext_serve_position("P2");
                    mScene.setCurrent_inning(inning);
                }
            }

            // A finished scene hides all nine controls whatever the inning status.
            if (isSceneFinished) {// 比赛结束
                setServe.setVisibility(View.GONE);
                setReceive.setVisibility(View.GONE);
                random.setVisibility(View.GONE);
                start.setVisibility(View.GONE);
                changeTeamPosition.setVisibility(View.GONE);
                plusLeft.setVisibility(View.GONE);
                plusRight.setVisibility(View.GONE);
                rollback.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
            } else {
                // Status 0 shows the pre-match controls, status 1 the scoring controls, and status
                // 2 only next. changeTeamPosition is offered in states 0 and 1.
                switch (inningStartStatus) {
                    case 0:// 未开始
                        setServe.setVisibility(View.VISIBLE);
                        setReceive.setVisibility(View.VISIBLE);
                        random.setVisibility(View.VISIBLE);
                        start.setVisibility(View.VISIBLE);
                        changeTeamPosition.setVisibility(View.VISIBLE);
                        plusLeft.setVisibility(View.GONE);
                        plusRight.setVisibility(View.GONE);
                        rollback.setVisibility(View.GONE);
                        next.setVisibility(View.GONE);
                        break;
                    case 1:// 已开始
                        setServe.setVisibility(View.GONE);
                        setReceive.setVisibility(View.GONE);
                        random.setVisibility(View.GONE);
                        start.setVisibility(View.GONE);
                        changeTeamPosition.setVisibility(View.VISIBLE);
                        plusLeft.setVisibility(View.VISIBLE);
                        plusRight.setVisibility(View.VISIBLE);
                        rollback.setVisibility(View.VISIBLE);
                        next.setVisibility(View.GONE);
                        break;
                    case 2:// 结束
                        setServe.setVisibility(View.GONE);
                        setReceive.setVisibility(View.GONE);
                        random.setVisibility(View.GONE);
                        start.setVisibility(View.GONE);
                        changeTeamPosition.setVisibility(View.GONE);
                        plusLeft.setVisibility(View.GONE);
                        plusRight.setVisibility(View.GONE);
                        rollback.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
            type.setText(mScene.getCompetition_type());
            // A current_inning_position of 0 is shown as the first inning.
            inningPosition.setText("第" + (mScene.getCurrent_inning_position() + 1) + "局");
            refreshViewByOriginStatus();
        }
    }

    /**
     * 按当前对阵排位状态刷新界面
     */
    private void refreshViewByOriginStatus() {
        // Does nothing while mScene is null. It recomputes original from the current slots, so any
        // slot change followed by this call can flip the whole header.
        if (mScene != null) {
            original = isOriginal();
            LogUtils.e("original:" + original);

            if (original) {// 无需调整
                // Images fall back to app_default_team when the URL gives no image.
                BadmintonApp.displayImage(team1Imageview, mScene.getTeam_1_img_url(), R.drawable.app_default_team);
                BadmintonApp.displayImage(team2Imageview, mScene.getTeam_2_img_url(), R.drawable.app_default_team);
                team1TeamName.setText(mScene.getTeam_1_name());
                team2TeamName.setText(mScene.getTeam_2_name());
                team1Name1.setText(mScene.getTeam_1_a_name());
                team2Name1.setText(mScene.getTeam_2_a_name());
                if (mScene.getTeam_1_b_id() > 0) {
                    team1Name2.setText(mScene.getTeam_1_b_name());
                } else {
                    team1Name2.setText("");
                }
                if (mScene.getTeam_2_b_id() > 0) {
                    team2Name2.setText(mScene.getTeam_2_b_name());
                } else {
                    team2Name2.setText("");
                }
            } else {// 调整左右位置
                BadmintonApp.displayImage(team1Imageview, mScene.getTeam_2_img_url(), R.drawable.app_default_team);
                BadmintonApp.displayImage(team2Imageview, mScene.getTeam_1_img_url(), R.drawable.app_default_team);
                team1TeamName.setText(mScene.getTeam_2_name());
                team2TeamName.setText(mScene.getTeam_1_name());
                team1Name1.setText(mScene.getTeam_2_a_name());
                team2Name1.setText(mScene.getTeam_1_a_name());
                if (mScene.getTeam_2_b_id() > 0) {
                    team1Name2.setText(mScene.getTeam_2_b_name());
                } else {
                    team1Name2.setText("");
                }
                if (mScene.getTeam_1_b_id() > 0) {
                    team2Name2.setText(mScene.getTeam_1_b_name());
                } else {
                    team2Name2.setText("");
                }
            }

            // The court is redrawn only when a current inning exists; without one the score text
            // also keeps its old value.
            Inning currentInning = mScene.getCurrent_inning();
            if (currentInning != null) {
                if (original) {// 无需调整
                    currentScore.setText(currentInning.getScore_1() + "     :     " + currentInning.getScore_2());
                } else {// 调整左右位置后
                    currentScore.setText(currentInning.getScore_2() + "     :     " + currentInning.getScore_1());
                }
                badmintonCourt.notifyDataSetChanged();
            }

            // Copies entries one by one, so a null innings list leaves the list empty rather than
            // failing.
            inningList.clear();
            if (mScene.getInnings() != null) {
                for (Inning inning : mScene.getInnings()) {
                    inningList.add(inning);
                }
            }
            // The adapter reads original while binding rows, so it must be notified after original
            // was updated above.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 当前比赛是否已结束
     */
    public boolean isSceneFinished() {
        // Only a team competition can finish here, and a null scene or null innings list also
        // gives false. The win threshold is a majority of inning_count: 3 innings need 2 wins and
        // 5 need 3, since (5 + 1) / 2 = 3. An inning_count of 0 gives a threshold of 0.
        boolean result = false;
        if (!isPersonalPKCompetition) {// 团体赛
            if (mScene != null && mScene.getInnings() != null) {
                int totalInningCount = mScene.getInning_count();
                int winInningCount = (totalInningCount + 1) / 2;
                int totalScore = mScene.getTotal_score();
                int maxScore = mScene.getMax_score();
                if (BadmintonUtil.getTeam1WinInningCount(mScene.getInnings(), totalScore, maxScore) >= winInningCount ||
                        BadmintonUtil.getTeam2WinInningCount(mScene.getInnings(), totalScore, maxScore) >= winInningCount) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 获取局起始状态
     */
    private int getInningStartStatus() {
        // mScene is read before the null check, so callers must already have a non-null mScene.
        // Status 1 needs a non-empty serve position, and status 2 overrides it whenever
        // BadmintonUtil judges the score finished, even with no serve position.
        int result = 0;
        Inning inning = mScene.getCurrent_inning();
        if (mScene != null && inning != null) {
            if (inning != null && !TextUtils.isEmpty(inning.getNext_serve_position())) {
                result = 1;
            }

            int score1 = inning.getScore_1();
            int score2 = inning.getScore_2();
            int totalScore = mScene.getTotal_score();
            int maxScore = mScene.getMax_score();
            if (BadmintonUtil.isInningFinished(score1, score2, totalScore, maxScore)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * Returns false when either of team 1's non-empty names equals the name in P1 or P3. For
     * example, after a side change team 1's a player sits in P1, so the result is false. With no
     * current inning the right-side names stay null, equals never matches, and the result is true.
     */
    private boolean isOriginal() {
        boolean result = true;
        String team1NameA = mScene.getTeam_1_a_name();
        String team1NameB = mScene.getTeam_1_b_name();
        String rightNameA = null;
        String rightNameB = null;
        Inning inning = mScene.getCurrent_inning();
        if (inning != null) {
            if (inning.getP1() != null) {
                rightNameA = inning.getP1().getName();
            } else {
                rightNameA = "";
            }
            if (inning.getP3() != null) {
                rightNameB = inning.getP3().getName();
            } else {
                rightNameB = "";
            }
        }

        // Empty team names are skipped so that an empty slot name cannot count as a match.
        if (!TextUtils.isEmpty(team1NameA) && team1NameA.equals(rightNameA)) {
            result = false;
        }
        if (!TextUtils.isEmpty(team1NameA) && team1NameA.equals(rightNameB)) {
            result = false;
        }
        if (!TextUtils.isEmpty(team1NameB) && team1NameB.equals(rightNameA)) {
            result = false;
        }
        if (!TextUtils.isEmpty(team1NameB) && team1NameB.equals(rightNameB)) {
            result = false;
        }

        return result;
    }

    /**
     * Retries only while no load has succeeded, so a tap after success does nothing.
     */
    @OnClick(R.id.refereeing_nodata_rl)
    public void onClickNoData(View view) {
        if (!succeedReceiveData) {
            firstRequestData();
        }
    }

    /**
     * Offers every occupied slot (id above 0) in the order P0, P1, P2, P3. The chosen player is
     * moved into the serving slot by changeServe.
     */
    @OnClick(R.id.refereeing_set_serve)
    public void onClickSetServe(View view) {
        final List<BaseIN> players = new ArrayList<>();
        if (mScene != null && mScene.getCurrent_inning() != null) {
            Inning inning = mScene.getCurrent_inning();
            if (inning.getP0() != null && inning.getP0().getId() > 0) {
                players.add(inning.getP0());
            }
            if (inning.getP1() != null && inning.getP1().getId() > 0) {
                players.add(inning.getP1());
            }
            if (inning.getP2() != null && inning.getP2().getId() > 0) {
                players.add(inning.getP2());
            }
            if (inning.getP3() != null && inning.getP3().getId() > 0) {
                players.add(inning.getP3());
            }

            List<String> names = new ArrayList<String>();
            BaseIN b;
            for (int i=0; i<players.size(); i++) {
                b = players.get(i);
                if (b != null && b.getName() != null) {
                    names.add(b.getName());
                }
            }
            DialogManager.showListDialog(this, "请选择发球队员", names, new DialogManager.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialogInterface) {

                }

                @Override
                public void onItemSelect(DialogInterface dialogInterface, int position) {
                    // position indexes players; the size check ignores any index beyond the list.
                    if (players.size() > position) {
                        changeServe(players.get(position).getId());
                        badmintonCourt.notifyDataSetChanged();
                        hasSetServePlayer = true;
                    }
                }

                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });
        }
    }

    /**
     * A player found in P1 or P3 serves from the right and anyone else from the left. The chosen
     * player ends in P2 on the left or P1 on the right. For example, picking team 1's b player in
     * P0 swaps P0 and P2, and the serve position becomes "P2".
     */
    private void changeServe(long id) {
        if (mScene != null && mScene.getCurrent_inning() != null) {
            Inning inning = mScene.getCurrent_inning();
            boolean isLeft = true;
            if (inning.getP1() != null && inning.getP1().getId() == id) {
                isLeft = false;
            }
            if (inning.getP3() != null && inning.getP3().getId() == id) {
                isLeft = false;
            }

            if (isLeft) {
                inning.setNext_serve_position("P2");
                if (inning.getP0() != null && inning.getP0().getId() == id) {
                    changeLeftPlayer();
                }
            } else {
                inning.setNext_serve_position("P1");
                if (inning.getP3() != null && inning.getP3().getId() == id) {
                    changeRightPlayer();
                }
            }
        }
    }

    /**
     * Requires a server first. Receivers are taken from the side opposite the serving side, and
     * the chosen one is moved by changeReceive.
     */
    @OnClick(R.id.refereeing_set_receive)
    public void onClickSetReceive(View view) {
        if (hasSetServePlayer) {
            if (mScene != null && mScene.getCurrent_inning() != null) {
                Inning inning = mScene.getCurrent_inning();
                boolean isLeft = true;
                String nextServePosition = inning.getNext_serve_position();
                // A serve position naming P1 or P3 means the right side serves, so the receivers
                // come from P0 and P2.
                if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P3"))) {
                    isLeft = false;
                }
                final List<BaseIN> players = new ArrayList<>();
                if (isLeft) {
                    if (inning.getP1() != null && inning.getP1().getId() > 0) {
                        players.add(inning.getP1());
                    }
                    if (inning.getP3() != null && inning.getP3().getId() > 0) {
                        players.add(inning.getP3());
                    }
                } else {
                    if (inning.getP0() != null && inning.getP0().getId() > 0) {
                        players.add(inning.getP0());
                    }
                    if (inning.getP2() != null && inning.getP2().getId() > 0) {
                        players.add(inning.getP2());
                    }
                }

                List<String> names = new ArrayList<String>();
                BaseIN b;
                for (int i=0; i<players.size(); i++) {
                    b = players.get(i);
                    if (b != null && b.getName() != null) {
                        names.add(b.getName());
                    }
                }
                DialogManager.showListDialog(this, "请选择接发球队员", names, new DialogManager.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialogInterface) {

                    }

                    @Override
                    public void onItemSelect(DialogInterface dialogInterface, int position) {
                        if (players.size() > position) {
                            changeReceive(players.get(position).getId());
                            badmintonCourt.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });
            }
        } else {
            // Shown instead of the receiver list until a server has been set.
            DialogManager.showDialog(this, -1, "", "请先设置发球队员", "ok", "", null);
        }
    }

    /**
     * Moves the chosen receiver into P2 when found in P0, or into P1 when found in P3. A receiver
     * already in P1 or P2 is left in place.
     */
    private void changeReceive(long id) {
        if (mScene != null && mScene.getCurrent_inning() != null) {
            Inning inning = mScene.getCurrent_inning();
            if (inning.getP0() != null && inning.getP0().getId() == id) {
                changeLeftPlayer();
            }
            if (inning.getP3() != null && inning.getP3().getId() == id) {
                changeRightPlayer();
            }
        }
    }

    /**
     * Swaps the P0 and P2 occupants, either of which may be null. It does nothing without a
     * current inning, and it does not redraw; callers refresh the court themselves.
     */
    public void changeLeftPlayer() {
        if (mScene != null && mScene.getCurrent_inning() != null) {
            Inning inning = mScene.getCurrent_inning();
            BaseIN temp1 = inning.getP0();
            BaseIN temp2 = inning.getP2();
            inning.setP0(temp2);
            inning.setP2(temp1);
        }
    }

    /**
     * Swaps the P1 and P3 occupants under the same rules as changeLeftPlayer.
     */
    public void changeRightPlayer() {
        if (mScene != null && mScene.getCurrent_inning() != null) {
            Inning inning = mScene.getCurrent_inning();
            BaseIN temp1 = inning.getP1();
            BaseIN temp2 = inning.getP3();
            inning.setP1(temp2);
            inning.setP3(temp1);
        }
    }

    /**
     * Coin toss: nextInt(2) gives 0 or 1 with equal chance, and the result is shown as one of two
     * large characters in a dialog. No state changes.
     */
    @OnClick(R.id.refereeing_random)
    public void onClickRandom(View view) {
        final TextView tv = new TextView(this);
        Random random = new Random();
        if (random.nextInt(2) == 0) {
            tv.setText("正");
        } else {
            tv.setText("反");
        }
        tv.setTextSize(160f);
        tv.setGravity(Gravity.CENTER);
        DialogManager.showDialog(this, tv);
    }

    /**
     * Needs both teams' a player. refreshViewByStartStatus runs first, so inningStartStatus moves
     * from 0 to 1 because the placeholder has a serve position. sendInningScore then reports
     * status 1 with the current slots and no winner id.
     */
    @OnClick(R.id.refereeing_start)
    public void onClickStart(View view) {
        if (mScene != null && mScene.getTeam_1_a_id() > 0 && mScene.getTeam_2_a_id() > 0) {
            refreshViewByStartStatus();
            sendInningScore(null);
        } else {
            DialogManager.showToast(this, "对阵表未提交完，不能开始比赛");
        }
    }

    /**
     * Moves each team to the other side of the court. Nothing is sent to the server here, so the
     * new slots reach it only with the next sendInningScore.
     */
    @OnClick(R.id.refereeing_change_team_position)
    public void onClickChangeTeamPosition(View view) {
        if (mScene != null && mScene.getCurrent_inning() != null) {
            Inning inning = mScene.getCurrent_inning();
            // 左右队员位置互换
            BaseIN temp1 = inning.getP0();
            // P0 goes to P3 and P2 goes to P1, so both players of the left team cross to the
            // right, and the right team crosses the other way.
            inning.setP0(inning.getP3());
            inning.setP3(temp1);
            temp1 = inning.getP1();
            inning.setP1(inning.getP2());
            inning.setP2(temp1);

            // 发球位置修改
            String nextServePosition = inning.getNext_serve_position();
            // The serve position is mirrored the same way, so the same player keeps serving. For
            // example, a server in P2 moves to P1 and "P2" becomes "P1". A null position is left
            // null.
            if (nextServePosition != null) {
                if (nextServePosition.contains("P0")) {
                    inning.setNext_serve_position("P3");
                } else if (nextServePosition.contains("P1")) {
                    inning.setNext_serve_position("P2");
                } else if (nextServePosition.contains("P2")) {
                    inning.setNext_serve_position("P1");
                } else if (nextServePosition.contains("P3")) {
                    inning.setNext_serve_position("P0");
                }
            }

            // Recomputes original from the new slots, which swaps the header, score text and
            // inning list columns.
            refreshViewByOriginStatus();
        }
    }

    /**
     * Left-side point. The point goes to whichever team is shown on the left: team 1 while
     * original, otherwise team 2. winTeamId holds the scoring team's id, which is sent as
     * win_team_id.
     */
    @OnClick(R.id.refereeing_plus_left)
    public void onClickPlusLeft(View view) {
        // A null current inning is only logged. Any exception raised during the update is also
        // logged, after any changes already made to the inning.
        try {
            if (mScene != null && mScene.getCurrent_inning() != null) {
                final Inning inning = mScene.getCurrent_inning();
                String winTeamId = "";
                if (original) {// 无需调整
                    winTeamId = String.valueOf(mScene.getTeam_1_id());
                    inning.setScore_1(inning.getScore_1() + 1);
                    String nextServePosition = inning.getNext_serve_position();
                    // Doubles: the previous serve position is read before any swap. If the new
                    // score is even and the last serve was from P0 or P3, both sides swap; if it
                    // is odd and the serve was from P1 or P2, both sides swap. For example, score
                    // 0 to 1 after a serve from "P2" swaps both pairs.
                    if (BadmintonUtil.isTwoPlayer(mScene.getCompetition_type())) {
                        if (inning.getScore_1() % 2 == 0) {
                            if (nextServePosition != null && (nextServePosition.contains("P0") || nextServePosition.contains("P3"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                        if (inning.getScore_1() % 2 == 1) {
                            if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P2"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                    } else {
                        // Singles: if the left side served (P0 or P2), its player moves between P0
                        // and P2, so a player serving from P2 who makes the score 1 moves to P0.
                        if (nextServePosition != null && (nextServePosition.contains("P0") || nextServePosition.contains("P2"))) {
                            changeLeftPlayer();
                        }
                    }
                    // 发球位置修改
                    if (inning.getScore_1() % 2 == 0) {
                        // The left side serves next from P2 on an even score and from P0 on an odd
                        // one; the example above ends with "P0".
                        inning.setNext_serve_position("P2");
                    } else {
                        inning.setNext_serve_position("P0");
                    }
                } else {// 调整左右位置后
                    // Same rules as above, applied to score_2, because after a side change team 2
                    // occupies the left side.
                    winTeamId = String.valueOf(mScene.getTeam_2_id());
                    inning.setScore_2(inning.getScore_2() + 1);
                    String nextServePosition = inning.getNext_serve_position();
                    if (BadmintonUtil.isTwoPlayer(mScene.getCompetition_type())) {
                        if (inning.getScore_2() % 2 == 0) {
                            if (nextServePosition != null && (nextServePosition.contains("P0") || nextServePosition.contains("P3"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                        if (inning.getScore_2() % 2 == 1) {
                            if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P2"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                    } else {
                        if (nextServePosition != null && (nextServePosition.contains("P0") || nextServePosition.contains("P2"))) {
                            changeLeftPlayer();
                        }
                    }
                    // 发球位置修改
                    if (inning.getScore_2() % 2 == 0) {
                        inning.setNext_serve_position("P2");
                    } else {
                        inning.setNext_serve_position("P0");
                    }
                }
                // dealAfterAddScore runs before the send, so a point that ends the inning is
                // reported with inningStartStatus already recomputed to 2.
                dealAfterAddScore();
                sendInningScore(winTeamId);
            } else {
                LogUtils.e("修改比分时，当前局信息为空");
            }
        } catch (Exception e) {
            LogUtils.e("修改比分，左侧加分时，异常", e);
        }
    }

    /**
     * Mirror of onClickPlusLeft for the right side: team 2 scores while original, otherwise team
     * 1. The scoring team's id is sent as win_team_id.
     */
    @OnClick(R.id.refereeing_plus_right)
    public void onClickPlusRight(View view) {
        try {
            if (mScene != null && mScene.getCurrent_inning() != null) {
                final Inning inning = mScene.getCurrent_inning();
                String winTeamId = "";
                if (original) {// 无需调整
                    winTeamId = String.valueOf(mScene.getTeam_2_id());
                    inning.setScore_2(inning.getScore_2() + 1);
                    String nextServePosition = inning.getNext_serve_position();
                    // Doubles uses the same parity and serve-slot conditions as the left side and
                    // also swaps both sides.
                    if (BadmintonUtil.isTwoPlayer(mScene.getCompetition_type())) {
                        if (inning.getScore_2() % 2 == 0) {
                            if (nextServePosition != null && (nextServePosition.contains("P0") || nextServePosition.contains("P3"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                        if (inning.getScore_2() % 2 == 1) {
                            if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P2"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                    } else {
                        // Singles: if the right side served (P1 or P3), its player moves between
                        // P1 and P3.
                        if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P3"))) {
                            changeRightPlayer();
                        }
                    }
                    // 发球位置修改
                    if (inning.getScore_2() % 2 == 0) {
                        // The right side serves next from P1 on an even score and from P3 on an
                        // odd one.
                        inning.setNext_serve_position("P1");
                    } else {
                        inning.setNext_serve_position("P3");
                    }
                } else {// 调整左右位置后
                    winTeamId = String.valueOf(mScene.getTeam_1_id());
                    inning.setScore_1(inning.getScore_1() + 1);
                    String nextServePosition = inning.getNext_serve_position();
                    if (BadmintonUtil.isTwoPlayer(mScene.getCompetition_type())) {
                        if (inning.getScore_1() % 2 == 0) {
                            if (nextServePosition != null && (nextServePosition.contains("P0") || nextServePosition.contains("P3"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                        if (inning.getScore_1() % 2 == 1) {
                            if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P2"))) {
                                changeLeftPlayer();
                                changeRightPlayer();
                            }
                        }
                    } else {
                        if (nextServePosition != null && (nextServePosition.contains("P1") || nextServePosition.contains("P3"))) {
                            changeRightPlayer();
                        }
                    }
                    // 发球位置修改
                    if (inning.getScore_1() % 2 == 0) {
                        inning.setNext_serve_position("P1");
                    } else {
                        inning.setNext_serve_position("P3");
                    }
                }
                dealAfterAddScore();
                sendInningScore(winTeamId);
            } else {
                LogUtils.e("修改比分时，当前局信息为空");
            }
        } catch (Exception e) {
            LogUtils.e("修改比分，左侧加分时，异常", e);
        }
    }

    /**
     * 加分后刷新界面，判断本局比赛是否已结束，若已结束，提示开始下一局
     */
    private void dealAfterAddScore() {
        // Redraws the score and court first. If the inning is now finished, the final score is
        // copied into the innings list, the full refresh shows only next (or hides everything when
        // the scene is over), and the next-inning dialog opens at once.
        refreshViewByOriginStatus();
        if (getInningStartStatus() == 2) {
            // isSceneFinished counts wins from the innings list, not from current_inning. The
            // final score is copied there before refreshViewByStartStatus, so a deciding point
            // finishes the scene at once: every control is hidden and onClickNext shows nothing.
            // If the position is out of range or the entry is null, the copy is skipped.
            if (mScene != null && mScene.getInnings() != null && mScene.getCurrent_inning_position() >= 0 &&
                    mScene.getInnings().size() > mScene.getCurrent_inning_position() &&
                    mScene.getInnings().get(mScene.getCurrent_inning_position()) != null &&
                    mScene.getCurrent_inning() != null) {
                Inning realInning = mScene.getInnings().get(mScene.getCurrent_inning_position());
                Inning currentInning = mScene.getCurrent_inning();
                realInning.setScore_1(currentInning.getScore_1());
                realInning.setScore_2(currentInning.getScore_2());
            }
            // This also recomputes inningStartStatus to 2, the value sendInningScore then reports.
            refreshViewByStartStatus();
            onClickNext(null);
        }
    }

    @OnClick(R.id.refereeing_rollback)
    public void onClickRollback(View view) {
        // Asks for confirmation; only OK triggers the rollback request.
        DialogManager.showDialog(this, -1, "回退", "回退一步？", "确定", "取消", new DialogManager.DialogCallback() {
            @Override
            public void onOk(DialogInterface dialogInterface) {
                rollbackRequestData();
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }

            @Override
            public void onItemSelect(DialogInterface dialogInterface, int index) {

            }
        });
    }

    /**
     * Reloads the scene with a progress dialog. It passes 1 where firstRequestData passes 0 and
     * adds a leading 30000 argument. Every callback closes the progress dialog.
     */
    private void rollbackRequestData() {
        competitionService.getTimelySceneScore(30000, sceneId, 1, sceneResultUrl, new BaseServiceCallBack<Scene>(){

            @Override
            public void onStart() {
                DialogManager.showProgressDialog(RefereeingActivity.this, 0, "...", true, false, false);
            }

            @Override
            public void onSuccess(Scene scene) {
                DialogManager.closeProgressDialog();
                // The whole scene is replaced, so a local side change or serve choice not yet sent
                // is dropped. There is no succeedReceiveData guard here, so every success applies.
                mScene = scene;
                if (mScene != null && mScene.getCurrent_inning() != null) {
                    // The id is re-read before the refresh, for the same reason as in the first
                    // load.
                    inningId = mScene.getCurrent_inning().getId();
                }
                refreshViewByStartStatus();
            }

            @Override
            public void onFailed(int type, String showMessage, String detailMessage) {
                DialogManager.closeProgressDialog();
                switch (type) {
                    case ERROR_TYPE_SESSION_TIMEOUT:// session时效或其他返回消息错误
                        DialogManager.showToast(RefereeingActivity.this, "session超时，请重新登陆");
                        ActivityUtil.reLogin(RefereeingActivity.this);
                        break;
                    case ERROR_TYPE_NODATA:// 查不到数据
                        DialogManager.showToast(RefereeingActivity.this, "不存在该场比赛");
                        RefereeingActivity.this.finish();
                        break;
                    default:
                        // Unlike the first load, other failures show the message from the service.
                        DialogManager.showToast(RefereeingActivity.this, showMessage);
                        break;
                }
            }

            @Override
            public void onCancel() {
                DialogManager.closeProgressDialog();
            }

        });
    }

    @OnClick(R.id.refereeing_next)
    public void onClickNext(View view) {
        // Does nothing once the scene is over. It expects a current inning, as only the status-2
        // state reaches it.
        if (!isSceneFinished()) {
            String msg = "第" + (mScene.getCurrent_inning_position() + 1) + "局结束，比分 " +
                    mScene.getCurrent_inning().getScore_1() + ":" + mScene.getCurrent_inning().getScore_2();
            DialogManager.showDialog(this, -1, "开始下一局", msg, "确定", "", new DialogManager.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialogInterface) {
                    // Starts a fresh instance for the same scene and closes this one, so the next
                    // inning is loaded again through firstRequestData with a reset
                    // hasSetServePlayer.
                    Intent intent = new Intent(RefereeingActivity.this, RefereeingActivity.class);
                    intent.putExtra(SCENE_ID, sceneId);
                    intent.putExtra(IS_PERSONAL_PK_COMPETITION, isPersonalPKCompetition);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }

                @Override
                public void onItemSelect(DialogInterface dialogInterface, int index) {

                }
            });
        }
    }

    /**
     * Posts a form-style map. The callback overrides none of its methods, so nothing here reacts
     * to the reply, and local state is not rolled back if the post fails. Does nothing without a
     * current inning.
     */
    private void sendInningScore(String winTeamId) {
        Inning inning = mScene.getCurrent_inning();
        if (inning != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            // Uses the stored inningId, because the current inning may be a placeholder without
            // the server id.
            paramsMap.put("competitionMatchPath.inning_id", String.valueOf(inningId));
            // Left out when winTeamId is null or empty, as in the call from onClickStart.
            if (!TextUtils.isEmpty(winTeamId)) {
                paramsMap.put("competitionMatchPath.win_team_id", winTeamId);
            }
            paramsMap.put("competitionMatchPath.team1_score", String.valueOf(inning.getScore_1()));
            paramsMap.put("competitionMatchPath.team2_score", String.valueOf(inning.getScore_2()));
            // Each slot is sent only when occupied by an id above 0, so singles send p1 and p2
            // only with the initial layout.
            if (inning.getP0() != null && inning.getP0().getId() > 0) {
                paramsMap.put("competitionMatchPath.p0", String.valueOf(inning.getP0().getId()));
            }
            if (inning.getP1() != null && inning.getP1().getId() > 0) {
                paramsMap.put("competitionMatchPath.p1", String.valueOf(inning.getP1().getId()));
            }
            if (inning.getP2() != null && inning.getP2().getId() > 0) {
                paramsMap.put("competitionMatchPath.p2", String.valueOf(inning.getP2().getId()));
            }
            if (inning.getP3() != null && inning.getP3().getId() > 0) {
                paramsMap.put("competitionMatchPath.p3", String.valueOf(inning.getP3().getId()));
            }
            if (!TextUtils.isEmpty(inning.getNext_serve_position())) {
                paramsMap.put("competitionMatchPath.next_serve_position", inning.getNext_serve_position());
            }
            // Sends the stored status: 1 during play, or 2 on the finishing point after
            // dealAfterAddScore recomputed it.
            paramsMap.put("competitionMatchPath.status", String.valueOf(inningStartStatus));

            refereeService.setInningScore(10000, inningScoreUrl, paramsMap, new BaseServiceCallBack<Object>(){})  ;
        }
    }

    /**
     * Binds one row per inning in inningList, reading the activity's original flag so the columns
     * follow the displayed team order.
     */
    class InningListAdapter extends CommonAdapter<Inning> {
        public InningListAdapter(Context context, List<Inning> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);

        }

        @Override
        public View convert(ViewHolder holder, Inning inning, int i) {
            try {
                if (inning != null) {
                    if (holder.get(R.id.timelyscore_listview_item_tv2) != null ) {
                        ((TextView) holder.get(R.id.timelyscore_listview_item_tv2)).setText("第" + (i+1) + "局");
                    }

                    if (original) {
                        if (holder.get(R.id.timelyscore_listview_item_tv1) != null ) {
                            ((TextView) holder.get(R.id.timelyscore_listview_item_tv1)).setText(String.valueOf(inning.getScore_1()));
                        }

                        if (holder.get(R.id.timelyscore_listview_item_tv3) != null ) {
                            ((TextView) holder.get(R.id.timelyscore_listview_item_tv3)).setText(String.valueOf(inning.getScore_2()));
                        }
                    } else {
                        if (holder.get(R.id.timelyscore_listview_item_tv1) != null ) {
                            ((TextView) holder.get(R.id.timelyscore_listview_item_tv1)).setText(String.valueOf(inning.getScore_2()));
                        }

                        if (holder.get(R.id.timelyscore_listview_item_tv3) != null ) {
                            ((TextView) holder.get(R.id.timelyscore_listview_item_tv3)).setText(String.valueOf(inning.getScore_1()));
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e("异常", e);
            }
            return holder.convertView;
        }
    }

    /**
     * Feeds BadmintonCourt from mScene's current inning at draw time. It keeps no state of its
     * own.
     */
    class TimelyScoreBadmintionCourtAdapter implements BadmintonCourt.BadmintionCourtAdapter {

        @Override
        public String getName(int position) {
            String result = "";
            if (mScene != null && mScene.getCurrent_inning() != null) {
                Inning inning = mScene.getCurrent_inning();
                switch (position) {
                    case 0:
                        if (inning.getP0() != null) {
                            result = inning.getP0().getName();
                        }else {
                            result ="";
                        }
                        break;
                    case 1:
                        if (inning.getP1() != null) {
                            result = inning.getP1().getName();
                        }else {
                            result ="";
                        }
                        break;
                    case 2:
                        if (inning.getP2() != null) {
                            result = inning.getP2().getName();
                        }else {
                            result ="";
                        }
                        break;
                    case 3:
                        if (inning.getP3() != null) {
                            result = inning.getP3().getName();
                        }else {
                            result ="";
                        }
                        break;
                    default:
                        break;
                }
            } 
            return result;
        }

        @Override
        public int getSeverPosition() {
            // Parses the serve position by checking for P0, P1, P2, P3 in that order. A missing
            // inning or a null or unmatched position returns 0, so the court then marks slot 0.
            int result = 0;
            if (mScene != null && mScene.getCurrent_inning() != null && mScene.getCurrent_inning().getNext_serve_position() != null) {
                String position = mScene.getCurrent_inning().getNext_serve_position();
                if (position.contains("P0")) {
                    result = 0;
                } else if (position.contains("P1")) {
                    result = 1;
                } else if (position.contains("P2")) {
                    result = 2;
                } else if (position.contains("P3")) {
                    result = 3;
                }
            } 
            return result;
        }
        
    }

}
