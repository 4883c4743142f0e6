package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * The players of a mini team competition, one cell each, followed by one "add" cell: the last
 * position (getCount() - 1) is the add cell and holds no player.
 */
public class EditMiniCompetitionTeamPlayerAdapter extends BaseAdapter {
	private Context mContext;
	private List<BaseINSI> mList;

	public EditMiniCompetitionTeamPlayerAdapter(Context mContext, List<BaseINSI> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return (mList == null ? 0 : mList.size()) + 1;
	}

	/** Null for the add cell. */
	@Override
	public Object getItem(int position) {
		if (mList == null || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.edit_mini_team_competition_team_player_gv_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) view.findViewById(R.id.edit_mini_competition_team_player_gv_item_iv);
				viewHolder.tv = (TextView) view.findViewById(R.id.edit_mini_competition_team_player_gv_item_tv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			BaseINSI insi = (BaseINSI) getItem(position);
			if (insi != null) {
				// 头像
				BadmintonApp.displayImage(viewHolder.iv, insi.getImg_url(), R.drawable.app_default_person);
				// 名字
				viewHolder.tv.setText(insi.getName());
			} else {
				// 添加队员
				viewHolder.iv.setImageResource(R.drawable.app_plus);
				viewHolder.tv.setText("添加");
			}
		} catch (Exception e) {
			LogUtils.e("错误", e);
		}
		return view;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
