/*
 * Base adapter that keeps the caller's list and turns each getView into a single convert call.
 * getView passes the row holder for itemLayoutId and getItem(position) to convert, and the
 * subclass binds the row and returns the view. Positions past the end of the list get a null item,
 * which subclasses with extra cells rely on.
 */
package net.lorleto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a live list (not copied: changes to it show after notifyDataSetChanged). Rows
 * are inflated from itemLayoutId through ViewHolder, and convert binds one row and returns the
 * view to show.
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

	/** A null list counts as empty. */
	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	/** Null for a position outside the list. */
	@Override
	public T getItem(int position) {
		if (mDatas == null || position < 0 || position >= mDatas.size()) {
			return null;
		}
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, mItemLayoutId, convertView, parent);
		// getItem is used rather than the list directly, so positions past the end reach convert
		// as null instead of throwing.
		return convert(holder, getItem(position), position);
	}

	public abstract View convert(ViewHolder holder, T item, int position);
}
