/*
 * Wraps one scrolling child so that pulling past its top or bottom edge scrolls this layout to
 * reveal a header or footer, and releasing beyond that view's height fires a refresh listener.
 * onInterceptTouchEvent records the down position and claims the gesture once startDrag accepts
 * it. onTouchEvent then turns finger travel into a scroll offset and a PULL or RELEASE state.
 * showHeaderState and showFooterState keep mHeaderState and mFooterState in step with the arrow,
 * progress and label, and scrollToRest derives the idle scroll offset from those states. Every
 * other method relies on the views that onFinishInflate creates.
 */
package com.ixronia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixronia.activity.R;

/**
 * Pull-to-refresh container. The layout gives it exactly one child, the scrolling content (a
 * ListView, ExpandableListView, GridView or ScrollView); this view adds its own header above it
 * and footer below it. The content fills the whole view; header and footer sit outside and are
 * shown by scrolling this view.
 *
 * Pulling the content down while it is at its top, past the header height, starts a header
 * refresh; pulling it up while it is at its bottom, past the footer height, starts a footer
 * refresh. Listeners are called on the UI thread; the complete methods may be called any number
 * of times.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Per-edge state: PULL while under the threshold, RELEASE once the pull reaches the edge
	 * view's height, REFRESHING until the matching complete method runs.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * Direction of the drag in progress; only while this is NONE may scrollToRest move the view.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	/** The finger moves twice as far as the content. */
	private static final float RESISTANCE = 0.5f;

	private View mHeaderView;
	private ImageView mHeaderImage;
	private View mHeaderProgress;
	private TextView mHeaderText;
	private TextView mHeaderUpdatedAt;

	private View mFooterView;
	private ImageView mFooterImage;
	private View mFooterProgress;
	private TextView mFooterText;

	private View mContentView;

	private int mHeaderState = STATE_PULL;
	private int mFooterState = STATE_PULL;

	private int mDrag = DRAG_NONE;
	/**
	 * Y of the last ACTION_DOWN, the reference point for the touch slop test in startDrag.
	 */
	private float mDownY;
	/**
	 * Y at which the drag was accepted; pull distance is measured from here, so the slop travel is
	 * not counted. E.g. down at 100, accepted at 120, finger at 220: distance (220 - 120) * 0.5 =
	 * 50 px.
	 */
	private float mDragStartY;
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Exactly one child is required because the content is taken as child 0 before the header
		// is inserted in front of it.
		if (getChildCount() != 1) {
			throw new IllegalStateException("PullToRefreshView must hold exactly one child, found " + getChildCount());
		}
		mContentView = getChildAt(0);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with attachToRoot false so the header's own layout params are kept and the
		// index can be chosen here.
		mHeaderView = inflater.inflate(R.layout.xjr2_refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.xjr2_pull_to_refresh_image);
		mHeaderProgress = mHeaderView.findViewById(R.id.xjr2_pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.xjr2_pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeaderView.findViewById(R.id.xjr2_pull_to_refresh_updated_at);
		// Index 0 only sets child order; where header, content and footer appear on screen is
		// decided in onLayout, not by LinearLayout.
		addView(mHeaderView, 0);

		mFooterView = inflater.inflate(R.layout.xjr2_refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.xjr2_pull_to_load_image);
		mFooterProgress = mFooterView.findViewById(R.id.xjr2_pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.xjr2_pull_to_load_text);
		addView(mFooterView);

		// Also sets both states to PULL and fills in the initial labels and arrow rotations.
		showHeaderState(STATE_PULL);
		showFooterState(STATE_PULL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Shows the refreshing header and calls the header listener, also when a refresh is already
	 * running (the caller then wants the data again).
	 */
	public void headerRefreshing() {
		// The state is set before scrollToRest so that scrollToRest picks the header offset.
		showHeaderState(STATE_REFRESHING);
		scrollToRest();
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * Reached only when a footer pull is released past the footer height.
	 */
	private void footerRefreshing() {
		showFooterState(STATE_REFRESHING);
		scrollToRest();
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Returns the header to PULL and, unless a finger is dragging, scrolls back to 0, or to the
	 * footer if it is still refreshing.
	 */
	public void onHeaderRefreshComplete() {
		showHeaderState(STATE_PULL);
		scrollToRest();
	}

	/** Ends the header refresh and shows lastUpdated (e.g. "更新于:...") in the header. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mHeaderUpdatedAt.setText(lastUpdated);
		// A null or empty text hides the line so it takes no space in the header.
		mHeaderUpdatedAt.setVisibility(lastUpdated == null || lastUpdated.length() == 0 ? View.GONE : View.VISIBLE);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		showFooterState(STATE_PULL);
		scrollToRest();
	}

	private void showHeaderState(int state) {
		mHeaderState = state;
		// Arrow and spinner are exclusive: the spinner shows only while refreshing.
		mHeaderImage.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow points down while pulling and up once releasing would refresh.
		mHeaderImage.setRotation(state == STATE_RELEASE ? 180 : 0);
		if (state == STATE_PULL) {
			mHeaderText.setText(R.string.xjr2_pull_to_refresh_pull_label);
		} else if (state == STATE_RELEASE) {
			mHeaderText.setText(R.string.xjr2_pull_to_refresh_release_label);
		} else {
			mHeaderText.setText(R.string.xjr2_pull_to_refresh_refreshing_label);
		}
	}

	private void showFooterState(int state) {
		mFooterState = state;
		mFooterImage.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mFooterProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow points up while pulling and down once releasing would load.
		mFooterImage.setRotation(state == STATE_RELEASE ? 0 : 180);
		if (state == STATE_PULL) {
			mFooterText.setText(R.string.xjr2_pull_to_refresh_footer_pull_label);
		} else if (state == STATE_RELEASE) {
			mFooterText.setText(R.string.xjr2_pull_to_refresh_footer_release_label);
		} else {
			mFooterText.setText(R.string.xjr2_pull_to_refresh_footer_refreshing_label);
		}
	}

	/** The scroll position when no finger drags: a running refresh keeps its header or footer shown. */
	private void scrollToRest() {
		// During a drag the finger owns the scroll offset. ACTION_UP and ACTION_CANCEL clear mDrag
		// before they get here, so the rest position is applied when the drag ends.
		if (mDrag != DRAG_NONE) {
			return;
		}
		// The header wins if both edges are refreshing. A negative scroll y shows the area above
		// the top edge, where onLayout placed the header.
		if (mHeaderState == STATE_REFRESHING) {
			scrollTo(0, -mHeaderView.getMeasuredHeight());
		} else if (mFooterState == STATE_REFRESHING) {
			scrollTo(0, mFooterView.getMeasuredHeight());
		} else {
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes only from the content: it is measured with the parent's specs, resolveSize
		// fits the result to them, and the content is measured again EXACTLY at that size so it
		// fills the view. E.g. EXACTLY 800 with content wanting 300 gives 800, and the content is
		// re-measured at 800.
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(mContentView.getMeasuredHeight(), heightMeasureSpec);
		if (mContentView.getMeasuredWidth() != width || mContentView.getMeasuredHeight() != height) {
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		int edgeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// UNSPECIFIED height lets header and footer take their natural heights, which serve as the
		// pull thresholds and the refreshing offsets.
		int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(edgeWidth, edgeHeight);
		mFooterView.measure(edgeWidth, edgeHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// The header sits just above the top edge and the footer just below the bottom edge, both
		// out of sight until this view is scrolled.
		mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), width, 0);
		mContentView.layout(0, 0, width, height);
		mFooterView.layout(0, height, width, height + mFooterView.getMeasuredHeight());
		// A refresh started before the first layout (from onCreate) is shown now that the header
		// height is known.
		scrollToRest();
	}

	private boolean isRefreshing() {
		return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
	}

	private boolean isContentAtTop() {
		// Hidden content, an empty list and unknown view types all count as at the top, so a pull
		// is always allowed for them.
		if (mContentView.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			// The first adapter item must be showing and its row must not be clipped above the top
			// padding.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() <= 0;
		}
		return true;
	}

	private boolean isContentAtBottom() {
		if (mContentView.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (mContentView instanceof AbsListView) {
			AbsListView list = (AbsListView) mContentView;
			int childCount = list.getChildCount();
			if (list.getCount() == 0 || childCount == 0) {
				return true;
			}
			// The last adapter item must be showing and its row must end inside the bottom
			// padding.
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (mContentView instanceof ScrollView) {
			ScrollView scroll = (ScrollView) mContentView;
			if (scroll.getChildCount() == 0) {
				return true;
			}
			// A ScrollView scrolls its single child; it is at the bottom when the scroll offset
			// plus the visible height covers that child's height.
			return scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
		}
		return true;
	}

	/** Starts a drag when the finger has moved past the touch slop in a direction the content allows. */
	private boolean startDrag(float y) {
		float dy = y - mDownY;
		// No drag starts while either edge is refreshing, so touch cannot begin a second refresh.
		if (isRefreshing()) {
			return false;
		}
		// E.g. with a slop of 16: dy 20 at the top gives DRAG_DOWN, dy -20 at the bottom gives
		// DRAG_UP, and dy 10 starts nothing.
		if (dy > mTouchSlop && isContentAtTop()) {
			mDrag = DRAG_DOWN;
		} else if (dy < -mTouchSlop && isContentAtBottom()) {
			mDrag = DRAG_UP;
		} else {
			return false;
		}
		mDragStartY = y;
		// An enclosing pager or scroller must not take the gesture over while the pull runs.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on the move that starts a drag makes the child receive CANCEL and sends
		// the rest of the gesture to onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// A new gesture always starts with no drag.
			mDrag = DRAG_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mDrag != DRAG_NONE || startDrag(ev.getY());
		default:
			return mDrag != DRAG_NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (e.g. the content is hidden by its empty
			// view); taking it lets the pull still work.
			mDownY = ev.getY();
			mDrag = DRAG_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Without a drag the event is still consumed, which keeps the gesture here so a later
			// move can start one.
			if (mDrag == DRAG_NONE && !startDrag(ev.getY())) {
				return true;
			}
			// Finger travel is halved, and the int cast drops the fraction.
			int distance = (int) ((ev.getY() - mDragStartY) * RESISTANCE);
			if (mDrag == DRAG_DOWN) {
				// Moving back above the start point clamps at 0 instead of turning into a footer
				// pull.
				int pulled = Math.max(0, distance);
				scrollTo(0, -pulled);
				// E.g. a 60 px header needs 60 px of pull, which is 120 px of finger travel past
				// the start, to reach RELEASE.
				int state = pulled >= mHeaderView.getMeasuredHeight() ? STATE_RELEASE : STATE_PULL;
				if (state != mHeaderState) {
					showHeaderState(state);
				}
			} else {
				int pulled = Math.max(0, -distance);
				scrollTo(0, pulled);
				int state = pulled >= mFooterView.getMeasuredHeight() ? STATE_RELEASE : STATE_PULL;
				if (state != mFooterState) {
					showFooterState(state);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mDrag is cleared first so that the refresh methods and scrollToRest are allowed to
			// move the view.
			int drag = mDrag;
			mDrag = DRAG_NONE;
			// CANCEL never starts a refresh; it only restores the edge and the scroll position.
			boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (released && drag == DRAG_DOWN && mHeaderState == STATE_RELEASE) {
				headerRefreshing();
			} else if (released && drag == DRAG_UP && mFooterState == STATE_RELEASE) {
				footerRefreshing();
			} else {
				if (drag == DRAG_DOWN) {
					showHeaderState(STATE_PULL);
				} else if (drag == DRAG_UP) {
					showFooterState(STATE_PULL);
				}
				scrollToRest();
			}
			return true;
		default:
			return true;
		}
	}
}
