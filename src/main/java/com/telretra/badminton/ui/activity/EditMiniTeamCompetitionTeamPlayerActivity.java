/*
 * Lets the user edit the players of the mini-competition team whose id arrives in the
 * "MiniTeamCombatId" extra. The first time the screen starts, the team's players are fetched into
 * a paged bean whose list is also given to the grid adapter. Tapping the last grid cell opens the
 * person chooser, and its result replaces the whole list. Tapping any other cell asks before
 * removing that player. Submitting sends the remaining ids as one comma-joined string and closes
 * the screen on success, so nothing changes on the server until then.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.operation.SeveralBaseINSI;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.ui.adapter.EditMiniCompetitionTeamPlayerAdapter;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 编辑小组赛用户界面
 */
@ContentView(R.layout.edit_mini_team_competition_team_player)
public class EditMiniTeamCompetitionTeamPlayerActivity extends Activity {

    /**
     * Both URLs are resolved once in onCreate, and userService is created there too, before
     * initView runs.
     */
    private UserService userService;
    private String userListUrl;
    private String editPlayersUrl;

    /*传入的数据*/
    /*小组赛队伍id*/
    private String miniTeamcombatId;

    @ViewInject(R.id.edit_mini_team_competition_player_gv)
    private GridView gv;
    private EditMiniCompetitionTeamPlayerAdapter adapter;
    /**
     * Its list is handed to the adapter in initView, so every load, replace or delete goes through
     * this bean and is then followed by notifyDataSetChanged.
     */
    private QTPageBean<BaseINSI> datas;
    /*队员已向服务器请求*/
    private boolean requested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only logged, which leaves the activity open with whatever
        // was initialised before the failure.
        try {
            ViewUtils.inject(this);
            initTitleLayout();

            /*数据传入*/
            Intent intent = getIntent();
            if (intent != null) {
                miniTeamcombatId = intent.getStringExtra("MiniTeamCombatId");
            }
            // Without a team id neither loading nor submitting has a target, so the screen closes;
            // the return skips building the bean and views on a finishing activity.
            if (miniTeamcombatId == null) {
                DialogManager.showToast(this, "数据传入错误");
                finish();
                return;
            }

            // The page size comes from Global.Badminton_REQUEST_COUNT; the helper tells the bean
            // where an item sits in its list.
            datas = new QTPageBean<BaseINSI>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<BaseINSI>() {
                @Override
                public int getPosition(List<BaseINSI> list, BaseINSI be) {
                    int position = -1;
                    for (int i = 0; i < list.size(); i++) {
                        // Matches by getId and skips a null entry or a null target; for ids 5, 7,
                        // 9 and a target with id 7 it returns 1, and with no match it returns -1.
                        if (list.get(i) != null && be != null && list.get(i).getId() == be.getId()) {
                            position = i;
                            break;
                        }
                    }
                    return position;
                }
            });

            userListUrl = BadmintonApp.getUrl(R.string.url_competition_get_user_list);
            editPlayersUrl = BadmintonApp.getUrl(R.string.url_competition_edit_user_mini_competition_team);
            userService = new UserService();

            initView();
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * 头部布局
     */
    private void initTitleLayout() {
        TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.edit_mini_team_competition_team_player);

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

