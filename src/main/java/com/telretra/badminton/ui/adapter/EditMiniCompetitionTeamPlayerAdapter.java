/*
 * Binds the team's players into a grid and appends one extra cell for adding a player. getCount
 * reports one more than the list, so CommonAdapter.getView asks getItem for an index past the end
 * and receives null. For that null element, convert draws the plus icon and the add text instead
 * of an avatar and a name.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

/**
 * The players of a mini team competition, one cell each, followed by one "add" cell: the last
 * position (getCount() - 1) is the add cell and holds no player (getItem gives null there).
 */
public class EditMiniCompetitionTeamPlayerAdapter extends CommonAdapter<BaseINSI> {

	public EditMiniCompetitionTeamPlayerAdapter(Context mContext, List<BaseINSI> mList) {
		super(mContext, mList, R.layout.edit_mini_team_competition_team_player_gv_item);
	}

	@Override
	public int getCount() {
		// Example: three players give four cells, with positions 0 to 2 for players and 3 for the
		// add cell; an empty or null list still gives the single add cell.
		return super.getCount() + 1;
	}

	@Override
	public View convert(ViewHolder holder, BaseINSI insi, int position) {
		try {
			ImageView iv = (ImageView) holder.get(R.id.edit_mini_competition_team_player_gv_item_iv);
			TextView tv = (TextView) holder.get(R.id.edit_mini_competition_team_player_gv_item_tv);
			// Both branches set the image and the text, because a reused row may have shown either
			// a player or the add cell before.
			if (insi != null) {
				// 头像
				BadmintonApp.displayImage(iv, insi.getImg_url(), R.drawable.app_default_person);
				// 名字
				tv.setText(insi.getName());
			} else {
				// 添加队员
				iv.setImageResource(R.drawable.app_plus);
				tv.setText("添加");
			}
		} catch (Exception e) {
			LogUtils.e("错误", e);
		}
		return holder.convertView;
	}
}
