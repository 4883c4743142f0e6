package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.operation.FileOperation;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * The pictures picked for a new circle post, one cell per local file. There is no "add" cell:
 * a position is an index into the list.
 */
public class AddCircleAdapter extends BaseAdapter {
	private Context mContext;
	private List<FileOperation> mList;

	public AddCircleAdapter(Context mContext, List<FileOperation> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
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
				view = LayoutInflater.from(mContext).inflate(R.layout.add_circle_gv_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) view.findViewById(R.id.add_circle_gv_item_iv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			FileOperation fo = (FileOperation) getItem(position);
			if (fo != null) {
				// A local path: the image loader reads paths starting with "/" from the file.
				BadmintonApp.displayImage(viewHolder.iv, fo.getPath(), R.drawable.app_default_team);
			}
		} catch (Exception e) {
			LogUtils.e("错误", e);
		}
		return view;
	}

	static class ViewHolder {
		ImageView iv;
	}
}
