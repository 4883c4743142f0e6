/*
 * Shows a pull-to-refresh list of personal mini competitions, loaded page by page from the
 * person-list URL, and lets a logged-in user open one to watch or to referee. onCreateView injects
 * the views, resolves the URL, builds the service and calls initView, which builds the paging bean
 * and adapter and wires the list; it then starts a header refresh. onHeaderRefresh and
 * onFooterRefresh hand the shared paging bean to MiniCompetitionService for the first or next
 * page, and on success refreshView redraws the list. onAttach must run before onCreateView,
 * because the adapter, dialogs, toasts and started activities all use the stored activity.
 */
package com.telretra.badminton.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.telretra.badminton.ui.activity.RefereeingActivity;
import com.telretra.badminton.ui.activity.TimelyScoreActivity;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixronia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class MiniPersonCompetitionListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.mini_competitionlist_prv)
	private PullToRefreshView ptrv;

	@ViewInject(R.id.mini_competitionlist_lv)
	private ListView lv;

	/**
	 * Paging state shared by the service calls and the adapter. The adapter is built on the list
	 * from getDatas, and the success callbacks only notify the adapter, so the rows shown are
	 * whatever that list holds when they fire.
	 */
	private QTPageBean<MiniCompetition> datas;
	private MiniCompetitionListPersonAdapter adapter;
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
			url = BadmintonApp.getUrl(R.string.url_competition_mini_competition_person_list);
			miniCompetitionService = new MiniCompetitionService();
			initView(view);
			// Runs last, after initView has registered this fragment as both refresh listeners and
			// created the datas and adapter that onHeaderRefresh and refreshView use. Any
			// exception in this block is only logged and the view is still returned with nothing
			// loaded.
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
			adapter = new MiniCompetitionListPersonAdapter(activity, datas.getDatas(), R.layout.mini_competitionlist_team_listview_item);
			lv.setAdapter(adapter);
			lv.setEmptyView(rootView.findViewById(R.id.competitionlist_pelv_empty));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onItemClicked(position);
				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void onItemClicked(int position) {
		// Users who are not logged in get no dialog and are sent to log in again.
		if (AppHolder.logined) {
			List<String> options = new ArrayList<String>();
			final MiniCompetition mc = adapter.getItem(position);
			if (mc != null) {
				options.add("我要去观战");
				String identity = mc.getIdentity();
				// Refereeing is offered only when the identity contains PLAYER, so the dialog has
				// one or two entries and index 1 exists only then.
				if (identity != null && identity.contains("PLAYER")) {
					options.add("我要去执裁");
				}
				DialogManager.showListDialog(getActivity(), "请选择", options, new DialogManager.DialogCallback() {
					@Override
					public void onOk(DialogInterface dialog) {
					}

					@Override
					public void onItemSelect(DialogInterface dialog, int index) {
						// The index follows the order the options were added: 0 is watching and 1
						// is refereeing. Both pass the competition id as a string under sceneId,
						// and refereeing also sets isPersonalPKCompetition.
						if (index == 0) {// 去观战
							Intent intent = new Intent(activity, TimelyScoreActivity.class);
							intent.putExtra("sceneId", String.valueOf(mc.getId()));
							activity.startActivity(intent);
						} else if (index == 1) {// 去执裁
							Intent intent = new Intent(activity, RefereeingActivity.class);
							intent.putExtra("sceneId", String.valueOf(mc.getId()));
							intent.putExtra("isPersonalPKCompetition", true);
							activity.startActivity(intent);
						}
					}

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
			}
		} else {
			ActivityUtil.reLogin(activity);
		}
	}

	public void refreshView() {
		try {
			// Guards against calls made before initView has created the adapter, or after it
			// failed.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	class MiniCompetitionListPersonAdapter extends CommonAdapter<MiniCompetition> {

		public MiniCompetitionListPersonAdapter(Context context, List<MiniCompetition> list, int itemLayoutRes) {
			super(context, list, itemLayoutRes);
		}

		@Override
		public View convert(ViewHolder viewHolder, MiniCompetition t, int position) {
			// A null item gets the holder's view back with nothing bound.
			if (t == null) {
				return viewHolder.convertView;
			}

			try {
				// Each view is bound only if the item layout has it. A null name or time shows as
				// empty text, and both images pass app_default_team as the default drawable. An
				// exception is logged, and the row is returned as far as it was bound.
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
		// Loads the next page into datas with the filter all. Success, failure and cancel each end
		// the footer refresh, so the indicator stops on every outcome.
		miniCompetitionService.nextPageMiniTeamCompetitionList(datas, "all", url, new BaseServiceCallBack<List<MiniCompetition>>() {

			@Override
			public void onSuccess(List<MiniCompetition> t) {
				refreshView();
				ptrv.onFooterRefreshComplete();
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				// The refresh is ended before the error is handled. A session timeout sends the
				// user to log in again, no data shows a fixed toast, and any other error shows the
				// message that came with the failure.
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
		// Reloads the first page into datas. On success the header refresh ends with a label
		// holding the current time in MM-dd HH:mm:ss form. On failure or cancel it ends without a
		// label, and errors are handled as in onFooterRefresh.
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
