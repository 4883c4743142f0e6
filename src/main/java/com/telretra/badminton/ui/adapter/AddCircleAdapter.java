/*
 * Binds each picked picture to a grid cell of add_circle_gv_item: CommonAdapter prepares the row
 * holder, then calls convert with the list element at that position, which loads that element's
 * path into the cell's image, with app_default_team shown as the placeholder.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.operation.FileOperation;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

/**
 * The pictures picked for a new circle post, one cell per local file. There is no "add" cell:
 * a position is an index into the list.
 */
public class AddCircleAdapter extends CommonAdapter<FileOperation> {

	/**
	 * CommonAdapter keeps this list itself rather than a copy, so pictures added to it appear
	 * after notifyDataSetChanged.
	 */
	public AddCircleAdapter(Context mContext, List<FileOperation> mList) {
		super(mContext, mList, R.layout.add_circle_gv_item);
	}

	@Override
	public View convert(ViewHolder holder, FileOperation fo, int position) {
		try {
			if (fo != null) {
				// A local path: the image loader reads paths starting with "/" from the file.
				BadmintonApp.displayImage((ImageView) holder.get(R.id.add_circle_gv_item_iv), fo.getPath(),
						R.drawable.app_default_team);
			}
		} catch (Exception e) {
			// Any failure while binding is only logged, and the row is still returned so the grid
			// keeps drawing.
			LogUtils.e("错误", e);
		}
		return holder.convertView;
	}
}
