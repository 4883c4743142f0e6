/*
 * Shows live results for one competition, fed by a background loop that onStart launches and
 * onStop ends by clearing hasStart. While it runs, each pass calls requestData, waits interval ms
 * (30000) and repeats. On success, receveData rebuilds one indicator name per Group in the shared
 * list and calls performItemClick; the indicator's click listener routes to
 * onClickInGroupIndicator. That method loads the chosen group's rounds into roundData, which backs
 * both the round list and the expandable list. currentRoundPosition keeps the highlighted round in
 * step between taps in the list and scrolling in the expandable list.
 */
package com.telretra.badminton.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.Group;
import com.telretra.badminton.entity.pojo.Round;
import com.telretra.badminton.lib.view.QTIndicator;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.CompetitionDetailTimelyRoundAdapter;
import com.telretra.badminton.ui.adapter.CompetitionDetailTimelyRoundExpandableAdapter;
import com.telretra.badminton.util.AndroidUtil;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CompetitionDetailTimelyFragment extends Fragment {

	@ViewInject(R.id.competitiondetail_timely_indicator)
	private QTIndicator<CheckBox> indicator;
	/**
	 * Holds one name per entry of list, with "" for a null group, and is read by indicatorAdapter
	 * for item count and labels.
	 */
	private List<String> indicatorList = new ArrayList<String>();
	private QTIndicator.QTIndicatorAdapter<CheckBox> indicatorAdapter;
	private QTIndicator.QTIndicatorItemClickListener indicatorItemClickListener;

	@ViewInject(R.id.competitiondetail_timely_round_listview)
	private ListView roundListview;
	/**
	 * Its getDatas list is handed to both round adapters when they are built, so clearing and
	 * refilling it and then notifying updates both views.
	 */
	private QTPageBean<Round> roundData;
	private CompetitionDetailTimelyRoundAdapter roundAdapter;

	@ViewInject(R.id.competitiondetail_timely_round_expandablelistview)
	private ExpandableListView roundExpandableListview;
	private CompetitionDetailTimelyRoundExpandableAdapter roundExpandableAdapter;

	private Activity activity;

	/**
	 * Kept when the group changes, so the new group's rounds are highlighted at the same index.
	 */
	private int currentRoundPosition = 0;
	
	//赛况数据
	public List<Group> list = new ArrayList<Group>();
	
	/**
	 * Stays null if the fragment was created without arguments.
	 */
	private String competitionId;
	private CompetitionService competitionService;
	private String url;
	//reload间隔
	private int interval = 30000;
	//是否已执行
	private boolean hasStart = false;
	//是否进入down循环
	private boolean downloading = false;
	//上次数据拉取时间
	private long lastReceveDataTime = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_timelyfragment, container, false);
		try {
			ViewUtils.inject(this, view);
			initAdapter();
			if(getArguments()!=null){
				this.competitionId=getArguments().getString("CompetitionId");
			}
			 					
			LogUtils.d("比赛实况     B层fragment接收到的competitionId："+competitionId);
			
			url=BadmintonApp.getUrl(R.string.url_competition_result);
			competitionService=new CompetitionService();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Only one refresh loop runs. downloading stays true until the loop's run() returns, so an
		// onStart that comes before the previous loop exits starts no second thread; it keeps that
		// loop, still asleep, going.
		if(!hasStart&&downloading){
			// The old loop's run() sees hasStart true again after its sleep and keeps going.
			hasStart=true;
		}
		if(!hasStart&&!downloading){
			
			hasStart=true;	
			//开启数据刷新线程
			new Thread() {				
				@Override
				public void run() {	
					// hasStart is checked once per pass, so after onStop the loop ends only when
					// its current sleep finishes, up to interval ms later.
					while (hasStart) {
						try {							
							requestData();							
							// The sleep comes after the request, so the first request goes out as
							// soon as the thread starts.
							sleep(interval);
						} catch (Exception e) {
							// Exceptions from requestData or sleep are logged and the loop
							// continues.
							LogUtils.e("", e);
						}
					}
					// Cleared only here, so an onStart that comes while the old loop is still
					// sleeping sees downloading true and starts no second thread.
					downloading=false;
				}
			}.start();
			downloading=true;
		}
	}	
	
	/**
	 * 停止时取消刷新
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(hasStart){
			// Only the flag changes; downloading stays true until the thread's run() returns.
			hasStart=false;
		}
	}
	
	/**
	 * 请求数据
	 */
	private void requestData(){
		// onSuccess ignores its argument, and receveData reads the fragment's own list field.
		// onFailed does nothing, so the next try comes one interval later.
		competitionService.getCompetitionResult(list, competitionId, "0", url, new BaseServiceCallBack<List<Group>>() {

			@Override
			public void onSuccess(List<Group> t) {
				receveData();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
			}
		});
	}
	
	/**
	 * 接收数据刷新界面，须主线程调用
	 */
	public void receveData(){
		try {
			//3秒内的重复调用忽略
			if(Math.abs(System.currentTimeMillis()-lastReceveDataTime)>=3000){
				
				if(list!=null&&indicator!=null){
					
					indicatorList.clear();
					
					for(int i=0;i<list.size();i++){
						indicatorList.add(list.get(i)!=null?list.get(i).getName():"");
					}
					
					indicator.notifyDataSetChanged();
					indicator.performItemClick();
				}
				
				// Set even when list or indicator was null, so that case also starts a new
				// 3-second window.
				lastReceveDataTime=System.currentTimeMillis();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * Must run after ViewUtils.inject, because it dereferences indicator, roundListview and
	 * roundExpandableListview.
	 */
	private void initAdapter() {
		indicatorAdapter = new QTIndicator.QTIndicatorAdapter<CheckBox>() {

			public String getName(int position) {
				// Returns "" for a position past the end instead of throwing.
				return indicatorList.size()>position?indicatorList.get(position):"";
			}

			@Override
			public int getCount() {
				return indicatorList.size();
			}

			@SuppressLint("InflateParams")
			@Override
			public CheckBox getItemView(int position) {
				CheckBox cb = (CheckBox) LayoutInflater.from(getActivity()).inflate(R.layout.app_checkbox, null);
				cb.setText(getName(position));
				return cb;
			}

			@Override
			public void makeUnClick(CheckBox checkBox) {
				checkBox.setChecked(false);
			}

			@Override
			public void makeClick(CheckBox checkBox) {
				checkBox.setChecked(true);
			}

			@Override
			public ViewGroup.MarginLayoutParams getLayoutParams(int position) {
				// Each item is 80 by 45 dp, while the 10-unit margins are passed as raw pixels.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AndroidUtil.dp2px(activity, 80.0F), AndroidUtil.dp2px(
						activity, 45.0F));
				lp.setMargins(10, 10, 10, 10);
				return lp;
			}
		};

		indicatorItemClickListener = new QTIndicator.QTIndicatorItemClickListener() {

			@Override
			public void onItemClick(int position) {
				onClickInGroupIndicator(position);
			}
		};

		indicator.setAdapter(indicatorAdapter);
		indicator.setOnItemClickListener(indicatorItemClickListener);

		roundData = new QTPageBean<Round>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Round>() {
			@Override
			public int getPosition(List<Round> list, Round t) {
				// Matches rounds by id and returns -1 when nothing matches or either side is null.
				int result = -1;
				for (int i = 0; i < list.size(); i++) {
					Round r = list.get(i);
					if (r != null && t != null && r.getId() == t.getId()) {
						result = i;
						break;
					}
				}
				return result;
			}

		});

		roundAdapter = new CompetitionDetailTimelyRoundAdapter(
				this,
				activity,
				roundData.getDatas(),
				R.layout.competitiondetail_timely_roundlistview_item);

		roundListview.setAdapter(roundAdapter);

		roundExpandableAdapter = new CompetitionDetailTimelyRoundExpandableAdapter(activity,roundData.getDatas());

		roundExpandableListview.setAdapter(roundExpandableAdapter);
		roundExpandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so tapping a group header never collapses or
				// expands it.
				return true;
			}
		});
		roundExpandableListview.setOnScrollListener(scrollListener);
	}

	private void onClickInGroupIndicator(int position) {
		try {
			// An out-of-range position, a null group or null rounds leaves the rounds that are
			// already shown.
			if(list!=null&&list.size()>position){
				Group g = list.get(position);
				if(g != null && g.getRounds() != null) {
					roundData.clear();
					roundData.refreshAll(g.getRounds());
					roundAdapter.notifyDataSetChanged();
					roundExpandableAdapter.notifyDataSetChanged();				
					// Every group is expanded, so all rounds show their content.
					for(int i = 0; i < roundExpandableAdapter.getGroupCount(); i ++) {
						roundExpandableListview.expandGroup(i);
					}
					// must=true reapplies the highlight even when the index is unchanged. If the
					// new group has fewer rounds than that index, nothing is selected.
					onClickInListView(currentRoundPosition, true);
				}
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	public void onClickInListView(int position, boolean must) {
		try {
			// Accepts only 0 <= position < roundData.size(). Without must, a tap on the current
			// round does nothing.
			if (position > -1 && (position != currentRoundPosition || must) && position<roundData.size()) {
				refreshListViewIndicator(position);
				roundExpandableListview.setSelectedGroup(position);
				currentRoundPosition = position;
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	public void onClickInListView(int position) {
		onClickInListView(position, false);
	}

	private void refreshListViewIndicator(int position) {
		try {
			// At most one round ends up with current set to true.
			for (Round r : roundData.getDatas()) {
				if (r != null) {
					r.setCurrent(false);
				}
			}
			if (roundData.get(position) != null) {
				roundData.get(position).setCurrent(true);
			}
			roundAdapter.notifyDataSetChanged();
			roundListview.setSelection(position);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Acts only once scrolling stops, using the group that holds the first visible row.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				try {
					int firstVisibleItem = roundExpandableListview.getFirstVisiblePosition();
					long flatPos = roundExpandableListview.getExpandableListPosition(firstVisibleItem);
					int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
					onScrollInExpandableListView(groupPosition);
				} catch (Exception e) {
					LogUtils.e("异常", e);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	public void onScrollInExpandableListView(int position) {
		try {
			// Unlike onClickInListView, this moves only the plain list. The expandable list is the
			// one being scrolled, so it is not moved again.
			if (position > -1 && position != currentRoundPosition && position<roundData.size()) {
				refreshListViewIndicator(position);
				currentRoundPosition = position;
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

}
