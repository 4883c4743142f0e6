/*
 * Shows a pull-to-refresh list of team mini competitions, loaded page by page from the team-list
 * URL, and opens the combat detail for a row tapped by a logged-in user. onCreateView injects the
 * views, resolves the URL, builds the service and calls initView to create the paging bean and
 * adapter; it then starts a header refresh. The header and footer callbacks hand the shared paging
 * bean to MiniCompetitionService for the first or next page, and call refreshView on success. The
 * activity stored in onAttach must be set before onCreateView, because the adapter, toasts,
 * re-login and navigation all use it.
 */
package com.telretra.badminton.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.MiniCompetition;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.MiniCompetitionService;
import com.telretra.badminton.ui.activity.MiniTeamCombatDetailActivity;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixronia.view.PullToRefreshView;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class MiniTeamCompetitionListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.mini_competitionlist_prv)
	private PullToRefreshView ptrv;

	@ViewInject(R.id.mini_competitionlist_lv)
	private ListView lv;

	/**
	 * Paging state that the service calls work on, and whose getDatas list backs the adapter.
	 * refreshView only notifies the adapter, so the rows shown are what that list holds at that
	 * moment.
	 */
	private QTPageBean<MiniCompetition> datas;
	private MiniCompetitionListTeamAdapter adapter;
	private Activity activity;
	private MiniCompetitionService miniCompetitionService;
	private String url;

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mini_competitionlist_fragment, container, false);
		try {
			ViewUtils.inject(this, view);
			url = BadmintonApp.getUrl(R.string.url_competition_mini_competition_team_list);
			miniCompetitionService = new MiniCompetitionService();
			initView(view);
			// Starts only after initView has set this fragment as refresh listener and created
			// datas. An exception anywhere in this block is just logged, and the view is returned
			// with nothing loaded.
			ptrv.headerRefreshing();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void initView(View rootView) {
		try {
			ptrv.setOnHeaderRefreshListener(this);
			ptrv.setOnFooterRefreshListener(this);
			datas = new QTPageBean<MiniCompetition>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<MiniCompetition>() {

				@Override
				public int getPosition(List<MiniCompetition> list, MiniCompetition t) {
					int result = -1;
					for (int i = 0; i < list.size(); i++) {
						MiniCompetition mc = list.get(i);
						if (mc != null && t != null && mc.getId() == t.getId()) {
							result = i;
							break;
						}
					}
					return result;
				}
			});
			adapter = new MiniCompetitionListTeamAdapter(activity, datas.getDatas(), R.layout.mini_competitionlist_team_listview_item);
			lv.setAdapter(adapter);
			lv.setEmptyView(rootView.findViewById(R.id.competitionlist_pelv_empty));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Logged-in users open the detail, with the competition id passed as a string
					// under MiniTeamCombatId. Other users are sent to log in again, and a null
					// item does nothing.
					if (AppHolder.logined) {
						MiniCompetition mc = adapter.getItem(position);
						if (mc != null) {
							Intent intent = new Intent(activity, MiniTeamCombatDetailActivity.class);
							intent.putExtra("MiniTeamCombatId", String.valueOf(mc.getId()));
							activity.startActivity(intent);
						}
					} else {
						ActivityUtil.reLogin(activity);
					}
				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	public void refreshView() {
		// The null check covers calls made before initView has created the adapter, or after it
		// failed.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class MiniCompetitionListTeamAdapter extends CommonAdapter<MiniCompetition> {

		public MiniCompetitionListTeamAdapter(Context context, List<MiniCompetition> list, int itemLayoutRes) {
			super(context, list, itemLayoutRes);
		}

		@Override
		public View convert(ViewHolder viewHolder, MiniCompetition t, int position) {
			// A null item returns the holder's view with nothing bound.
			if (t == null) {
				return viewHolder.convertView;
			}

			try {
				// Only views present in the item layout are bound. A null name or time becomes
				// empty text, and both images pass app_default_team as the default drawable.
				// Exceptions are logged, and the row is returned as far as it was bound.
				if (viewHolder.get(R.id.iv1) != null) {
					BadmintonApp.displayImage((ImageView) viewHolder.get(R.id.iv1), t.getImg_url1(), R.drawable.app_default_team);
				}
				if (viewHolder.get(R.id.tv1) != null) {
					((TextView) viewHolder.get(R.id.tv1)).setText(t.getName() == null ? "" : t.getName());
				}
				if (viewHolder.get(R.id.tv2) != null) {
					((TextView) viewHolder.get(R.id.tv2)).setText(t.getTime() == null ? "" : t.getTime());
				}
				if (viewHolder.get(R.id.iv2) != null) {
					BadmintonApp.displayImage((ImageView) viewHolder.get(R.id.iv2), t.getImg_url2(), R.drawable.app_default_team);
				}
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}
			return viewHolder.convertView;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Fetches the next page with the filter all. Success, failure and cancel each end the
		// footer refresh, so the indicator stops on every outcome.
		miniCompetitionService.nextPageMiniTeamCompetitionList(datas, "all", url, new BaseServiceCallBack<List<MiniCompetition>>() {

			@Override
			public void onSuccess(List<MiniCompetition> t) {
				refreshView();
				ptrv.onFooterRefreshComplete();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				// A session timeout leads to re-login, no data to a fixed toast, and anything else
				// to the message given with the failure.
				ptrv.onFooterRefreshComplete();
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT:
					ActivityUtil.reLogin(activity);
					break;
				case ERROR_TYPE_NODATA:
					DialogManager.showToast(activity, "不存在");
					break;
				default:
					DialogManager.showToast(activity, showMessage);
					break;
				}
			}

			@Override
			public void onCancel() {
				ptrv.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Fetches the first page. Success ends the header refresh with the current time in MM-dd
		// HH:mm:ss form; failure and cancel end it without a label.
		miniCompetitionService.firstPageMiniTeamCompetitionList(datas, "all", url, new BaseServiceCallBack<List<MiniCompetition>>() {

			@Override
			public void onSuccess(List<MiniCompetition> t) {
				refreshView();
				ptrv.onHeaderRefreshComplete("更新于:" + DateUtil.getCurrentTime("MM-dd HH:mm:ss"));
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				ptrv.onHeaderRefreshComplete();
				switch (type) {
				case ERROR_TYPE_SESSION_TIMEOUT:
					ActivityUtil.reLogin(activity);
					break;
				case ERROR_TYPE_NODATA:
					DialogManager.showToast(activity, "不存在");
					break;
				default:
					DialogManager.showToast(activity, showMessage);
					break;
				}
			}

			@Override
			public void onCancel() {
				ptrv.onHeaderRefreshComplete();
			}
		});

	}
}
