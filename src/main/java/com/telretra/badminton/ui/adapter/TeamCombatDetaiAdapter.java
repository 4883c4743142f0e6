/*
 * Shows a match report as an expandable list. Each Scene is a group row showing its two scores
 * around the competition type, plus the names of both sides. Each of the scene's innings is a
 * child row with that inning's score. Counts and items come from the scene list and each scene's
 * innings list, and null lists count as empty. Rows reuse recycled views through holders kept in
 * the view tag, and any error while binding is logged rather than thrown.
 */
package com.telretra.badminton.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Inning;
import com.telretra.badminton.entity.pojo.Scene;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 战报页面适配器
 */
@SuppressLint("InflateParams")
public class TeamCombatDetaiAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Scenes shown as groups, kept by reference.
	 */
	private List<Scene> mList;

	public TeamCombatDetaiAdapter(Context context, List<Scene> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (mList != null) {
			// A scene's child count is the size of its innings list, or 0 when the list, the scene
			// or its innings are null.
			Scene s = mList.get(groupPosition);
			if (s != null && s.getInnings() != null)
				return s.getInnings().size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList != null ? mList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (mList != null) {
			Scene s = mList.get(groupPosition);
			if (s != null && s.getInnings() != null) {
				// Returns null when the list, the scene or its innings are null, and getChildView
				// then leaves the row unchanged.
				return s.getInnings().get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.teamcombatdetail_elv_group, null);
				holder = new GroupViewHolder();
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.teamcombatdetail_elv_group_tv1);
				holder.tv21 = (TextView) convertView
						.findViewById(R.id.teamcombatdetail_elv_group_tv21);
				holder.tv22 = (TextView) convertView
						.findViewById(R.id.teamcombatdetail_elv_group_tv22);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			Scene s = (Scene) getGroup(groupPosition);
			if (s != null) {
				String type = s.getCompetition_type();
				// Builds "score1  type  score2" with two spaces on each side; for example, scores
				// 2 and 1 with type T give "2  T  1".
				holder.tv1.setText(new StringBuilder(s.getScore_1() + "")
						.append("  ").append(type).append("  ")
						.append(s.getScore_2()).toString());
				String team1Member, team2Member;
				// An empty second-player name means a single player on that side, so only the
				// first name is shown; otherwise the pair is joined with a slash, as names A and B
				// give "A/B".
				if (TextUtils.isEmpty(s.getTeam_1_b_name())) {
					team1Member = s.getTeam_1_a_name();
				} else {
					team1Member = new StringBuilder(String.valueOf(s.getTeam_1_a_name()))
							.append("/").append(s.getTeam_1_b_name())
							.toString();
				}

				// Team 2's names follow the same single-or-pair rule.
				if (TextUtils.isEmpty(s.getTeam_2_b_name())) {
					team2Member = s.getTeam_2_a_name();
				} else {
					team2Member = new StringBuilder(String.valueOf(s.getTeam_2_a_name()))
							.append("/").append(s.getTeam_2_b_name())
							.toString();
				}
				holder.tv21.setText(team1Member);
				holder.tv22.setText(team2Member);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.teamcombatdetail_elv_child, null);
				holder = new ChildViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.teamcombatdetail_elv_child_tv);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			Inning i = (Inning) getChild(groupPosition, childPosition);
			if (i != null) {
				// The inning score reads "score1:score2"; for example, 21 and 19 give "21:19".
				holder.tv.setText(new StringBuilder(i.getScore_1() + "")
						.append(":").append(i.getScore_2()).toString());
			}
		} catch (Exception e) {
			LogUtils.e("错误", e);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are reported selectable, though this adapter attaches no click handling to
		// them.
		return true;
	}

	/**
	 * Holders keep the looked-up text views with each row, so rebinding a recycled row skips
	 * findViewById.
	 */
	static class GroupViewHolder {
		TextView tv1;
		TextView tv21;
		TextView tv22;
	}

	static class ChildViewHolder {
		TextView tv;
	}

}
