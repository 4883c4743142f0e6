/*
 * Runs a timed training sequence, showing one name from a string array at a time. onCreate injects
 * the views, sets the title, sizes the image and then starts a worker thread. For each name, that
 * thread posts a step update and then drains the progress bar from 99 to 0, one tick every half
 * second. The worker never touches views itself; every change goes through the main-thread handler
 * as StepRunnable or ProgressRunnable, in the order they were posted.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.R;
import com.telretra.badminton.util.AndroidUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.lorleto.progressbar.HorizontalProgressBarWithNumber;

@ContentView(R.layout.small_tool_detail)
public class SmallToolDetailActivity extends Activity {
	private TextView titleLeftTitle;
	/**
	 * Created while the activity is built on the main thread, so its runnables run on the UI
	 * thread even though the worker thread posts them.
	 */
	private Handler handler = new Handler();
	@ViewInject(R.id.small_tool_detail_pb)
	private HorizontalProgressBarWithNumber pb;
	@ViewInject(R.id.small_tool_detail_iv)
	private ImageView iv;
	@ViewInject(R.id.small_tool_detail_tv)
	private TextView tv;

	private String[] names;
	private int[] images = new int[] { R.drawable.small_tool_img1, R.drawable.small_tool_img2, R.drawable.small_tool_img3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			initView();
			start();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.small_tool_title);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		try {
			names = getResources().getStringArray(R.array.small_tool_train_names);
			if (iv != null) {
				ViewGroup.LayoutParams lp = iv.getLayoutParams();
				// The width is the screen width minus 30 dp on each side, and the height is three
				// quarters of it; if dp2px gives 90 for 30 dp on a 1080-pixel screen, the image is
				// 900 by 675.
				int wid = AndroidUtil.getScreenWidth(this) - AndroidUtil.dp2px(this, 30) * 2;
				int hei = (int) (wid * 0.75);
				lp.width = wid;
				lp.height = hei;
				iv.setLayoutParams(lp);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void start() {
		// The steps end with the screen: once it finishes, no further tick is slept or posted.
		new Thread() {
			public void run() {
				try {
					// names is set by initView, which onCreate calls before start.
					for (int i = 0; i < names.length && !isFinishing(); i++) {
						trainAStep(i);
					}
				} catch (Exception e) {
					LogUtils.e("异常", e);
				}
			};
		}.start();
	}

	private void trainAStep(int step) {
		handler.post(new StepRunnable(step));
		// Each step posts 100 ticks, 500 ms apart, so a full step lasts about 50 seconds.
		for (int i = 99; i >= 0 && !isFinishing(); i--) {
			handler.post(new ProgressRunnable(i));
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carries a value chosen on the worker thread into a UI-thread update of the bar.
	 */
	class ProgressRunnable implements Runnable {
		private int mProgress;

		public ProgressRunnable(int progress) {
			mProgress = progress;
		}

		@Override
		public void run() {
			pb.setProgress(mProgress);
		}
	}

	class StepRunnable implements Runnable {
		private int mStep;

		public StepRunnable(int step) {
			mStep = step;
		}

		@Override
		public void run() {
			try {
				// Steps are counted from zero, so the title reads "1 / N" for the first name.
				titleLeftTitle.setText(String.valueOf(mStep + 1) + " / " + names.length);
				tv.setText(names[mStep % names.length]);
				iv.setImageResource(images[mStep % names.length]);
				// Fills the bar at the start of each step; the ProgressRunnable ticks posted after
				// it then count it down.
				pb.setProgress(pb.getMax());
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}
		}
	}
}
