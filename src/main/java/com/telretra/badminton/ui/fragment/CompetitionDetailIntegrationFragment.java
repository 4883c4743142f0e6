/*
 * Shows each group's points in a chart, with an indicator row of group names used to pick the
 * group. Every onStart asks the competition service to fill the public list with groups. On
 * success, receveData rebuilds the indicator names from that list and performs an indicator item
 * click. A click leads to clickGroup, which copies the chosen group's result into the one
 * Integration object the chart adapter holds, then retitles and redraws. onCreateView runs before
 * onStart, so the views are injected and competitionId is read by the time the request starts.
 */
package com.telretra.badminton.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Group;
import com.telretra.badminton.entity.pojo.Integration;
import com.telretra.badminton.lib.view.QTIndicator;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.CompetitionDetailIntegrationAdapter;
import com.telretra.badminton.util.AndroidUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.chart.Chart;

public class CompetitionDetailIntegrationFragment extends Fragment {

	@ViewInject(R.id.competitiondetail_integration_chart)
	private Chart chart;
	private Activity activity;
	private CompetitionDetailIntegrationAdapter adapter;
	@ViewInject(R.id.competitiondetail_integration_indicator)
	private QTIndicator<CheckBox> indicator;
	private QTIndicator.QTIndicatorAdapter<CheckBox> indicatorAdapter;
	private QTIndicator.QTIndicatorItemClickListener indicatorItemClickListener;
	private List<String> indicatorList = new ArrayList<String>();
	private String competitionId;
	/**
	 * The adapter keeps this one instance. clickGroup copies each group's result into it rather
	 * than replacing it, so the adapter's reference stays current.
	 */
	private Integration integration = new Integration();
	/**
	 * The service fills this list, and indicator positions map onto it by index.
	 */
	public List<Group> list = new ArrayList<Group>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new request is made each time the fragment starts, for example when the user comes
		// back to this screen.
		CompetitionService service = new CompetitionService();
		// Only onSuccess is overridden here.
		service.getIntegration(list, competitionId, BadmintonApp.getUrl(R.string.url_get_integration),
				new BaseServiceCallBack<List<Group>>() {
					@Override
					public void onSuccess(List<Group> t) {
						receveData();
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_integrationfragment, container, false);
		try {
			ViewUtils.inject(this, view);
			initAdapter();
			if(this.getArguments()!=null){
				competitionId = this.getArguments().getString("CompetitionId");
			}
			LogUtils.d("比赛积分     B层fragment接收到的competitionId：" + competitionId);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void initAdapter(){
		adapter = new CompetitionDetailIntegrationAdapter(chart, "积分", integration);
		chart.setAdapter(adapter);

		indicatorAdapter = new QTIndicator.QTIndicatorAdapter<CheckBox>() {
			public String getName(int position) {
				// Out-of-range positions get an empty name instead of throwing.
				return indicatorList.size() > position ? indicatorList.get(position) : "";
			}

			@Override
			public int getCount() {
				return indicatorList.size();
			}

			@SuppressLint("InflateParams")
			@Override
			public CheckBox getItemView(int position) {
				// The view is inflated with no parent, so its size comes only from
				// getLayoutParams.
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
				// Each item is 80 by 45 dp. The margins of 10 are raw pixels, not dp.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AndroidUtil.dp2px(activity, 80f),
						AndroidUtil.dp2px(activity, 45f));
				lp.setMargins(10, 10, 10, 10);
				return lp;
			}
		};
		// Indicator positions match list indexes, because receveData builds indicatorList from
		// list in the same order.
		indicatorItemClickListener = new QTIndicator.QTIndicatorItemClickListener() {
			@Override
			public void onItemClick(int position) {
				clickGroup(position);
			}
		};
		indicator.setAdapter(indicatorAdapter);
		indicator.setOnItemClickListener(indicatorItemClickListener);
	}
	
	/**
	 * Positions past the end, null groups and groups without a result leave the chart unchanged.
	 */
	private void clickGroup(int position){
		try {
			if (list != null && list.size() > position) {
				Group g = list.get(position);
				if (g != null && g.getIntegration_result() != null) {
					g.getIntegration_result().copy(integration);
					adapter.setTitle(g.getName());
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}
	
	/**
	 * This is the time of the last accepted refresh, used to drop repeats that arrive within one
	 * second.
	 */
	private long lastReceveDataTime = 0;

	public void receveData() {
		try {
			// For example, a call at 5000 ms after one accepted at 4500 ms gives a difference of
			// 500 and is skipped. Math.abs also lets a backwards clock change through.
			if (Math.abs(System.currentTimeMillis() - lastReceveDataTime) >= 1000) {
				if (list != null && indicator != null) {
					indicatorList.clear();
					for (int i = 0; i < list.size(); i++) {
						// A null group gets an empty name so that indexes stay aligned with list.
						indicatorList.add(list.get(i) != null ? list.get(i).getName() : "");
					}
					indicator.notifyDataSetChanged();
					// The click goes through indicatorItemClickListener to clickGroup, so a
					// group's points appear without a tap from the user.
					indicator.performItemClick();
				}
				// The timestamp is set even when list or indicator was null, which also throttles
				// those calls.
				lastReceveDataTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}
}
