/*
 * Binds each Team to a list row: team image, team name, and a nested member grid filled by a new
 * CompetitionDetailTeamsMemberAdapter. Before the grid is filled, a leader with a non-zero id is
 * put first in the member list. Any exception while binding is logged and the row is returned as
 * far as it was filled.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Team;
import com.telretra.badminton.entity.pojo.TeamMember;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class CompetitionDetailTeamsTeamAdapter extends CommonAdapter<Team> {
	private Context mContext;

	public CompetitionDetailTeamsTeamAdapter(Context context, List<Team> list,
			int itemLayoutId) {
		super(context, list, itemLayoutId);

		this.mContext = context;
	}

	@Override
	public View convert(ViewHolder holder, Team bean, int position) {
		if (bean == null) {
			return holder.convertView;
		}
		// 设置item内容
		try {
			// 设置队头像
			if (holder.get(R.id.competitiondetail_teams_teamlistview_icon) != null) {
				BadmintonApp.displayImage(
						(ImageView) holder
								.get(R.id.competitiondetail_teams_teamlistview_icon),
						bean.getImg_url(), R.drawable.app_default_team);
			}
			// 设置队名
			if (holder.get(R.id.competitiondetail_teams_teamlistview_name) != null) {
				((TextView) holder
						.get(R.id.competitiondetail_teams_teamlistview_name))
						.setText(bean.getName());
			}

			// 队员信息
			if (holder.get(R.id.competitiondetail_teams_teamlistview_gv) != null) {
				// The grid gets its own adapter each time the row is bound.
				GridView gv = (GridView) holder
						.get(R.id.competitiondetail_teams_teamlistview_gv);
				// With null members a fresh empty list is used; otherwise the team's own list is
				// used, so the removal and insertion below change that list itself.
				List<TeamMember> list = bean.getTeam_members() == null ? new ArrayList<TeamMember>()
						: bean.getTeam_members();

				// 添加队长信息。队长是第一
				if (bean.getLeader_id() != 0) {
					// 如果存在了队员中，先删除
					int index = getTeamMemberPosition(list, bean.getLeader_id());
					// Members 5, 7, 9 with leader 7: index 1 is removed, then a new leader entry
					// is inserted, giving 7, 5, 9; a later bind finds 7 again, so the leader
					// appears once.
					if (index > -1) {
						list.remove(index);
					}
					// 添加
					TeamMember tm = new TeamMember(bean.getLeader_id(),
							bean.getLeader_name(), bean.getLeader_sex(), true);
					// Index 0 keeps the leader first in the grid.
					list.add(0, tm);
				}
				gv.setAdapter(new CompetitionDetailTeamsMemberAdapter(mContext,
						list,
						R.layout.competitiondetail_teams_teamlistview_gv_item));
			}

		} catch (Exception e) {
			LogUtils.e("异常", e);
		}

		return holder.convertView;
	}

	/**
	 * Linear search returning the first index with a matching id, or -1 when none matches or the
	 * list is null.
	 */
	private int getTeamMemberPosition(List<TeamMember> teamMembers, long id) {
		int index = -1;
		if (teamMembers != null) {
			for (int i = 0; i < teamMembers.size(); i++) {
				TeamMember tm = teamMembers.get(i);
				if (tm != null && tm.getId() == id) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
}
