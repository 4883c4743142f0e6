/*
 * Binds each image URL in a grid to an image cell, shown center-cropped with a default picture,
 * and a tap hands the whole URL list plus the tapped index to MediaUtil.images.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.util.MediaUtil;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class CircleDetailImgAdapter extends CommonAdapter<String> {
	private Context context;
	/**
	 * Kept so a tap can pass every URL, not just this cell's, along with the index.
	 */
	private List<String> list;

	public CircleDetailImgAdapter(Context context, List<String> list,
			int itemLayoutId) {
		super(context, list, itemLayoutId);
		this.context = context;
		this.list = list;
	}

	@Override
	public View convert(ViewHolder holder, final String bean,
			final int position) {
		// A null entry leaves the recycled view as it was, so it can still show an earlier image.
		if (bean == null) {
			return holder.convertView;
		}
		// 设置item内容
		if (holder.get(R.id.circle_detail_gv_item_iv) != null) {
			BadmintonApp.displayImage(
					(ImageView) holder.get(R.id.circle_detail_gv_item_iv),
					bean, R.drawable.app_default_team);
			((ImageView) holder.get(R.id.circle_detail_gv_item_iv))
					.setScaleType(ImageView.ScaleType.CENTER_CROP);// 居中裁减
			// The listener is replaced on each bind and captures this position, so a reused cell
			// opens at its current index.
			holder.get(R.id.circle_detail_gv_item_iv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MediaUtil.images(context, list, position);
						}
					});
		}

		return holder.convertView;
	}
}
