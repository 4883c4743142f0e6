/*
 * Backs an expandable list where each group is a Ranking from a QTPageBean, shown by its type, and
 * each child is one of that ranking's Winners, shown as rank and name. Group and child views are
 * inflated once and reused through holders kept in the view tag. Ids are plain positions and
 * hasStableIds reports false.
 */
package com.telretra.badminton.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Ranking;
import com.telretra.badminton.entity.pojo.Winner;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.util.LogUtils;

/**
 * Rows are inflated with a null parent, which this suppresses.
 */
@SuppressLint("InflateParams")
public class CompetitionDetailRankingAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * May be null; counts and getters then treat it as empty.
	 */
	private QTPageBean<Ranking> datas;// 数据

	public CompetitionDetailRankingAdapter(Context context,
			QTPageBean<Ranking> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	static class GroupViewHolder {
		TextView tv;
	}// end GroupViewHolder

	static class ChildViewHolder {
		TextView tv1;
		TextView tv2;
	}// end ChildViewHolder

	@Override
	public int getGroupCount() {
		// No data means no groups.
		return datas != null ? datas.size() : 0;
	}// end getGroupCount

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null Ranking or null winners list gives a group with no children.
		if (datas != null) {
			Ranking r = datas.get(groupPosition);
			if (r != null && r.getWinners() != null) {
				return r.getWinners().size();
			}
		}
		return 0;
	}// end getChildrenCount

	@Override
	public Object getGroup(int groupPosition) {
		return datas != null ? datas.get(groupPosition) : null;
	}// end getGroup

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (datas != null) {
			Ranking r = datas.get(groupPosition);
			if (r != null && r.getWinners() != null) {
				return r.getWinners().get(childPosition);
			}
		}
		return null;
	}// end getChild

	@Override
	public long getGroupId(int groupPosition) {
		// Group id is just its position.
		return groupPosition;
	}// end getGroupId

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are not unique across groups.
		return childPosition;
	}// end getChildId

	@Override
	public boolean hasStableIds() {
		// Ids follow positions, so the list cannot rely on them after data changes.
		return false;
	}// end hasStableIds

	/**
	 * Expects a non-null Ranking at this position; the type text is rewritten on every call so a
	 * reused view never keeps an old group's label.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// First use inflates the layout and stores the holder in the tag; later calls reuse it and
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.competitiondetail_ranking_elv_group, null);
			holder = new GroupViewHolder();
			holder.tv = ((TextView) convertView
					.findViewById(R.id.competitiondetail_ranking_elv_group_tv));
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// 初始化数据
		holder.tv
				.setText(((Ranking) getGroup(groupPosition)).getType());
		return convertView;
	}// end getGroupView

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// Any failure, such as a null Winner, is logged and the view is returned as it stands,
		// possibly with stale text.
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.competitiondetail_ranking_elv_child, null);
				holder = new ChildViewHolder();
				holder.tv1 = ((TextView) convertView
						.findViewById(R.id.competitiondetail_ranking_elv_child_tv1));
				holder.tv2 = ((TextView) convertView
						.findViewById(R.id.competitiondetail_ranking_elv_child_tv2));
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// 初始化数据
			Winner w = (Winner) getChild(groupPosition, childPosition);
			// The Winner comes through getChild, so a null ranking or winner throws into the catch
			// above.
			holder.tv1.setText(w.getRanking());
			holder.tv2.setText(w.getWinner_name());
		} catch (Exception e) {
			LogUtils.e("错误", e);
		}
		return convertView;
	}// end getChildView

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so child click handling can fire.
		return true;
	}// end isChildSelectable
}// end class
