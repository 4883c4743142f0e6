/*
 * Draws a pinned group header over the rows of an ExpandableListView. The list is its own scroll
 * listener, so every scroll and every layout runs configureHeaderView. That method finds the group
 * of the first visible row, asks the adapter for the header state, lets it fill in the header and
 * records whether and where to draw it. dispatchDraw then paints the header after the rows,
 * shifted by mHeaderTop and clipped to its height. A later setOnScrollListener call replaces this
 * listener, and the header then stops following scrolls.
 */
package com.telretra.badminton.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;

/**
 * ExpandableListView that draws a header for the group at the top of the list over the rows. The
 * header view comes from setHeaderView; the adapter, when it implements PinnedHeaderAdapter, says
 * whether it shows and fills it in.
 */
public class PinnedExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface PinnedHeaderAdapter {
		/** The header is not drawn. */
		int PINNED_HEADER_GONE = 0;
		/** The header is drawn at the top of the list. */
		int PINNED_HEADER_VISIBLE = 1;
		/** The header is drawn and pushed up by the next group's row as it reaches the top. */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * Called with the first visible row's group and child; child is -1 when that row is the
		 * group row itself.
		 */
		int getPinnedHeaderState(int groupPosition, int childPosition);

		/** alpha runs from 0 (pushed out) to 255 (fully shown). */
		void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

		boolean getChildLastView(int childPosition);

		List<String> getIndexList();
	}

	/**
	 * Not a child of this view: it is measured, laid out and drawn by hand here.
	 */
	private View mHeaderView;
	/**
	 * Fixed height from setHeaderView, used for measuring, clipping and the push-up arithmetic.
	 */
	private int mHeaderHeight;
	private boolean mHeaderVisible;
	/**
	 * Zero or negative: how far the header is shifted up while the next group pushes it out.
	 */
	private int mHeaderTop;

	public PinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/** header is drawn with the given height in pixels and the list's width. */
	public void setHeaderView(View header, int heightPx) {
		mHeaderView = header;
		mHeaderHeight = heightPx;
		// A view inflated without a parent has no layout params, which TextView.setText needs.
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heightPx));
		}
		// requestLayout makes onMeasure and onLayout size and configure the new header.
		requestLayout();
	}

	private PinnedHeaderAdapter getPinnedHeaderAdapter() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		// An adapter without the interface gives null, which keeps the header hidden.
		return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header takes the list's measured width and exactly the height given to
			// setHeaderView.
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			// Laid out at 0,0 in its own coordinates; the vertical offset is applied only in
			// dispatchDraw.
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView();
		}
	}

	/** Works out from the first visible row which group the header shows and where it is drawn. */
	private void configureHeaderView() {
		PinnedHeaderAdapter adapter = getPinnedHeaderAdapter();
		if (mHeaderView == null || adapter == null || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		// A row that is neither a group nor a child, such as a list header view, maps to group -1,
		// which hides the header below.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0) {
			mHeaderVisible = false;
			return;
		}
		int state = adapter.getPinnedHeaderState(group, child);
		if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
			mHeaderVisible = false;
			return;
		}
		int top = 0;
		int alpha = 255;
		if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
			// The next group's row, if on screen, pushes the header out as it moves up.
			int nextFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
			int index = nextFlat - getFirstVisiblePosition();
			// The next group's row only affects the header when it is one of the visible children.
			if (nextFlat >= 0 && index >= 0 && index < getChildCount()) {
				int nextTop = getChildAt(index).getTop();
				if (nextTop < mHeaderHeight) {
					// E.g. header 40 px and next row top 25: top is -15 and alpha is 255 * 25 / 40
					// = 159. Math.max keeps alpha at 0 or more and avoids dividing by a zero
					// height.
					top = nextTop - mHeaderHeight;
					alpha = 255 * Math.max(0, mHeaderHeight + top) / Math.max(1, mHeaderHeight);
				}
			}
		}
		adapter.configurePinnedHeader(mHeaderView, group, child, alpha);
		// The header has no parent, so a layout it asks for while being filled in is done here.
		if (mHeaderView.isLayoutRequested() && getWidth() > 0) {
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
		}
		mHeaderTop = top;
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first so that the header paints over them.
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			canvas.save();
			canvas.translate(0, mHeaderTop);
			// The clip keeps the header from drawing past its own height onto the rows below.
			canvas.clipRect(0, 0, getWidth(), mHeaderHeight);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header's group and offset are recomputed on every scroll, and invalidate makes
		// dispatchDraw repaint with the new values.
		if (mHeaderView != null) {
			configureHeaderView();
			invalidate();
		}
	}
}
