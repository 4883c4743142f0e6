/*
 * Shows a competition's match-up chart filled from the competition service. onCreateView injects
 * the views, builds a paged data holder and an adapter over its list, reads the competition id
 * from the arguments and then starts the request. When the request succeeds, the callback only
 * asks the adapter to redraw, so the chart shows whatever the service put into the holder. A
 * failed request is ignored and the chart stays as it was. initAdapter needs the injected chart,
 * and requestData needs both the holder and the service to exist, so the order in onCreateView
 * matters.
 */
package com.telretra.badminton.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.GroupAgainst;
import com.telretra.badminton.lib.view.AgainstChart;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.CompetitionDetailAgainstAdapter;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CompetitionDetailAgainstFragment extends Fragment {

	@ViewInject(R.id.competitiondetail_against_chart)
	private AgainstChart chart;
	private String competitionId;
	private CompetitionDetailAgainstAdapter adapter;
	private String url;
	private CompetitionService competitionService;
	private QTPageBean<GroupAgainst> datas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_againstfragment, container, false);
		try {
			ViewUtils.inject(this, view);
			// This must run after injection, because it calls chart.setAdapter. It must also run
			// before requestData, which hands the holder it creates to the service.
			initAdapter();
			if(this.getArguments()!=null){
				competitionId = this.getArguments().getString("CompetitionId");
			}
			url = BadmintonApp.getUrl(R.string.url_competition_against);
			competitionService = new CompetitionService();
			requestData();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void requestData() {
		// The service is given the holder itself to fill, which is why onSuccess ignores its list
		// argument and only refreshes.
		competitionService.getAgainst(datas,competitionId, "0", url, new BaseServiceCallBack<List<GroupAgainst>>() {
			@Override
			public void onSuccess(List<GroupAgainst> t) {
				refreshView();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
			}
		});
	}

	private void initAdapter(){
		// getPosition finds an entry with the same id, skipping nulls, and returns -1 when none
		// matches. For example, ids [3, 7] searched for 7 give 1.
		datas = new QTPageBean<GroupAgainst>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<GroupAgainst>() {
			@Override
			public int getPosition(List<GroupAgainst> list, GroupAgainst t) {
				int result = -1;
				for(int i=0;i<list.size();i++){
					GroupAgainst ga = list.get(i);
					if(ga!=null&&t!=null){
						if(ga.getId()==t.getId()){
							result = i;
							break;
						}
					}
				}
				return result;
			}
		});
		// The adapter reads the holder's list, which is why refreshView can redraw new data with
		// nothing more than a notify.
		adapter = new CompetitionDetailAgainstAdapter(chart, "对阵", datas.getDatas());
		chart.setAdapter(adapter);
	}

	/**
	 * adapter is null if onCreateView threw before initAdapter ran, so the check keeps late
	 * callbacks harmless.
	 */
	public void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
