/*
 * Writes a TeamMember's name into a grid cell; null members leave the recycled cell untouched.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.TeamMember;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class CompetitionDetailTeamsMemberAdapter extends
		CommonAdapter<TeamMember> {

	public CompetitionDetailTeamsMemberAdapter(Context context,
			List<TeamMember> list, int itemLayoutId) {
		super(context, list, itemLayoutId);
	}

	@Override
	public View convert(ViewHolder holder, TeamMember bean, int position) {
		if (bean == null) {
			return holder.convertView;
		}
		// 设置item内容

		// 设置队员名
		TextView name = (TextView) holder
				.get(R.id.competitiondetail_teams_teamlistview_gv_name);
		// Layouts without the name view are skipped without error.
		if (name != null) {
			name.setText(bean.getName());
			bean.getSex().equals("男");
			bean.isLeader();
		}

		return holder.convertView;
	}
}
