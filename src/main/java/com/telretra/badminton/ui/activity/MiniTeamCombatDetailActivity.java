/*
 * Shows one team combat: both teams' images and names, the area, the running score, and an
 * expandable list of its scenes. The id comes from an intent extra. If the extra is missing, the
 * screen shows a toast and closes. Otherwise a new request runs on every onStart, and each one
 * reloads the shared page bean `datas`, which the list adapter reads directly. The stored
 * TeamCombat's identity string decides what the viewer can do. It controls which actions the scene
 * menu offers, whether the edit-players icon and the add-scene button appear, and it lets leaders
 * add or delete scenes. Adding and deleting go through the same detail request with an extra
 * parameter, so each change reloads the whole view.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.telretra.badminton.service.MiniCompetitionService;
import com.telretra.badminton.ui.adapter.TeamCombatDetaiAdapter;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.mini_teamcombatdetail)
public class MiniTeamCombatDetailActivity extends Activity {
	@ViewInject(R.id.mini_teamcombatdetail_elv)
	private ExpandableListView elv;
	@ViewInject(R.id.mini_competitiondetail_leftiv)
	private ImageView leftiv;
	@ViewInject(R.id.mini_competitiondetail_lefttv)
	private TextView lefttv;
	@ViewInject(R.id.mini_competitiondetail_middletv1)
	private TextView middletv1;
	@ViewInject(R.id.mini_competitiondetail_middletv2)
	private TextView middletv2;
	@ViewInject(R.id.mini_competitiondetail_rightiv)
	private ImageView rightiv;
	@ViewInject(R.id.mini_competitiondetail_righttv)
	private TextView righttv;
	@ViewInject(R.id.mini_competitiondetail_add)
	private ImageView add;
	/**
	 * Shared list of scenes: the service fills it and the adapter renders it, so refreshing means
	 * notifying the adapter after the service returns.
	 */
	private QTPageBean<Scene> datas;
	private String miniCompetitionId;
	private String url;
	private MiniCompetitionService miniCompetitionService;
	private TeamCombatDetaiAdapter adapter;
	/**
	 * Latest detail returned by the server; it stays null until the first successful load, and
	 * every menu stays silent until then.
	 */
	private TeamCombat mTeamCombat;
	/**
	 * Intent extra key read here for the combat id and reused when passing that id to the
	 * player-editing screen.
	 */
	public static final String MINI_TEAMCOMBAT_ID = "MiniTeamCombatId";
	ImageView titleRightIV1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			Intent intent = getIntent();
			if (intent != null) {
				miniCompetitionId = intent.getStringExtra(MINI_TEAMCOMBAT_ID);
			}
			if (miniCompetitionId == null) {
				DialogManager.showToast(this, "数据传入错误");
				// Calling finish() inside onCreate skips onStart, so requestData never runs
				// without the id, url and service set up in the else branch.
				finish();
			} else {
				url = BadmintonApp.getUrl(R.string.url_competition_get_mini_competition_detail);
				miniCompetitionService = new MiniCompetitionService();
				initAdapter();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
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
		titleRightIV1 = (ImageView) findViewById(R.id.titleRightIV1);
		// Hidden until refreshView confirms the viewer is a leader.
		titleRightIV1.setVisibility(View.INVISIBLE);
		titleRightIV1.setImageResource(R.drawable.app_pointpointpoint);
		titleRightIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MiniTeamCombatDetailActivity.this,
						EditMiniTeamCompetitionTeamPlayerActivity.class);
				// The editing screen receives the same combat id this screen was opened with.
				intent.putExtra(MINI_TEAMCOMBAT_ID, miniCompetitionId);
				startActivity(intent);
			}
		});
	}

	private void initAdapter() {
		// Uses the shared page size constant. The helper's getPosition returns -1 for every item.
		datas = new QTPageBean<Scene>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Scene>() {
			@Override
			public int getPosition(List<Scene> t, Scene item) {
				return -1;
			}
		});
		adapter = new TeamCombatDetaiAdapter(this, datas.getDatas());
		elv.setAdapter(adapter);
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				onClickScene(groupPosition);
				// Returning true consumes the tap, so groups do not collapse; refreshView keeps
				// every group expanded.
				return true;
			}
		});
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A tap on a child row acts on its parent scene, the same as a tap on the group.
				onClickScene(groupPosition);
				return true;
			}
		});
	}

	/**
	 * Chooses the menu by substring match on identity, with LEADER tested first, so an identity
	 * containing both words gets the leader menu. A null identity throws and is only logged, and
	 * then no menu appears.
	 */
	private void onClickScene(int position) {
		try {
			if (mTeamCombat != null) {
				String identity = mTeamCombat.getIdentity();
				if (identity.contains("LEADER")) {
					// 队长
					showLeaderClickMenu(position);
				} else if (identity.contains("PLAYER")) {
					// 队员
					showPlayerClickMenu(position);
				} else {
					// 观众
					showAudienceClickMenu(position);
				}
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * Full menu with four choices: index 0 watches live scores, 1 referees, 2 edits the scene's
	 * players, 3 deletes the scene. Each index is handled by its own check below.
	 */
	private void showLeaderClickMenu(final int position) {
		if (mTeamCombat != null) {
			final List<String> list = new ArrayList<String>();
			list.add("我要去观战");
			list.add("我要去执裁");
			list.add("我要修改参赛队员");
			list.add("删除该场");
			DialogManager.showListDialog(MiniTeamCombatDetailActivity.this,
					"请选择", list, new DialogManager.DialogCallback() {

						@Override
						public void onOk(DialogInterface dialog) {
						}

						@Override
						public void onItemSelect(DialogInterface dialog,
								int index) {
							try {
								if (index == 0) {
									Intent intent = new Intent(
											MiniTeamCombatDetailActivity.this,
											TimelyScoreActivity.class);
									// A null scene entry falls back to id 0, so the score screen
									// still opens and receives "0".
									String sceneId = String
											.valueOf(datas.get(position) == null ? 0L
													: datas.get(position)
															.getId());
									intent.putExtra(TimelyScoreActivity.SCENE_ID,
											sceneId);
									startActivity(intent);
								}
								if (index == 1) {
									if (datas.size() > position
											&& datas.get(position) != null) {
										Scene scene = datas.get(position);
										// A scene with the finished status text only gets a toast.
										// Any other status, including null, opens the referee
										// screen.
										if (scene.getStatus() != null
												&& scene.getStatus().equals(
														"已结束")) {
											DialogManager.showToast(
													MiniTeamCombatDetailActivity.this,
													"比赛已结束");
										} else {
											Intent intent = new Intent(
													MiniTeamCombatDetailActivity.this,
													RefereeingActivity.class);
											intent.putExtra(
													RefereeingActivity.SCENE_ID,
													String.valueOf(scene.getId()));
											startActivity(intent);
										}
									}
								}
								if (index == 2) {
									if (datas.size() > position
											&& datas.get(position) != null) {
										Scene scene = datas.get(position);
										// Editing players is allowed only when the status equals
										// the not-started text. A null or any other status shows
										// the already-started toast.
										if (scene.getStatus() != null
												&& scene.getStatus().equals(
														"未开始")) {
											Intent intent = new Intent(
													MiniTeamCombatDetailActivity.this,
													EditMiniTeamCompetitionSecnePlayerActivity.class);
											intent.putExtra(
													"MiniCompetitionId",
													miniCompetitionId);
											String sceneId = String
													.valueOf(scene == null ? 0L
															: scene.getId());
											intent.putExtra(
													"SceneId",
													sceneId);
											intent.putExtra(
													"CompetitionType",
													scene.getCompetition_type());
											startActivity(intent);
										} else {
											DialogManager.showToast(
													MiniTeamCombatDetailActivity.this,
													"比赛已开始，不能修改。");
										}
									}
								}
								if (index == 3) {
									if (datas.size() > position
											&& datas.get(position) != null) {
										// Deletion is sent as the deleteSceneId argument of the
										// detail request, which then reloads the page with the
										// result.
										requestData("", String
												.valueOf(datas.get(position).getId()));
									}
								}
							} catch (Exception e) {
								LogUtils.e("", e);
							}
						}

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
	}

	/**
	 * Players get only the watch and referee choices, with the same rules as the leader menu.
	 */
	private void showPlayerClickMenu(final int position) {
		if (mTeamCombat != null) {
			final List<String> list = new ArrayList<String>();
			list.add("我要去观战");
			list.add("我要去执裁");
			DialogManager.showListDialog(MiniTeamCombatDetailActivity.this,
					"请选择", list, new DialogManager.DialogCallback() {

						@Override
						public void onOk(DialogInterface dialog) {
						}

						@Override
						public void onItemSelect(DialogInterface dialog,
								int index) {
							try {
								if (index == 0) {
									Intent intent = new Intent(
											MiniTeamCombatDetailActivity.this,
											TimelyScoreActivity.class);
									String sceneId = String
											.valueOf(datas.get(position) == null ? 0L
													: datas.get(position)
															.getId());
									intent.putExtra(TimelyScoreActivity.SCENE_ID,
											sceneId);
									startActivity(intent);
								}
								if (index == 1) {
									if (datas.size() > position
											&& datas.get(position) != null) {
										Scene scene = datas.get(position);
										if (scene.getStatus() != null
												&& scene.getStatus().equals(
														"已结束")) {
											DialogManager.showToast(
													MiniTeamCombatDetailActivity.this,
													"比赛已结束");
										} else {
											Intent intent = new Intent(
													MiniTeamCombatDetailActivity.this,
													RefereeingActivity.class);
											intent.putExtra(
													RefereeingActivity.SCENE_ID,
													String.valueOf(scene.getId()));
											startActivity(intent);
										}
									}
								}
							} catch (Exception e) {
								LogUtils.e("", e);
							}
						}

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
	}

	/**
	 * Viewers with neither role can only open the live score screen.
	 */
	private void showAudienceClickMenu(final int position) {
		if (mTeamCombat != null) {
			final List<String> list = new ArrayList<String>();
			list.add("我要去观战");
			DialogManager.showListDialog(MiniTeamCombatDetailActivity.this,
					"请选择", list, new DialogManager.DialogCallback() {

						@Override
						public void onOk(DialogInterface dialog) {
						}

						@Override
						public void onItemSelect(DialogInterface dialog,
								int index) {
							try {
								if (index == 0) {
									Intent intent = new Intent(
											MiniTeamCombatDetailActivity.this,
											TimelyScoreActivity.class);
									String sceneId = String
											.valueOf(datas.get(position) == null ? 0L
													: datas.get(position)
															.getId());
									intent.putExtra(TimelyScoreActivity.SCENE_ID,
											sceneId);
									startActivity(intent);
								}
							} catch (Exception e) {
								LogUtils.e("", e);
							}
						}

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every return to this screen, so changes made in the edit or referee screens
		// show up here.
		requestData("", "");
	}

	/**
	 * Sends the combat id with optional changes: an empty addSceneType and deleteSceneId mean a
	 * plain reload. A type key asks to add a scene, and a scene id asks to delete one.
	 */
	private void requestData(String addSceneType, String deleteSceneId) {
		miniCompetitionService.getMiniCompetitionDetail(datas, miniCompetitionId,
				addSceneType, deleteSceneId, url, new BaseServiceCallBack<TeamCombat>() {

					@Override
					public void onSuccess(TeamCombat t) {
						DialogManager.closeProgressDialog();
						mTeamCombat = t;
						refreshView();
					}

					@Override
					public void onStart() {
						// A progress dialog covers the request; each of success, failure and
						// cancel closes it.
						DialogManager.showProgressDialog(MiniTeamCombatDetailActivity.this,
								0, getString(R.string.app_wait), true, false, true);
					}

					@Override
					public void onFailed(int type, String showMessage,
							String detailMessage) {
						DialogManager.closeProgressDialog();
						switch (type) {
						// A session timeout also sends the user to log in again. The failure toast
						// below is shown for every failure type.
						case ERROR_TYPE_SESSION_TIMEOUT:
							ActivityUtil.reLogin(MiniTeamCombatDetailActivity.this);
							break;
						}
						DialogManager.showToast(MiniTeamCombatDetailActivity.this,
								showMessage);
					}

					@Override
					public void onCancel() {
						DialogManager.closeProgressDialog();
					}
				});
	}

	private void refreshView() {
		try {
			if (mTeamCombat != null) {
				BadmintonApp.displayImage(leftiv,
						mTeamCombat.getTeam_1_img_url(),
						R.drawable.app_default_team);
				lefttv.setText(mTeamCombat.getTeam_1_name());
				middletv1.setText(mTeamCombat.getArea_code());
				// Joins the two scores with " VS ", so scores 3 and 1 display as "3 VS 1".
				middletv2.setText(mTeamCombat.getScore_1() + " VS "
						+ mTeamCombat.getScore_2());
				BadmintonApp.displayImage(rightiv,
						mTeamCombat.getTeam_2_img_url(),
						R.drawable.app_default_team);
				righttv.setText(mTeamCombat.getTeam_2_name());
				// Only leaders see the icon for editing team players.
				if (mTeamCombat.getIdentity().contains("LEADER")) {
					titleRightIV1.setVisibility(View.VISIBLE);
				} else {
					titleRightIV1.setVisibility(View.INVISIBLE);
				}
				// Players and leaders both get the add-scene button; other viewers do not.
				if (mTeamCombat.getIdentity().contains("PLAYER")
						|| mTeamCombat.getIdentity().contains("LEADER")) {
					add.setVisibility(View.VISIBLE);
				} else {
					add.setVisibility(View.INVISIBLE);
				}
			}
			// Runs even when no detail has loaded yet, so the list always reflects the current
			// contents of datas.
			adapter.notifyDataSetChanged();
			// Expands each group after the refresh, since the group count may have changed with
			// the reload.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				elv.expandGroup(i);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@OnClick(R.id.mini_competitiondetail_add)
	public void onClickAdd(View v) {
		try {
			List<String> types = new ArrayList<String>();
			// Names are added in the same order as Scene.miniCompetitionTypes, so the index of the
			// chosen dialog row maps directly back to its type.
			for (int i = 0, max = Scene.miniCompetitionTypes.size(); i < max; i++) {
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
								int index) {
							// Guards the index before use. The chosen type's key is then sent as
							// addSceneType, and the reload shows the new scene.
							if (Scene.miniCompetitionTypes.size() > index) {
								requestData(Scene.miniCompetitionTypes.get(index)
										.getKey(), "");
							}
						}

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		} catch (Exception e) {
			LogUtils.e("错误", e);
		}
	}
}
