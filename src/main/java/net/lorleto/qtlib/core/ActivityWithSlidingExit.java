/*
 * Detects a quick horizontal swipe across the whole activity and reports it to a listener without
 * closing anything itself. Subclasses may override the config methods, which onCreate reads once
 * into fields, so overrides must not depend on state set up later. Every touch passes through
 * dispatchTouchEvent, which feeds a VelocityTracker from down to up and judges the gesture only on
 * ACTION_UP. A qualifying swipe makes the child views receive a cancel instead of the up, and then
 * the listener is called; the tracker is released after each up.
 */
package net.lorleto.qtlib.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 侧滑退出
 */
@SuppressLint("Recycle")
public class ActivityWithSlidingExit extends Activity {
    private final static String TAG = "ActivityWithSlidingExit";
    /**
     * Distances are compared with MotionEvent coordinates, so they are in pixels.
     */
    private final static float defaultDistanceX = 100;
    private final static float defaultDistanceY = 50;
    private float downX, downY;
    private VelocityTracker mVelocityTracker;
    /**
     * Velocity threshold in pixels per second, matching computeCurrentVelocity(1000) below.
     */
    private int mMinFlingVelocity;// 认定最小的fling速度

    private boolean mEnableSlidingExit;
    /**
     * Set once in onCreate from configDistanceX; it is the minimum horizontal travel for a swipe
     * in either direction.
     */
    private float mDistanceX;// 向右滑动时x滑动的距离要大于此数值
    /**
     * Maximum vertical drift, compared with the absolute vertical difference so up and down drift
     * count alike.
     */
    private float mDistanceY;// 向右滑动时y滑动的距离要小于此数值
    /**
     * Optional; when null a detected swipe still cancels the touch but nothing else happens.
     */
    private SlidingEventListener slidingEventListener;


    /**
     * 以下方法提供给子类重写
     */


    public boolean configEnableSlidingExit() {
        return true;
    }

    /**
     * Example of the default right swipe: down at x=20 and up at x=150 gives a travel of 130,
     * which exceeds 100.
     */
    public float configDistanceX() {
        return defaultDistanceX;
    }

    public float configDistanceY() {
        return defaultDistanceY;
    }

    /**
     * Unlike the other config methods this one is not read in onCreate; it only stores the
     * listener, so it can be called at any time.
     */
    public void configSlidingEventListener(SlidingEventListener slidingEventListener) {
        this.slidingEventListener = slidingEventListener;
    }

    public int configMinFlingVelocity() {
        ViewConfiguration configuration = ViewConfiguration.get(this);
        // Six times the system minimum fling velocity, so a system value of 50 px/s gives a
        // threshold of 300 px/s.
        return configuration.getMinimumFlingVelocity() * 6;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config values are copied here, so overriding methods later or changing their results
        // after creation has no effect.
        mEnableSlidingExit = configEnableSlidingExit();
        mDistanceX = configDistanceX();
        mDistanceY = configDistanceY();
        mMinFlingVelocity = configMinFlingVelocity();
    }

    private int mPointerId;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Remembers the first pointer so the up velocity is read for the finger that
                // started the gesture.
                mPointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker == null) {
                    return super.dispatchTouchEvent(ev);
                }
                float upX = ev.getX();
                float upY = ev.getY();
                // Kept signed so a positive value means a rightward swipe and a negative one a
                // leftward swipe.
                float moveX = (upX - downX);
                float moveY = Math.abs(upY - downY);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity(mPointerId));
                Log.i(TAG, "比较速度的大小   " + velocityX + "   " + mMinFlingVelocity);
                // Rightward swipe: all four conditions must hold, and the listener is told it came
                // from the left.
                if (mEnableSlidingExit && moveX > mDistanceX && moveY < mDistanceY && velocityX > mMinFlingVelocity) {
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // The children see a cancel instead of the up, so a button under the finger
                    // will not treat the swipe as a click.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    boolean taken = super.dispatchTouchEvent(cancelEvent);
                    if (slidingEventListener != null) {
                        slidingEventListener.onSlidingEventFromLeft();
                    }
                    cancelEvent.recycle();
                    releaseVelocityTracker();
                    // Returns whatever the children did with the cancel, and the original up is
                    // never dispatched.
                    return taken;
                }
                // Mirror of the rightward case: a leftward travel beyond the distance reports a
                // swipe from the right.
                if (mEnableSlidingExit && moveX < -mDistanceX && moveY < mDistanceY && velocityX > mMinFlingVelocity) {
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    boolean taken = super.dispatchTouchEvent(cancelEvent);
                    if (slidingEventListener != null) {
                        slidingEventListener.onSlidingEventFromRight();
                    }
                    cancelEvent.recycle();
                    releaseVelocityTracker();
                    return taken;
                }
                // A gesture that did not qualify still drops the tracker, so the next down starts
                // a fresh velocity history.
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Lazily creates the tracker, so each gesture after a release gets a new one beginning with
     * its first event.
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public interface SlidingEventListener {
        public void onSlidingEventFromLeft();

        public void onSlidingEventFromRight();
    }
}