    /**
     * 初始化界面
     */
    private void initView() {
        // Must run after datas is built in onCreate, since the adapter is constructed on
        // datas.getDatas().
        adapter = new EditMiniCompetitionTeamPlayerAdapter(this, datas.getDatas());
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealOnItemClick(position);
            }
        });
    }

    /**
     * 处理gridview点击事件
     *
     * @param position
     */
    private void dealOnItemClick(final int position) {
        LogUtils.e("dealOnItemClick   position:" + position);
        // The last adapter position is treated as the add cell: with getCount() of 4, position 3
        // opens the chooser and positions 0 to 2 ask for deletion.
        if (position == adapter.getCount() - 1) {
            Intent intent = new Intent(this, ChoosePersonsActivity.class);
            intent.putExtra("Key", "all");
            startActivityForResult(intent, ChoosePersonsActivity.REQUEST_CODE);
        } else { //删除
            DialogManager.showDialog(this, -1, "", "是否删除？", getResources().getString(R.string.app_ok), getResources().getString(R.string.app_cancel), new DialogManager.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    // position is final so the dialog callback removes the cell that was tapped,
                    // not one chosen later.
                    deletePlayer(position);
                }

                @Override
                public void onItemSelect(DialogInterface dialog, int id) {

                }

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChoosePersonsActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The chooser's list replaces every current player through refreshAll rather than
                // being appended; a cancelled result or a missing list leaves the grid as it was.
                SeveralBaseINSI sbinsi = (SeveralBaseINSI) data.getSerializableExtra("Result");
                if (sbinsi != null && sbinsi.getmList() != null) {
                    List<BaseINSI> list = sbinsi.getmList();
                    datas.refreshAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 删除队员
     *
     * @param position 队员在列表中的位置
     */
    private void deletePlayer(int position) {
        // Only the local list changes; the server learns of the removal only when the list is
        // submitted.
        datas.removeAt(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Players are loaded from the server the first time the screen shows. Afterwards, as when
        // returning from the chooser, the grid keeps what was chosen or deleted here.
        if (!requested) {
            // The flag is set before the request starts, so an onStart that comes while the
            // request is still running does not fetch again.
            requested = true;
            requestData();
        }
    }

    /**
     * 获得该队所有队员
     */
    private void requestData() {
        // The bean itself is passed to the service, and onSuccess ignores its argument and only
        // refreshes the grid, so the grid shows whatever the service placed in datas.
        userService.getUserList(datas, "competition_team", miniTeamcombatId, "1", userListUrl, new BaseServiceCallBack<List<BaseINSI>>() {
            @Override
            public void onSuccess(List<BaseINSI> o) {
                DialogManager.closeProgressDialog();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                DialogManager.showProgressDialog(EditMiniTeamCompetitionTeamPlayerActivity.this, 0, getString(R.string.app_wait), true, false, true);
            }

            @Override
            public void onFailed(int type, String showMessage, String detailMessage) {
                // A failed load only closes the progress dialog; no message is shown and the grid
                // keeps its current contents.
                DialogManager.closeProgressDialog();
            }

            @Override
            public void onCancel() {
                DialogManager.closeProgressDialog();
            }
        });
    }

    /**
     * 提交按钮
     *
     * @param view
     */
    @OnClick(R.id.registerBtn)
    public void onClickSubmit(View view) {
        // An empty team is never submitted; the user gets a toast and stays on the screen.
        if (datas.size() == 0) {
            DialogManager.showToast(this, "请选择队员");
            return;
        }
        String players = datasToString(datas);
        userService.editMiniCompetitionTeamPlayers(miniTeamcombatId, players, editPlayersUrl, new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                DialogManager.closeProgressDialog();
                finish();
            }

            @Override
            public void onStart() {
                DialogManager.showProgressDialog(EditMiniTeamCompetitionTeamPlayerActivity.this, 0, getString(R.string.app_wait), true, false, true);
            }

            @Override
            public void onFailed(int type, String showMessage, String detailMessage) {
                DialogManager.closeProgressDialog();
                // On a session timeout the user gets a toast and is sent to log in again; the
                // switch then ends, so the showMessage toast below appears for every failure type.
                switch (type){
                    case ERROR_TYPE_SESSION_TIMEOUT:
                        DialogManager.showToast(EditMiniTeamCompetitionTeamPlayerActivity.this, "session超时，请重新登陆");
                        ActivityUtil.reLogin(EditMiniTeamCompetitionTeamPlayerActivity.this);
                        break;
                }
                DialogManager.showToast(EditMiniTeamCompetitionTeamPlayerActivity.this, showMessage);
            }

            @Override
            public void onCancel() {
                DialogManager.closeProgressDialog();
            }
        });
    }

    /**
     * 把datas中的id由","隔开变成字符串
     *
     * @param datas
     * @return
     */
    private String datasToString(QTPageBean<BaseINSI> datas) {
        // Joins the non-null ids in list order, adding a comma after every index but the last: ids
        // 3, 8, 12 give "3,8,12", and ids 3, null, 8 give "3,8".
        StringBuffer sb = new StringBuffer();
        List<BaseINSI> list = datas.getDatas();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            BaseINSI tinsi = list.get(i);
            if (tinsi != null) {
                sb.append(tinsi.getId());
                if (i != count - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

}
