/*
 * Lists the matches (scenes) of one competition for a referee and opens the scoring screen for the
 * row that is tapped. onCreate reads "CompetitionId" from the intent and finishes if it is
 * missing. Otherwise it sets up the URL, RefereeService and a QTPageBean whose list backs the
 * adapter. requestData runs on every onStart and passes datas to the service. Its success callback
 * never copies the returned list, so the adapter shows whatever ends up in datas' list.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.RefereeOneScene;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.RefereeService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

/**
 *【裁判】进入某一场赛程后，显示比赛进程列表
 *
 */
@ContentView(R.layout.referee_scene_list)
public class RefereeSceneListActivity extends Activity {
	// 赛程id
	private String competitionId;
	// 请求地址
	private String url;
	// 分页数据
	private QTPageBean<RefereeOneScene> datas;
	// 网络数据服务
	private RefereeService refereeService;

	/**
	 * Bound by ViewUtils.inject in onCreate; initAdapter attaches the adapter and the click
	 * listener to it.
	 */
	@ViewInject(R.id.referee_scene_list_lv)
	private ListView lv;

	private RefereeSceneListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();

			Intent intent = getIntent();
			// The id is read only as a String extra, so an id sent under another type reads as
			// null and the screen closes.
			if (intent != null) {
				competitionId = intent.getStringExtra("CompetitionId");
				LogUtils.d("赛程详情界面，赛程id:" + competitionId);
			}

			// Finishing inside onCreate makes Android skip onStart, so requestData does not run
			// without an id or a service.
			if (competitionId == null) {
				LogUtils.d("competitionId == null  退出");
				DialogManager.showToast(this, "传入赛程信息为空");
				finish();
			} else {
				url = BadmintonApp.getUrl(R.string.url_referee_scene_list);
				refereeService = new RefereeService();
				initAdapter();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads each time the screen becomes visible, for example on return from
		// RefereeingActivity, so the scores shown stay current.
		requestData();
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);// 标题
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.referee_scene_list_title);

		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RefereeSceneListActivity.this.finish();
			}
		});

	}

	private void initAdapter() {
		// The page size comes from Global.Badminton_REQUEST_COUNT, and the helper returns -1 for
		// every item.
		datas = new QTPageBean<RefereeOneScene>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<RefereeOneScene>() {
			@Override
			public int getPosition(List<RefereeOneScene> list, RefereeOneScene t) {
				return -1;
			}
		});
		// The adapter is given datas.getDatas() itself, so any change to that list shows after
		// notifyDataSetChanged.
		adapter = new RefereeSceneListAdapter(this, datas.getDatas(), R.layout.referee_scene_list_item);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the index into datas, since this list has
				// no header rows.
				RefereeOneScene ros = datas.get(position);
				if (ros != null) {
					// 跳入记分界面
					Intent intent = new Intent(RefereeSceneListActivity.this, RefereeingActivity.class);
					// The scene id is converted to a String because RefereeingActivity reads
					// SCENE_ID as text.
					intent.putExtra(RefereeingActivity.SCENE_ID, String.valueOf(ros.getScene_id()));
					startActivity(intent);
				}
			}
		});

	}

	private void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取比赛进程列表
	 */
	private void requestData() {
		refereeService.getScenesByReferee(datas, competitionId, url, new BaseServiceCallBack<List<RefereeOneScene>>() {

			@Override
			public void onSuccess(List<RefereeOneScene> t) {
				// A null result only closes the dialog and leaves the rows as they were.
				DialogManager.closeProgressDialog();
				if (t != null) {
					refreshView();
				}
			}

			@Override
			public void onStart() {
				DialogManager.showProgressDialog(RefereeSceneListActivity.this, 0, "...", true, false, true);
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				DialogManager.closeProgressDialog();
				// A session timeout sends the user to log in again, no data is treated as a
				// missing competition and closes the screen, and any other error shows the
				// server's message.
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT:// session超时
					DialogManager.showToast(RefereeSceneListActivity.this, "session超时，请重新登陆");
					ActivityUtil.reLogin(RefereeSceneListActivity.this);
					break;
				case ERROR_TYPE_NODATA:// 无数据
					DialogManager.showToast(RefereeSceneListActivity.this, "不存在该赛程");
					RefereeSceneListActivity.this.finish();
					break;
				default:
					DialogManager.showToast(RefereeSceneListActivity.this, showMessage);
					break;
				}

			}

			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
	}

	class RefereeSceneListAdapter extends CommonAdapter<RefereeOneScene> {

		public RefereeSceneListAdapter(Context context, List<RefereeOneScene> list, int itemLayoutRes) {
			super(context, list, itemLayoutRes);
		}

		@Override
		public View convert(ViewHolder viewHolder, RefereeOneScene t, int position) {
			// A null item returns the recycled view unchanged, so it may still show an earlier
			// row's content.
			if (t == null) {
				return viewHolder.convertView;
			}
			try {
				// 如果传入的是网络图片地址
				if (viewHolder.get(R.id.referee_scene_list_item_leftiv) != null) {
					BadmintonApp.displayImage((ImageView) viewHolder.get(R.id.referee_scene_list_item_leftiv),
							t.getTeam_1_img_url(), R.drawable.app_default_team);
				}

				if (viewHolder.get(R.id.referee_scene_list_item_lefttv) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_lefttv)).setText(t.getTeam_1_name());
				}
				if (viewHolder.get(R.id.referee_scene_list_item_left_player1) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_left_player1)).setText(t.getTeam_1_a_name());
				}
				if (viewHolder.get(R.id.referee_scene_list_item_left_player2) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_left_player2)).setText(t.getTeam_1_b_name());
				}
				if (viewHolder.get(R.id.referee_scene_list_item_middletv1) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_middletv1)).setText(t.getCompetition_type());
				}
				// Shows both teams' current inning scores: 15 and 12 display as "15   VS   12".
				if (viewHolder.get(R.id.referee_scene_list_item_middletv2) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_middletv2)).setText(t.getTeam_1_current_inning_score() + "   VS   "
							+ t.getTeam_2_current_inning_score());
				}
				if (viewHolder.get(R.id.referee_scene_list_item_right_player1) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_right_player1)).setText(t.getTeam_2_a_name());
				}
				if (viewHolder.get(R.id.referee_scene_list_item_right_player2) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_right_player2)).setText(t.getTeam_2_b_name());
				}

				// 如果传入的是网络图片地址
				if (viewHolder.get(R.id.referee_scene_list_item_rightiv) != null)
					BadmintonApp.displayImage((ImageView) viewHolder.get(R.id.referee_scene_list_item_rightiv),
							t.getTeam_2_img_url(), R.drawable.app_default_team);
				if (viewHolder.get(R.id.referee_scene_list_item_righttv) != null) {
					((TextView) viewHolder.get(R.id.referee_scene_list_item_righttv)).setText(t.getTeam_2_name());
				}
			} catch (Exception e) {
				// An exception is only logged, and the row is still returned with whatever was
				// filled before it.
				LogUtils.e("异常", e);
			}
			return viewHolder.convertView;
		}

	}

}
