/*
 * Shows the competition list as pinned, expandable groups with pull-to-refresh at both ends.
 * onCreate resolves the list URL, sets up the view, and puts the list into its header-refreshing
 * state. The paging holder datas is shared between CompetitionService, which fills it on each
 * request, and CompetitionListAdapter, which reads it. After a successful load refreshView
 * notifies the adapter and expands every group, and each callback path ends the matching refresh
 * indicator.
 */
package com.telretra.badminton.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.operation.CompetitionGroup;
import com.telretra.badminton.lib.activity.BaseLoginActivity;
import com.telretra.badminton.lib.view.PinnedExpandableListView;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.CompetitionListAdapter;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.AndroidUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixronia.view.PullToRefreshView;

import java.util.List;

/**
 * 赛程页界面
 */
@ContentView(R.layout.competitionlist)
@SuppressLint("InflateParams")
public class CompetitionListActivity extends BaseLoginActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// 绘制
	@ViewInject(R.id.competitionlist_ptrv)
	private PullToRefreshView ptrv; // 自定义下拉刷新

	/**
	 * Groups are drawn from the same datas object the service fills.
	 */
	@ViewInject(R.id.competitionlist_pelv)
	private PinnedExpandableListView pelv; // ListView

	/**
	 * Built once in initView over datas, so later loads need only notifyDataSetChanged.
	 */
	private CompetitionListAdapter adapter;

	// 数据加载
	private QTPageBean<CompetitionGroup> datas; // 赛程列表数据

	/**
	 * Set in onCreate and shared by the header and footer refresh requests.
	 */
	private String url; // 请求链接

	private CompetitionService competitionService;	//赛程服务类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			url = BadmintonApp.getUrl(R.string.url_competition_list);
			competitionService = new CompetitionService();

			initView();
			// Called after initView so the refresh listeners and the adapter are in place first.
			ptrv.headerRefreshing();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.competitionlist_title);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		ptrv.setOnHeaderRefreshListener(this);
		ptrv.setOnFooterRefreshListener(this);

		// Page size comes from Global.Badminton_REQUEST_COUNT; the helper returns -1 for every
		// item.
		datas = new QTPageBean<CompetitionGroup>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<CompetitionGroup>() {

			@Override
			public int getPosition(List<CompetitionGroup> list, CompetitionGroup t) {
				return -1;
			}
		});

		// 初始化ScheduleList头部
		View headView = LayoutInflater.from(this).inflate(R.layout.competitionlist_all_elv_group, null);
		// The pinned group header is 30dp, converted to pixels for this device.
		pelv.setHeaderView(headView, AndroidUtil.dp2px(this, 30.0F));
		adapter = new CompetitionListAdapter(this, datas);
		pelv.setAdapter(adapter);
		// The empty view is shown while the adapter has no groups.
		pelv.setEmptyView(findViewById(R.id.competitionlist_pelv_empty));
	}

	private void refreshView() {
		try {
			adapter.notifyDataSetChanged();
			// Expands every group after each data change, so all sections show their rows.
			for (int j = 0; j < adapter.getGroupCount(); j++) {
				pelv.expandGroup(j);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// onSuccess ignores its argument and redraws from datas, which firstPage has already
		// updated.
		competitionService.firstPage(this.datas, url, new BaseServiceCallBack<List<CompetitionGroup>>() {

			@Override
			public void onSuccess(List<CompetitionGroup> t) {
				refreshView();
				// The completion label carries the current time in MM-dd HH:mm:ss format.
				ptrv.onHeaderRefreshComplete("更新于:" + DateUtil.getCurrentTime("MM-dd HH:mm:ss"));
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				// Header refresh stops before the error is reported, so the indicator never stays
				// spinning.
				ptrv.onHeaderRefreshComplete();
				switch (type) {
				case ERROR_TYPE_NET:
					DialogManager.showToast(CompetitionListActivity.this, "网络异常");
					break;
				case ERROR_TYPE_SESSION_TIMEOUT:
					ActivityUtil.reLogin(CompetitionListActivity.this);
					break;
				default:
					DialogManager.showToast(CompetitionListActivity.this, showMessage);
					break;
				}
			}

			@Override
			public void onCancel() {
				ptrv.onHeaderRefreshComplete();
			}
		});
	}

	// 上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up sends the same firstPage request as pulling down, and only the footer
		// indicator is ended.
		competitionService.firstPage(this.datas, url, new BaseServiceCallBack<List<CompetitionGroup>>() {

			@Override
			public void onSuccess(List<CompetitionGroup> t) {
				refreshView();
				ptrv.onFooterRefreshComplete();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				// The footer indicator ends on failure too, matching the header failure path.
				ptrv.onFooterRefreshComplete();
				switch (type) {
				case ERROR_TYPE_NET:
					DialogManager.showToast(CompetitionListActivity.this, "网络异常");
					break;
				case ERROR_TYPE_SESSION_TIMEOUT:
					ActivityUtil.reLogin(CompetitionListActivity.this);
					break;
				default:
					DialogManager.showToast(CompetitionListActivity.this, showMessage);
					break;
				}
			}

			@Override
			public void onCancel() {
				ptrv.onFooterRefreshComplete();
			}
		});
	}
}
