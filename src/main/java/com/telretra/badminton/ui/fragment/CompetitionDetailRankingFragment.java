/*
 * Shows a competition's rankings in an ExpandableListView whose groups are always open.
 * onCreateView injects the list, builds a paged holder and an adapter over it, reads the
 * competition id and asks the service to fill the holder. On success, refreshView notifies the
 * adapter and expands every group it now reports. Group taps are consumed, so users cannot
 * collapse a group. A failed request is ignored.
 */
package com.telretra.badminton.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.Ranking;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.CompetitionDetailRankingAdapter;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * <pre>
 * 比赛排行榜
 * </pre>
 */
public class CompetitionDetailRankingFragment extends Fragment {

	@ViewInject(R.id.competitiondetail_ranking_listview)
	private ExpandableListView elv;
	private String competitionId;
	private CompetitionService competitionService;
	private String url;
	private QTPageBean<Ranking> datas;
	private CompetitionDetailRankingAdapter adapter;
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is built with this activity, so onAttach has to run before onCreateView.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_rankingfragment, container, false);
		try {
			ViewUtils.inject(this, view);
			// This must run after injection, because it calls elv.setAdapter. It must also run
			// before requestData, which hands the holder to the service.
			initAdapter();
			if (getArguments() != null) {
				competitionId = getArguments().getString("CompetitionId");
			}
			url = BadmintonApp.getUrl(R.string.url_competition_rankings);
			competitionService = new CompetitionService();
			requestData();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void requestData() {
		competitionService.getRanking(datas, competitionId, url, new BaseServiceCallBack<List<Ranking>>() {
			@Override
			public void onSuccess(List<Ranking> t) {
				refreshView();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
			}
		});
	}

	private void initAdapter() {
		// getPosition reports every ranking as not found.
		datas = new QTPageBean<Ranking>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Ranking>() {
			@Override
			public int getPosition(List<Ranking> list, Ranking t) {
				return -1;
			}
		});
		// The adapter is given the whole holder the service fills, so a notify is enough to show
		// new data.
		adapter = new CompetitionDetailRankingAdapter(activity, datas);
		elv.setAdapter(adapter);
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so groups stay in the state refreshView left
				// them.
				return true;
			}
		});
	}

	/**
	 * Groups are expanded after the notify, so those added by the latest response are counted.
	 * Nothing happens if adapter is null because onCreateView failed.
	 */
	public void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				elv.expandGroup(i);
			}
		}
	}
}
