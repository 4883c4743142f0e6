/*
 * Base adapter of the image selector. getView gets a holder through ViewHolder.get and lets the
 * subclass bind the list element at that position. It then returns the holder's row. Here convert
 * returns nothing, and every position maps directly onto the list.
 */
package net.lorleto.imageselect.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of the image selector over a live list; convert binds one row through its ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mDatas;
	private int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		// The holder's row is returned rather than convertView, so a newly inflated row is what
		// the list receives.
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
