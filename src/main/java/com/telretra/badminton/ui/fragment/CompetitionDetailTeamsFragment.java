/*
 * Shows the teams of one competition in a ListView. onCreateView injects the list, builds datas
 * and an adapter on datas' list, and reads the competition id and request URL. onStart then asks
 * CompetitionService.getTeams to load the teams each time the fragment starts. On success,
 * dealLeader moves each team's leader to the front of its member list and refreshView tells the
 * adapter the data changed; failures are ignored.
 */
package com.telretra.badminton.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.Team;
import com.telretra.badminton.entity.pojo.TeamMember;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.adapter.CompetitionDetailTeamsTeamAdapter;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * 比赛详情-选手信息的fragment
 *
 */
public class CompetitionDetailTeamsFragment extends Fragment {
	@ViewInject(R.id.competitiondetail_teams_teamlistview)
	private ListView lv;

	private String competitionId;
	private String url;
	private CompetitionService competitionService;

	/**
	 * Shared by the request, dealLeader and the adapter. The adapter is created on
	 * datas.getDatas(), and dealLeader edits the Team objects it gets from datas.getDatas().
	 */
	private QTPageBean<Team> datas;// 数据列表
	private CompetitionDetailTeamsTeamAdapter adapter;// 适配器

	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.competitiondetail_teamsfragment, container, false);
		try {
			ViewUtils.inject(this, view);
			// Runs before competitionId and url are set; it needs only the injected lv and the
			// activity saved in onAttach.
			initAdapter();

			// 比赛ID
			if (getArguments() != null) {
				competitionId = getArguments().getString("CompetitionId");
			}

			url = BadmintonApp.getUrl(R.string.url_competition_teams);
			competitionService = new CompetitionService();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back to the fragment issues the request again.
		requestData();
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// Passes datas rather than receiving a fresh list. onSuccess ignores its argument t and
		// reads datas instead.
		competitionService.getTeams(datas, competitionId, url, new BaseServiceCallBack<List<Team>>() {

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
			}

			@Override
			public void onSuccess(List<Team> t) {
				// dealLeader runs before refreshView so the list is redrawn with the leaders
				// already at the top.
				dealLeader();
				refreshView();
			}
		});
	}

	/**
	 * 处理队长的问题。如果队长ID>0，就从members中找，并且从中移除，放在第一个位置
	 */
	private void dealLeader() {
		// For a team with leader_id > 0, the member with that id is removed and a new leader entry
		// built from the leader fields is inserted at index 0. For example, members [A(5), B(7)]
		// with leader 7 become [leader(7), A(5)]. If the leader is not among the members, the list
		// grows by one. A team whose member list is null is left as it is.
		try {
			List<Team> list = datas.getDatas();
			for (Team team : list) {
				// Teams with leader_id 0 or less are skipped. This condition does not check
				// leader_name or leader_sex.
				if (team != null && team.getLeader_id() > 0 && team.getTeam_members() != null) {
					long leader_id = team.getLeader_id();
					int position = getLeaderPosition(team.getTeam_members(), leader_id);
					if (position > -1) {
						team.getTeam_members().remove(position);
					}

					// The leader entry is rebuilt from the team's leader fields, with the last
					// argument true, instead of reusing the removed member object.
					TeamMember leader = new TeamMember(leader_id, team.getLeader_name(), team.getLeader_sex(), true);
					team.getTeam_members().add(0, leader);
				}
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * Returns the index of the first non-null member whose id equals leaderId, or -1 when there is
	 * none or the list is null. For example, ids [5, 7, 7] with leaderId 7 give 1.
	 */
	private int getLeaderPosition(List<TeamMember> list, long leaderId) {
		int position = -1;
		try {
			if (list != null) {
				int count = list.size();
				for (int i = 0; i < count; i++) {
					if (list.get(i) != null && list.get(i).getId() == leaderId) {
						position = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return position;
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// The helper matches teams by id. It returns the index of the first non-null team whose id
		// equals t's id, or -1 when t is null or no team matches.
		datas = new QTPageBean<Team>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Team>() {

			@Override
			public int getPosition(List<Team> list, Team t) {
				int position = -1;
				for (int i = 0; i < list.size(); i++) {
					Team team = list.get(i);
					if (team != null && t != null && team.getId() == t.getId()) {
						position = i;
						break;
					}
				}
				return position;
			}
		});

		adapter = new CompetitionDetailTeamsTeamAdapter(activity, datas.getDatas(), R.layout.competitiondetail_teams_teamlistview_item);
		lv.setAdapter(adapter);
	}

	/**
	 * 刷新可显示的item
	 */
	public void refreshView() {
		// Only notifies the adapter and supplies no new data, so what is shown depends on the list
		// the adapter was given in initAdapter. adapter is still null if onCreateView failed
		// before initAdapter finished.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
