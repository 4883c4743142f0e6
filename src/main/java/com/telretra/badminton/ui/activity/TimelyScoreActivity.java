/*
 * Shows the live score of one match, named by the scene id in the launching intent, and keeps it
 * current by polling the server. onCreate checks the id, binds the court view and the inning list
 * to their adapters and loads once under a progress dialog. onStart runs a background loop that
 * repeats the request each interval, and onStop lets it end; hasStart and downloading are shared
 * between the lifecycle callbacks and that thread. Each successful response replaces mScene and
 * passes through receiveData, which decides whether the teams swap sides and then redraws the
 * header, current score, court and inning rows.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Inning;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.lib.view.BadmintonCourt;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

@ContentView(R.layout.timelyscore)
public class TimelyScoreActivity extends Activity {
	/**
	 * Intent extra key for the scene id; it is read with getStringExtra, so the caller has to put
	 * it as a String.
	 */
	public static final String SCENE_ID = "sceneId";
	private CompetitionService competitionService;
	/**
	 * Latest scene from the server, replaced whole on each successful response and read by
	 * receiveData, refreshTeamView and the court adapter; it stays null until the first response
	 * arrives.
	 */
	private Scene mScene;
	private String sceneId;
	/**
	 * Request address resolved once in onCreate from a string resource and reused by both the
	 * first request and every polling request.
	 */
	private String url;
	
	@ViewInject(R.id.timelyscore_lv)
	private ListView lv;
	
	@ViewInject(R.id.timelyscore_bc)
	private BadmintonCourt badmintonCourt;
	/**
	 * Reads mScene's current inning each time the court asks for a player name or the serving
	 * position.
	 */
	private BadmintonCourt.BadmintionCourtAdapter badmintonCourtAdapter;
	
	@ViewInject(R.id.timelyscroe_top_type)
	private TextView type;
	
	//分数
	@ViewInject(R.id.timelyscroe_current_score)
	private TextView currentScore;
	
	//第几局的位置
	@ViewInject(R.id.timelyscore_inning_position)
	private TextView inningPosition;
	
	@ViewInject(R.id.timelyscroe_top_team1_teamname)
	private TextView team1TeamName;
	
	@ViewInject(R.id.timelyscroe_top_team1_imageview)
	private ImageView team1Imageview;
	
	@ViewInject(R.id.timelyscroe_top_team1_name1)
	private TextView team1Name1;
	
	@ViewInject(R.id.timelyscroe_top_team1_name2)
	private TextView team1Name2;
	
	@ViewInject(R.id.timelyscroe_top_team2_teamname)
	private TextView team2TeamName;
	
	@ViewInject(R.id.timelyscroe_top_team2_imageview)
	private ImageView team2Imageview;
	
	@ViewInject(R.id.timelyscroe_top_team2_name2)
	private TextView team2Name2;
	
	@ViewInject(R.id.timelyscroe_top_team2_name1)
	private TextView team2Name1;
	
	/**
	 * Backing list handed to InningListAdapter in initAdapter; receiveData refills this same
	 * instance in place rather than replacing it, so the adapter keeps seeing the current rows.
	 */
	private List<Inning> inningList = new ArrayList<Inning>();
	private InningListAdapter adapter;
	
	/**
	 * True puts team 1 in the left-hand top views, score slot and inning rows. Recomputed on every
	 * response by isOriginal before anything is drawn.
	 */
	private boolean original = true;//默认第一队在左侧,并显示名字
	
	//轮询间隔的时间
	private int interval = 1000*30;
	
	//是否已初始化开始
	private boolean hasStart = false;
	/**
	 * Set after the polling thread starts and cleared by that thread when its loop ends. onStart
	 * starts a thread only while it is false, so at most one polling thread runs at a time; while it
	 * is true, onStart keeps the running loop going.
	 */
	private boolean downloading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// Sets the content view from the ContentView annotation and fills the ViewInject
			// fields; initTitleLayout and initAdapter both rely on that, so it has to come first.
			ViewUtils.inject(this);
			
			initTitleLayout();
			
			Intent intent = getIntent();
			if(intent != null) {
				sceneId = intent.getStringExtra(SCENE_ID);
				LogUtils.d("实时比分界面需要显示的单项比赛（场）的id："+sceneId);
			}
			
			// Null, "0" and "-1" all count as no scene: a toast is shown and the activity closes
			// before any adapter is built or request sent.
			if(sceneId == null || sceneId.equals("0") || sceneId.equals("-1")) {
				DialogManager.showToast(this, "数据传入错误");
				
				finish();
				
				return ;
			}
			
			url = BadmintonApp.getUrl(R.string.url_competition_timely_scene_result);
			
			competitionService= new CompetitionService();
			
			initAdapter();
			//第一次加载数据
			firstRequestData();
		} catch (Exception e) {
			// A failure anywhere in setup is only logged; the activity stays open with whatever
			// part of the setup had finished.
			LogUtils.e("异常", e);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The loop that onStop stopped is still asleep: it goes on polling.
		if(!hasStart && downloading) {
			hasStart = true;
		}
		//未开始，并且下载线程已结束，那么启动轮询线程
		if(!hasStart && !downloading) {
			hasStart = true;
			new Thread(){
				public void run() {
					// The thread sleeps before each request, so the first poll comes one interval
					// after start; firstRequestData covers the initial load. When onStop clears
					// hasStart, the loop ends only after the current sleep and one more
					// requestData, unless onStart sets it again before then.
					while(hasStart) {
						try {
							// An interrupt only cuts this sleep short; it is logged and the
							// request below still goes out.
							Thread.sleep(interval);
						} catch (InterruptedException e) {
							LogUtils.e("", e);
						}
						requestData();
					}
					//下载线程close
					downloading = false;
				};
			}.start();
			downloading = true;
		}
	}
	
	@Override
    public void onStop(){
		super.onStop();
        //如果哟下载的线程，那么close
        if(hasStart){
            hasStart = false;
        }
    }
	
	/**
	 * Shows the centred title and the left image, which closes the activity when tapped.
	 */
	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.timelyscore_title);
		
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initAdapter() {
		badmintonCourtAdapter = new TimelyScoreBadmintionCourtAdapter();
		badmintonCourt.setAdapter(badmintonCourtAdapter);
		
		adapter = new InningListAdapter(this, inningList, R.layout.timelyscore_listview_item);
		lv.setAdapter(adapter);
	}
	
	//第一次加载数据
	private void firstRequestData() {
		
		// Same request as requestData, but it shows a progress dialog in onStart and closes it in
		// onSuccess, onFailed and onCancel.
		competitionService.getTimelySceneScore(sceneId, 0, url, new BaseServiceCallBack<Scene>() {
			
			@Override
			public void onStart() {
				//第一次加载数据，弹出进度dialog
				DialogManager.showProgressDialog(TimelyScoreActivity.this, 0, getString(R.string.app_wait), true, false, true);
			}
			
			@Override
			public void onSuccess(Scene t) {
				
				//关闭进度dialog
				DialogManager.closeProgressDialog();
				
				mScene = t;
				
				receiveData();
			}
			
			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				
				//关闭进度dialog
				DialogManager.closeProgressDialog();
				
				// A session timeout shows a toast and starts re-login; no data means the scene
				// doesn't exist, so the activity closes; any other type shows the server's
				// message.
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT://session超时，需要重新登录
					DialogManager.showToast(TimelyScoreActivity.this, "session超时，请重新登陆");
					//重新登陆
					ActivityUtil.reLogin(TimelyScoreActivity.this);
					break;
				case ERROR_TYPE_NODATA://比赛不存在
					DialogManager.showToast(TimelyScoreActivity.this, "不存在该场比赛");
					
					finish();
					break;
				default:
					DialogManager.showToast(TimelyScoreActivity.this, showMessage);
					break;
				}
			}
			
			@Override
			public void onCancel() {
				//关闭进度dialog
				DialogManager.closeProgressDialog();
			}
		});
	}
	
	//轮询访问
	private void requestData() {
		
		// Polling variant with no dialog; it runs every cycle, so a repeated failure of the
		// default kind shows its toast again each interval.
		competitionService.getTimelySceneScore(sceneId, 0, url, new BaseServiceCallBack<Scene>() {
			
			@Override
			public void onSuccess(Scene t) {
				mScene = t;
				receiveData();
			}
			
			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT://session超时，需要重新登录
					DialogManager.showToast(TimelyScoreActivity.this, "session超时，请重新登陆");
					//重新登陆
					ActivityUtil.reLogin(TimelyScoreActivity.this);
					break;
				case ERROR_TYPE_NODATA://比赛不存在
					DialogManager.showToast(TimelyScoreActivity.this, "不存在该场比赛");
					
					finish();
					break;
				default:
					DialogManager.showToast(TimelyScoreActivity.this, showMessage);
					break;
				}
			}
		});
	}
	
	/**
	 * Nothing is redrawn while mScene is null. original is recomputed first because
	 * refreshTeamView, the score text and the inning rows all read it.
	 */
	private void receiveData() {
		if(mScene != null) {
			this.original = isOriginal();
			refreshTeamView();
			
			Inning current = mScene.getCurrent_inning();
			if(current != null) {
				//设置当前比分以及第几局
				inningPosition.setText("第"+(mScene.getCurrent_inning_position()+1)+"局");
				
				//因为各个方位发生改变，但是current是不变的，所以需要左右交换match
				if(original) {
					currentScore.setText(current.getScore_1()+"     :     "+current.getScore_2());
				}else {
					currentScore.setText(current.getScore_2()+"     :     "+current.getScore_1());
				}
				
				// The court is redrawn only when there is a current inning; otherwise it keeps the
				// names from the last redraw.
				badmintonCourt.notifyDataSetChanged();
			}
			
			//设置后台所有回合比分
			inningList.clear();
			if(mScene.getInnings() != null) {
				for (Inning inning : mScene.getInnings()) {
					inningList.add(inning);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	//判断第一队是不是在左侧
	private boolean isOriginal() {
		boolean original = true;
		
		String team1One;
		String team1Two;
		
		String pOne = null;
		String pTwo = null;
		
		team1One = mScene.getTeam_1_a_name();
		team1Two = mScene.getTeam_1_b_name();
		
		Inning current = mScene.getCurrent_inning();
		
		if(current != null) {
			if(current.getP1() != null) {
				pOne = current.getP1().getName();
			}else {
				pOne = "";
			}
			
			if(current.getP3() != null) {
				pTwo = current.getP3().getName();
			}else {
				pTwo = "";
			}
		}
		
		// Empty names are skipped so a blank player name can't match the "" used above for a
		// missing P1 or P3.
		if(!TextUtils.isEmpty(team1One) && team1One.equals(pOne)) {
			original = false;
		}
		if(!TextUtils.isEmpty(team1One) && team1One.equals(pTwo)) {
			original = false;
		}
		if(!TextUtils.isEmpty(team1Two) && team1Two.equals(pOne)) {
			original = false;
		}
		if(!TextUtils.isEmpty(team1Two) && team1Two.equals(pTwo)) {
			original = false;
		}
		
		return original;
	}
	
	//刷新Top的View
	private void refreshTeamView() {
		type.setText(mScene.getCompetition_type());
		
		if(original) {
			BadmintonApp.displayImage(team1Imageview, mScene.getTeam_1_img_url(), R.drawable.app_default_team);
			BadmintonApp.displayImage(team2Imageview, mScene.getTeam_2_img_url(), R.drawable.app_default_team);
			
			team1TeamName.setText(mScene.getTeam_1_name());
			team2TeamName.setText(mScene.getTeam_2_name());
			team1Name1.setText(mScene.getTeam_1_a_name());
			team2Name1.setText(mScene.getTeam_2_a_name());
			
			
			// The second player's name is shown only when that player's id is positive; otherwise
			// the view is cleared, so a name from an earlier response doesn't linger.
			if(mScene.getTeam_1_b_id() > 0) {
				team1Name2.setText(mScene.getTeam_1_b_name());
			}else {
				team1Name2.setText("");
			}
			
			if(mScene.getTeam_2_b_id() > 0) {
				team2Name2.setText(mScene.getTeam_2_b_name());
			}else {
				team2Name2.setText("");
			}
		}else {
			BadmintonApp.displayImage(team1Imageview, mScene.getTeam_2_img_url(), R.drawable.app_default_team);
			BadmintonApp.displayImage(team2Imageview, mScene.getTeam_1_img_url(), R.drawable.app_default_team);
			
			team1TeamName.setText(mScene.getTeam_2_name());
			team2TeamName.setText(mScene.getTeam_1_name());
			team1Name1.setText(mScene.getTeam_2_a_name());
			team2Name1.setText(mScene.getTeam_1_a_name());
			
			if(mScene.getTeam_2_b_id() > 0) {
				team1Name2.setText(mScene.getTeam_2_b_name());
			}else {
				team1Name2.setText("");
			}
			
			if(mScene.getTeam_1_b_id() > 0) {
				team2Name2.setText(mScene.getTeam_1_b_name());
			}else {
				team2Name2.setText("");
			}
		}
	}
	
	//适配器
	class InningListAdapter extends CommonAdapter<Inning> {

		public InningListAdapter(Context context, List<Inning> data,
				int itemLayoutRes) {
			super(context, data, itemLayoutRes);
		}

		/**
		 * Reads original at draw time, so rows follow the same side swap as the header. The label
		 * uses position+1, so position 2 gives "第3局". A null item or a missing view is skipped,
		 * and any exception is logged and the row returned as it stands.
		 */
		@Override
		public View convert(ViewHolder viewHolder, Inning t,
				int position) {
			if(t == null) {
				return viewHolder.convertView;
			}
			
			try {
				// Each side's inning score goes under that side's team, as in the top views.
				if(viewHolder.get(R.id.timelyscore_listview_item_tv1) != null) {
					((TextView)viewHolder.get(R.id.timelyscore_listview_item_tv1)).setText(String.valueOf(original ? t.getScore_1() : t.getScore_2()));
				}
				
				if(viewHolder.get(R.id.timelyscore_listview_item_tv2) != null) {
					((TextView)viewHolder.get(R.id.timelyscore_listview_item_tv2)).setText("第"+(position+1)+"局");
				}
				
				if(viewHolder.get(R.id.timelyscore_listview_item_tv3) != null) {
					((TextView)viewHolder.get(R.id.timelyscore_listview_item_tv3)).setText(String.valueOf(original ? t.getScore_2() : t.getScore_1()));
				}
				
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}
			
			return viewHolder.convertView;
		}

	}
	
	//羽毛球场地转换数据
	class TimelyScoreBadmintionCourtAdapter implements BadmintonCourt.BadmintionCourtAdapter {
		
		/**
		 * Maps court positions 0 to 3 onto players P0 to P3 of the current inning; any other
		 * position, or a missing scene, inning or player, gives an empty string.
		 */
		@Override
		public String getName(int position) {
			String name = "";
			if(mScene == null || mScene.getCurrent_inning() == null) {
				return name;
			}
			
			Inning current_inning = mScene.getCurrent_inning();
			
			switch (position) {
			case 0:
				if(current_inning.getP0() != null) {
					name = current_inning.getP0().getName();
				}else {
					name = "";
				}
				break;
			case 1:
				if(current_inning.getP1() != null) {
					name = current_inning.getP1().getName();
				}else {
					name = "";
				}
				break;
			case 2:
				if(current_inning.getP2() != null) {
					name = current_inning.getP2().getName();
				}else {
					name = "";
				}
				break;
			case 3:
				if(current_inning.getP3() != null) {
					name = current_inning.getP3().getName();
				}else {
					name = "";
				}
				break;
			default:
				break;
			}
			return name;
		}

		/**
		 * Turns next_serve_position into 0 to 3 by checking for the substrings P0, P1, P2 and P3
		 * in that order, so the first match wins; "P2" gives 2. With no scene, inning or value, or
		 * no match, it falls back to 0.
		 */
		@Override
		public int getSeverPosition() {
			int position = 0;
			if(mScene == null || mScene.getCurrent_inning() == null 
					|| mScene.getCurrent_inning().getNext_serve_position() == null) {
				
				return position;
			}
			
			String next_position = mScene.getCurrent_inning().getNext_serve_position();
			
			if(next_position.contains("P0")) {
				return 0;
			}else if(next_position.contains("P1")) {
				return 1;
			}else if(next_position.contains("P2")) {
				return 2;
			}else if(next_position.contains("P3")) {
				return 3;
			}
			
			return position;
		}
	}
}
