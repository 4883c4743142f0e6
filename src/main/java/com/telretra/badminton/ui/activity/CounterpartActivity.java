/*
 * Shows the match table (对阵表) for one competition, whose id arrives in the "CompetitionId" extra.
 * onCreate builds the paging holder, the service and a list adapter over the holder's list.
 * onStart then asks CompetitionService for the counterpart data each time the screen becomes
 * visible, and a successful reply is kept in counterpartResult and redrawn. Tapping a row opens
 * EditCounterpartActivity with the whole result and the row position, but only when that result
 * grants alter ability.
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
import com.telretra.badminton.entity.pojo.CounterpartResult;
import com.telretra.badminton.entity.pojo.TeamCombat;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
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
 * 对阵表视图
 */
@ContentView(R.layout.counterpart)
public class CounterpartActivity extends Activity {

	@ViewInject(R.id.counterpart_lv)
	private ListView lv;

	private QTPageBean<TeamCombat> datas;
	private String competitionId;
	private CounterpartAdapter adapter;
	private String url;
	private CompetitionService competitionService;
	private CounterpartResult counterpartResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent != null) {
				// A missing extra leaves competitionId null, and the check below then closes the
				// screen with a toast.
				competitionId = intent.getStringExtra("CompetitionId");
				LogUtils.d("对阵表界面，赛程id:" + competitionId);
			}
			if(competitionId == null){
				LogUtils.d("competitionId == null  退出");
				DialogManager.showToast(this,"传入赛程信息为空");
				this.finish();
			}else{
				// The holder pages by Global.Badminton_REQUEST_COUNT, and its helper answers -1
				// for every item, so no TeamCombat is ever matched to an existing position.
				this.datas = new QTPageBean<TeamCombat>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<TeamCombat>() {
					@Override
					public int getPosition(List<TeamCombat> mList, TeamCombat t) {
						return -1;
					}
				});
				this.url = BadmintonApp.getUrl(R.string.url_competition_conuterpart);
				this.competitionService = new CompetitionService();
	
				// Injection binds lv and must run before initView uses it, and datas must already
				// exist because the adapter wraps datas.getDatas().
				ViewUtils.inject(this);
				initTitleLayout();
				this.initView();
				
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so coming back from EditCounterpartActivity reloads the table.
		this.requestData();
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) this.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.counterpart_title);
		ImageView titleLeftIV1 = (ImageView) this.findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CounterpartActivity.this.finish();
			}
		});
	}

	private void initView() {
		// The adapter shares the holder's list, so refreshView only has to notify it after the
		// service has changed that list.
		this.adapter = new CounterpartAdapter(this, this.datas.getDatas(), R.layout.counterpart_list_item);
		this.lv.setAdapter(this.adapter);
		this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TeamCombat tc = datas.get(position);
				// Editing is offered only after a successful load whose result allows alteration;
				// taps made before any reply arrives do nothing.
				if (counterpartResult != null && counterpartResult.isAlter_ability()) {
					if (tc != null) {
						Intent intent = new Intent(CounterpartActivity.this, EditCounterpartActivity.class);
						Bundle bundle = new Bundle();
						// The full result and the tapped index are passed along, so the editor
						// works on the same data this list was drawn from.
						bundle.putSerializable("Result", counterpartResult);
						bundle.putInt("Position", position);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void refreshView() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	private void requestData() {
		this.competitionService.getCounterpart(this.datas,competitionId, this.url, new BaseServiceCallBack<CounterpartResult>() {

			@Override
			public void onSuccess(CounterpartResult t) {
				DialogManager.closeProgressDialog();
				// A null reply closes the dialog but keeps the previous result and rows as they
				// were.
				if (t != null) {
					counterpartResult = t;
					refreshView();
				}
			}

			@Override
			public void onStart() {
				// The dialog opens when the request starts, and onSuccess, onFailed and onCancel
				// each close it.
				DialogManager.showProgressDialog(CounterpartActivity.this, 0, "...", true, false, true);
			}

			@Override
			public void onFailed(int errorCode, String msg, String responseString) {
				DialogManager.closeProgressDialog();
				switch (errorCode) {
				// A session timeout sends the user to log in again, while a no-data answer means
				// the competition is unknown, so this screen closes.
				case ERROR_TYPE_SESSION_TIMEOUT:
					DialogManager.showToast(CounterpartActivity.this, "session超时，请重新登陆");
					ActivityUtil.reLogin(CounterpartActivity.this);
					break;
				case ERROR_TYPE_NODATA:
					DialogManager.showToast(CounterpartActivity.this, "不存在该赛程");
					CounterpartActivity.this.finish();
					break;
				default:
					DialogManager.showToast(CounterpartActivity.this, msg);
					break;
				}
			}

			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
	}

	class CounterpartAdapter extends CommonAdapter<TeamCombat> {

		public CounterpartAdapter(Context context, List<TeamCombat> list, int itemLayoutRes) {
			super(context, list, itemLayoutRes);
		}

		@Override
		public View convert(ViewHolder vh, final TeamCombat t, final int pos) {
			// A null row keeps the recycled view unchanged.
			if (t == null) {
				return vh.convertView;
			}
			// Each view is null-checked, so an item layout that lacks one of them still fills in
			// the rest.
			if (vh.get(R.id.counterpart_list_item_tv1) != null) {
				((TextView) vh.get(R.id.counterpart_list_item_tv1)).setText(String.valueOf(t.getRound_position()));
			}
			if (vh.get(R.id.counterpart_list_item_tv2) != null) {
				((TextView) vh.get(R.id.counterpart_list_item_tv2)).setText(t.getOpponent());
			}
			if (vh.get(R.id.counterpart_list_item_tv3) != null) {
				((TextView) vh.get(R.id.counterpart_list_item_tv3)).setText(t.getTime());
			}
			if (vh.get(R.id.counterpart_list_item_tv4) != null) {
				((TextView) vh.get(R.id.counterpart_list_item_tv4)).setText(t.getArea_code());
			}
			return vh.convertView;
		}
	}
}
