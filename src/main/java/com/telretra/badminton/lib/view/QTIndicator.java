/*
 * Horizontally scrolling tab strip: an adapter supplies TextView items that go into one
 * LinearLayout, and the adapter's makeClick and makeUnClick style the selected and unselected
 * items. mLastPosition holds the selected index. notifyDataSetChanged rebuilds every item, keeps
 * that index when it is still in range and otherwise resets it to 0, and hides the strip when it
 * has fewer than two items. Clicking an item or calling performItemClick restyles the items and
 * then notifies the listener.
 */
package com.telretra.badminton.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题指示条
 */
public class QTIndicator<T extends TextView> extends HorizontalScrollView {

	/**
	 * 每一项的显示类
	 * 
	 * @param <U>
	 */
	public interface QTIndicatorAdapter<U extends TextView> {
		public int getCount();

		public U getItemView(int position);

		public void makeClick(U tt);

		public void makeUnClick(U tt);

		public MarginLayoutParams getLayoutParams(int position);
	}

	public interface QTIndicatorItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * The selected index persists across rebuilds and is the target of the no-argument
	 * performItemClick.
	 */
	private int mLastPosition = 0;
	public QTIndicatorAdapter<T> mQTIndicatorAdapter;
	public QTIndicatorItemClickListener mQTIndicatorItemClickListener;
	private LinearLayout ll;

	public QTIndicator(Context context) {
		super(context);
		init();
	}

	public QTIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QTIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ll = new LinearLayout(getContext());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(ll, lp);
	}
	
	public void performItemClick(){
		performItemClick(mLastPosition);
	}

	public void performItemClick(int clickPosition) {
		// An out-of-range position is ignored: nothing is restyled and the listener is not called.
		if (ll != null && ll.getChildCount() > clickPosition) {
			refreshView(clickPosition);
			if (mQTIndicatorItemClickListener != null)
				mQTIndicatorItemClickListener.onItemClick(clickPosition);
		}
	}

	public void notifyDataSetChanged() {
		if (mQTIndicatorAdapter != null) {
			ll.removeAllViews();
			// 添加子view
			for (int i = 0; i < mQTIndicatorAdapter.getCount(); i++) {
				View v = getChildView(i);
				ll.addView(v,mQTIndicatorAdapter.getLayoutParams(i));
			}
			// For example, a selection of 3 after a rebuild with 2 items falls back to 0.
			mLastPosition = mLastPosition<ll.getChildCount()?mLastPosition:0;
			// With equal old and new indexes the same child is unclicked and then clicked, so the
			// selected item ends up styled as selected.
			refreshView(mLastPosition);
			if (ll.getChildCount() < 2)
				setVisibility(View.GONE);
			else
				setVisibility(View.VISIBLE);
		}
	}

	public T getChildView(final int position) {
		T t = mQTIndicatorAdapter.getItemView(position);
		// Every new item starts unselected, and refreshView then marks the chosen one.
		mQTIndicatorAdapter.makeUnClick(t);
		t.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performItemClick(position);
			}
		});
		return t;
	}

	public void refreshView(int clickPosition) {
		// 改变上一个点击项的样式
		if (ll != null && ll.getChildCount() > mLastPosition
				&& ll.getChildCount() > clickPosition && mQTIndicatorAdapter!=null) {
			// The casts hold because getChildView is the only code that adds children to ll.
			T lastChild = (T) ll.getChildAt(mLastPosition);
			mQTIndicatorAdapter.makeUnClick(lastChild);
			T currChild = (T) ll.getChildAt(clickPosition);
			mQTIndicatorAdapter.makeClick(currChild);
		}

		// The index is stored even when the range check fails, for example before any items exist.
		mLastPosition = clickPosition;
	}
	
	/**
	 * Setting an adapter rebuilds the items at once but does not call the click listener.
	 */
	public void setAdapter(QTIndicatorAdapter<T> mQTIndicatorAdapter){
		this.mQTIndicatorAdapter = mQTIndicatorAdapter;
		notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(QTIndicatorItemClickListener mQTIndicatorItemClickListener){
		this.mQTIndicatorItemClickListener = mQTIndicatorItemClickListener;
	}
}
