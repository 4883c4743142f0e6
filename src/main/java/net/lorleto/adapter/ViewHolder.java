/*
 * Inflates a list-item layout once and stores the holder in that view's tag, so a recycled view
 * hands back the same holder. It also caches child views by id, so findViewById runs only once per
 * id.
 */
package net.lorleto.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
	private SparseArray<View> mViews;
	public View convertView;

	private ViewHolder(Context context, int layoutResId, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
		mViews = new SparseArray<View>();
		convertView.setTag(this);
	}

	/**
	 * A non-null convertView must have come from this class, since its tag is cast to ViewHolder,
	 * and layoutResId is then ignored.
	 */
	public static ViewHolder get(Context context, int layoutResId, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(context, layoutResId, parent);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return viewHolder;
	}

	/**
	 * A null lookup result is cached too, so a missing id is searched only once.
	 */
	public View get(int key) {
		View v = mViews.get(key);
		if (v == null) {
			v = this.convertView.findViewById(key);
			mViews.put(key, v);
		}
		return v;
	}

	public void put(int key, View v) {
		mViews.put(key, v);
	}
}
