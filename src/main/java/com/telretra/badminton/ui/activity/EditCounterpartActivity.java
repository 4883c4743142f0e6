/*
 * Edits which team players play each match of one team combat and posts the lineup to the server.
 * The caller passes a serialized result holding the team's players and its combats, plus the index
 * of the combat to edit. onCreate rejects an index outside that list, and initView puts that
 * combat's scenes into a list adapter. Tapping a player slot in a row opens a name picker whose
 * choice is written into the scene in memory. save turns every scene into an id string and submits
 * it, closing the screen on success.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINS;
import com.telretra.badminton.entity.pojo.CounterpartResult;
import com.telretra.badminton.entity.pojo.Scene;
import com.telretra.badminton.entity.pojo.TeamCombat;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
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

@ContentView(R.layout.edit_counterpart)
public class EditCounterpartActivity extends Activity{
	/*Intent扩展域*/
	public static final String RESULT = "Result";
	public static final String POSITION = "Position";
	
	/*界面控件*/
	@ViewInject(R.id.edit_counterpart_lv)
	private ListView lv;
	
	/**
	 * Built in initView over the same scenes list that the choose methods change, so
	 * notifyDataSetChanged shows their edits.
	 */
	private EditCounterpartAdapter adapter;
	
	/*上一个界面数据*/
	private List<BaseINS> players;
	private List<Scene> scenes;
	private CounterpartResult counterpartResult;
	private TeamCombat teamCombat;
	/**
	 * Index into the combats list of counterpartResult; -1 means the extra was missing.
	 */
	private int position = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			//视图注入
			ViewUtils.inject(this);
			initTitleLayout();
			Intent intent = getIntent();
			if (intent != null && intent.getExtras()!=null) {
				Bundle bundle = intent.getExtras();
				position = bundle.getInt(POSITION, -1);
				counterpartResult = (CounterpartResult) bundle.getSerializable(RESULT);
			}
			// Guards every later lookup: for a result with 3 combats, positions 0 to 2 pass, while
			// -1 or 3 close the screen with a toast.
			if (position == -1 || counterpartResult == null ||
					counterpartResult.getTeamcombats()== null || counterpartResult.getTeamcombats().size()<=position) {
				LogUtils.d("传入对阵信息错误  退出");
				DialogManager.showToast(this, "传入对阵信息错误");
                finish();
                return;
			}

			initView();
		}catch(Exception e){
			LogUtils.e("异常",e);
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleLayout(){
		TextView titleLeftTitle = (TextView)this.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.edit_counterpart_title);
		
		ImageView titleLeftIV1 = (ImageView)findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		TextView tv = (TextView)findViewById(R.id.titleRightText);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.app_save);
		tv.setTextColor(Color.WHITE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				save();
			}
		});
	}
	
	private void initView(){
		if (counterpartResult!= null) {
			players = counterpartResult.getTeam_players();
		}
		
		// Repeats the bounds check from onCreate; when it fails, teamCombat and scenes stay null.
		if (counterpartResult!= null && counterpartResult.getTeamcombats() != null
				&& counterpartResult.getTeamcombats().size() > position) {
			teamCombat = counterpartResult.getTeamcombats().get(position);
		}
		
		if (teamCombat!=null) {
			scenes = teamCombat.getScenes();
		}
		adapter = new EditCounterpartAdapter(this,scenes,R.layout.edit_counterpart_list_item);
		lv.setAdapter(adapter);
	}
	
	class EditCounterpartAdapter extends CommonAdapter<Scene>{

		public EditCounterpartAdapter(Context context, List<Scene> data, int itemLayoutResId) {
			super(context, data, itemLayoutResId);
		}

		/**
		 * Fills one row: the match type, player 1, and for doubles player 2. The position
		 * parameter is the row index and shadows the activity's field, so the click handlers pass
		 * the scene's index, not the combat's.
		 */
		@Override
		public View convert(ViewHolder holder, final Scene scene, final int position) {
			
			if (scene==null) {
				return holder.convertView;
			}
			if (holder.get(R.id.edit_counterpart_list_item_tv0) !=null) {
				((TextView)holder.get(R.id.edit_counterpart_list_item_tv0)).setText(scene.getCompetition_type()==null?"":scene.getCompetition_type());
			}
			if (holder.get(R.id.edit_counterpart_list_item_tv1) !=null ) {
				if (scene.getPlayer1()!=null) {
					((TextView)holder.get(R.id.edit_counterpart_list_item_tv1)).setText(scene.getPlayer1().getName()==null?"":scene.getPlayer1().getName());
				}else{
					((TextView)holder.get(R.id.edit_counterpart_list_item_tv1)).setText("");
				}
				// Clicking the first name opens the picker for this row and later sets player 1 of
				// its scene.
				holder.get(R.id.edit_counterpart_list_item_tv1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClickLeft(position);
					}
				});
			}
			// Only match types whose text contains the doubles character get a second player slot;
			// other rows hide it with INVISIBLE, which keeps its space in the row.
			if (scene.getCompetition_type()!= null && scene.getCompetition_type().contains("双")) {
				if (holder.get(R.id.edit_counterpart_list_item_tv2) !=null) {
					holder.get(R.id.edit_counterpart_list_item_tv2).setVisibility(View.VISIBLE);
					if (scene.getPlayer2()!=null) {
						((TextView)holder.get(R.id.edit_counterpart_list_item_tv2)).setText(scene.getPlayer2().getName()==null?"":scene.getPlayer2().getName());
					}else{
						((TextView)holder.get(R.id.edit_counterpart_list_item_tv2)).setText("");
					}	
					holder.get(R.id.edit_counterpart_list_item_tv2).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onItemClickRight(position);
						}
					});
				}
			}else{
				// Visibility is set in both branches, so a row's second slot never depends on what
				// its view showed before.
				if (holder.get(R.id.edit_counterpart_list_item_tv2) !=null) {
				holder.get(R.id.edit_counterpart_list_item_tv2).setVisibility(View.INVISIBLE);
				}
			}
			return holder.convertView;
		}
	}
	
	private void onItemClickLeft(final int position){
		// Players that are null or have no name are left out of the choice list; the index picked
		// there is turned back into the player's place in players.
		List<String> names = new ArrayList<String>();
		final List<BaseINS> shown = new ArrayList<BaseINS>();
		if (players!=null) {
			for (BaseINS obj:players) {
				if (obj==null || obj.getName() == null) {
					continue;
				}
				names.add(obj.getName());
				shown.add(obj);
			}
		}
		// Only the selection callback does anything; OK and cancel leave the scene untouched.
		DialogManager.showListDialog(this, "请选择队员", names, new DialogManager.DialogCallback() {
			public void onOk(DialogInterface dialog) {
				
			}
			public void onItemSelect(DialogInterface dialog,int index) {
				//选择队员
				chooseLeftPlayer(position, players.indexOf(shown.get(index)));
			}
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	
	/**
	 * Writes the chosen player into slot 1 of the scene at scenePosition, skipping the write when
	 * either index is out of range or the scene is null; the list is redrawn in every case.
	 */
	private void chooseLeftPlayer(int scenePosition,int playerPosition){
		//设置scene
		if (scenes != null && scenes.size() > scenePosition && scenes.get(scenePosition) != null
				&& players != null && players.size() > playerPosition) {
			scenes.get(scenePosition).setPlayer1(players.get(playerPosition));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Same filtered picker as onItemClickLeft, but the choice goes to chooseRightPlayer and fills
	 * slot 2.
	 */
	private void onItemClickRight(final int position){
		List<String> names = new ArrayList<String>();
		final List<BaseINS> shown = new ArrayList<BaseINS>();
		if (players!=null) {
			for (BaseINS obj:players) {
				if (obj==null || obj.getName() == null) {
					continue;
				}
				names.add(obj.getName());
				shown.add(obj);
			}
		}
		DialogManager.showListDialog(this, "请选择队员", names, new DialogManager.DialogCallback() {
			public void onOk(DialogInterface dialog) {
				
			}
			public void onItemSelect(DialogInterface dialog,int index) {
				//选择队员
				chooseRightPlayer(position, players.indexOf(shown.get(index)));
			}
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	/**
	 * Mirror of chooseLeftPlayer for slot 2, with the same range checks.
	 */
	private void chooseRightPlayer(int scenePosition,int playerPosition){
		//设置scene
		if (scenes != null && scenes.size() > scenePosition && scenes.get(scenePosition) != null
				&& players != null && players.size() > playerPosition) {
			scenes.get(scenePosition).setPlayer2(players.get(playerPosition));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends the combat id and the encoded lineup; with no combat, the id is sent as an empty
	 * string. The callback shows a progress dialog on start and closes it on success, failure and
	 * cancel.
	 */
	private void save(){
		String teamcombat_id = "";
		if (teamCombat != null) {
			teamcombat_id = String.valueOf(teamCombat.getId());
		}
		String scenePlayers = generateStrs();
		
		UserService us = new UserService();
		us.editCompetitionTeamCombatPlayers(teamcombat_id, scenePlayers, BadmintonApp.getUrl(R.string.url_competition_edit_user_counterpart),
				new BaseServiceCallBack<Object>() {
			@Override
			public void onSuccess(Object obj) {
				DialogManager.closeProgressDialog();
				DialogManager.showToast(EditCounterpartActivity.this, "提交成功");
				finish();
			}
			@Override
			public void onStart() {
				DialogManager.showProgressDialog(EditCounterpartActivity.this, 0, "...", true, false, true);
			}
			@Override
			public void onFailed(int type, String showMessage,
					String detailMessage) {
				DialogManager.closeProgressDialog();
				// A session timeout sends the user to log in again, a missing combat closes the
				// screen, and other failures only show the server message while the edits stay on
				// screen.
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT:
					DialogManager.showToast(EditCounterpartActivity.this, "session超时，请重新登陆");
					ActivityUtil.reLogin(EditCounterpartActivity.this);
					break;
				case ERROR_TYPE_NODATA:
					DialogManager.showToast(EditCounterpartActivity.this, "不存在该团战");
					EditCounterpartActivity.this.finish();
					break;
				default:
					DialogManager.showToast(EditCounterpartActivity.this, showMessage);
					break;
				}
			}

			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
	}
	
	/**
	 * Joins one entry per scene with semicolons and no trailing separator; for a scene (id 5,
	 * players 3 and none) followed by a null scene, the result is 5,3,0;0,0,0. No scenes give an
	 * empty string.
	 */
	private String generateStrs(){
		StringBuilder sb = new StringBuilder();
		if (scenes!=null) {
			for (int i=0;i<scenes.size();i++) {
				sb.append(generateStr(scenes.get(i)));
				if (i != scenes.size()-1) {
					sb.append(";");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each entry is scene id, player 1 id, player 2 id, with 0 standing for an empty slot or, for
	 * a null scene, for all three.
	 */
	private String generateStr(Scene scene){
		StringBuilder sb = new StringBuilder();
		if (scene != null) {
			sb.append(scene.getId()+",");
			sb.append(scene.getPlayer1()==null?"0":scene.getPlayer1().getId());
			sb.append(",");
			sb.append(scene.getPlayer2()==null?"0":scene.getPlayer2().getId());
		}else{
			sb.append("0,0,0");
		}
		return sb.toString();
	}
}
