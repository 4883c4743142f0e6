/*
 * Shows the result of one team combat, picked by a long id that comes in the intent. The header
 * holds both teams' images and names, the area code and the score, and below it an expandable list
 * shows the scenes. Every onStart asks CompetitionService for the result again; while the request
 * runs a progress dialog is shown, and every way the request ends closes it. On success the header
 * is filled in, the adapter is told its data changed, and every group is expanded. Tapping a group
 * or a child opens TimelyScoreActivity with the id of the scene at that group position.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.entity.pojo.TeamCombat;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.TeamCombatDetaiAdapter;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.teamcombatdetail)
public class TeamCombatDetailActivity extends Activity {
	/**
	 * Intent extra key; a missing extra or a value of 0 is treated as bad input.
	 */
	public static final String TEAMCOMBAT_ID = "TeamCombatId";
	private long teamcombatId = 0;

	private CompetitionService competitionService;
	/**
	 * Passed to the service with the id; the adapter is built over the list from datas.getDatas(),
	 * and refreshView only notifies it, so the rows show whatever that same list holds after the
	 * request.
	 */
	private QTPageBean<Scene> datas;
	private String url;

	private TeamCombatDetaiAdapter adapter;

	@ViewInject(R.id.competitiondetail_leftiv)
	private ImageView leftiv;
	@ViewInject(R.id.competitiondetail_lefttv)
	private TextView lefttv;
	@ViewInject(R.id.competitiondetail_middletv1)
	private TextView middletv1;
	@ViewInject(R.id.competitiondetail_middletv2)
	private TextView middletv2;
	@ViewInject(R.id.competitiondetail_rightiv)
	private ImageView rightiv;
	@ViewInject(R.id.competitiondetail_righttv)
	private TextView righttv;
	@ViewInject(R.id.teamcombatdetail_elv)
	private ExpandableListView elv;

	private TeamCombat mTeamCombat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent != null && intent.getExtras() != null) {
				teamcombatId = intent.getLongExtra(TEAMCOMBAT_ID, 0);
			}
			// 0 is both the default and the rejection value, so an extra that really holds 0 is
			// refused too.
			if (teamcombatId == 0) {
				DialogManager.showToast(this, "数据传入错误");
				finish();
				// Finishing inside onCreate makes Android go straight to onDestroy, so onStart,
				// which needs competitionService, does not run after this early return.
				return;
			}
			ViewUtils.inject(this);
			initTitleLayout();
			initData();
			initView();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initData() {
		datas = new QTPageBean<Scene>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Scene>() {
			@Override
			public int getPosition(List<Scene> datas, Scene t) {
				return -1;
			}
		});
		url = BadmintonApp.getUrl(R.string.url_competition_teamcombat_result);
		competitionService = new CompetitionService();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back from TimelyScoreActivity
		// fetches the result again and refreshes the list.
		competitionService.getCompetitionTeamCombatResult(datas, String.valueOf(teamcombatId), url, new BaseServiceCallBack<TeamCombat>() {

			@Override
			public void onSuccess(TeamCombat object) {
				DialogManager.closeProgressDialog();
				mTeamCombat = object;
				refreshView();
			}

			@Override
			public void onStart() {
				// The dialog opens when the request starts; onSuccess, onFailed and onCancel each
				// close it.
				DialogManager.showProgressDialog(TeamCombatDetailActivity.this, 0, getString(R.string.app_wait), true, false, true);
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				DialogManager.closeProgressDialog();
			}

			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.teamcombatdetail_title);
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
		adapter = new TeamCombatDetaiAdapter(this, datas.getDatas());
		elv.setAdapter(adapter);
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Intent intent = new Intent(TeamCombatDetailActivity.this, TimelyScoreActivity.class);
				// The size check keeps get from going past the scene list; when it fails, the
				// screen is still opened, only without a SCENE_ID extra.
				if (mTeamCombat != null && mTeamCombat.getScenes() != null && mTeamCombat.getScenes().size() > groupPosition) {
					intent.putExtra(TimelyScoreActivity.SCENE_ID, String.valueOf(mTeamCombat.getScenes().get(groupPosition).getId()));
				}
				startActivity(intent);
				// Returning true marks the click as handled, so the list does not collapse the
				// group that refreshView expanded.
				return true;
			}
		});
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(TeamCombatDetailActivity.this, TimelyScoreActivity.class);
				if (mTeamCombat != null && mTeamCombat.getScenes() != null && mTeamCombat.getScenes().size() > groupPosition) {
					intent.putExtra(TimelyScoreActivity.SCENE_ID, String.valueOf(mTeamCombat.getScenes().get(groupPosition).getId()));
				}
				startActivity(intent);
				return true;
			}
		});
	}

	private void refreshView() {
		try {
			if (mTeamCombat != null) {
				BadmintonApp.displayImage(leftiv, mTeamCombat.getTeam_1_img_url(), R.drawable.app_default_team);
				lefttv.setText(mTeamCombat.getTeam_1_name());
				middletv1.setText(mTeamCombat.getArea_code());
				// The two scores are joined around " VS ", so scores of 3 and 2 show as "3 VS 2".
				middletv2.setText(mTeamCombat.getScore_1() + " VS " + mTeamCombat.getScore_2());
				BadmintonApp.displayImage(rightiv, mTeamCombat.getTeam_2_img_url(), R.drawable.app_default_team);
				righttv.setText(mTeamCombat.getTeam_2_name());
			}
			// This runs even when mTeamCombat is null, so the list is redrawn from the adapter's
			// data after every successful request.
			adapter.notifyDataSetChanged();
			// Every group is expanded again after each refresh, so all children are visible
			// without tapping.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				elv.expandGroup(i);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}
}
