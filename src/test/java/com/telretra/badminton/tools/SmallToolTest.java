/*
 * Tests the training timer screen, reached from the home screen through the small-tool entry and
 * its enter button. The timer runs on a background thread, found by timerThread() as a live thread
 * whose class is declared inside SmallToolDetailActivity. The first test checks the first step and
 * how the progress bar draws, then interrupts the thread over and over to skip its sleeps and
 * records each step text; the second checks that the thread ends once the screen is left.
 */
package com.telretra.badminton.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.SmallToolDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

public class SmallToolTest extends AppTestBase {

	@Test
	public void trainingTimerCountsDownItsSteps() throws Exception {
		Activity main = launch();
		click(main, R.id.main_home_xgj);
		Activity tool = open(nextStarted(main));
		click(tool, R.id.enter);
		final Activity detail = open(nextStarted(tool));
		final ProgressBar pb = (ProgressBar) detail.findViewById(R.id.small_tool_detail_pb);
		waitUntil("the first ticks", new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the bar shows 98 after the first ticks.
				return pb.getProgress() == 98;
			}
		});
		assertEquals("1 / 3", text(detail, R.id.titleCenterText));
		assertEquals("正手挥拍练习", text(detail, R.id.small_tool_detail_tv));
		ImageView iv = (ImageView) detail.findViewById(R.id.small_tool_detail_iv);
		assertEquals(R.drawable.small_tool_img1, shadowOf(iv.getDrawable()).getCreatedFromResId());

		// The bar is drawn with the colours and sizes its layout gives (not its defaults).
		Canvas canvas = new Canvas(Bitmap.createBitmap(pb.getWidth(), pb.getHeight(), Bitmap.Config.ARGB_8888));
		pb.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		float dp = detail.getResources().getDisplayMetrics().density;
		assertEquals(0xFF2E8B57, drawn.getDrawnLine(0).paint.getColor());
		// 4 dp in pixels, e.g. 4 at density 1 or 8 at density 2.
		assertEquals(4 * dp, drawn.getDrawnLine(0).paint.getStrokeWidth(), 0.01);
		assertEquals("98%", drawn.getDrawnTextEvent(0).text);
		// 14 sp scaled by scaledDensity, the same way, e.g. 14 at 1.0.
		assertEquals(14 * detail.getResources().getDisplayMetrics().scaledDensity, drawn.getDrawnTextEvent(0).paint.getTextSize(), 0.01);

		// The steps sleep 500 ms a tick; an interrupt ends a sleep early, so the timer runs
		// through all its steps at once.
		final List<String> steps = new ArrayList<String>();
		((TextView) detail.findViewById(R.id.small_tool_detail_tv)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				steps.add(s.toString());
			}
		});
		Thread timer = timerThread();
		PrintStream err = System.err;
		// Silences whatever goes to System.err while the timer is interrupted; the finally block
		// restores it even if the loop throws.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			// One interrupt ends only one sleep, so it repeats until the thread ends; yield gives
			// the timer thread a turn between interrupts.
			while (timer.isAlive()) {
				timer.interrupt();
				Thread.yield();
			}
		} finally {
			System.setErr(err);
		}
		settle(100);
		// Exactly two text changes: steps 2 and 3, in order.
		assertEquals(Arrays.asList("反手挥拍练习", "前后场步法练习"), steps);
		assertEquals("3 / 3", text(detail, R.id.titleCenterText));
		assertEquals(R.drawable.small_tool_img3, shadowOf(iv.getDrawable()).getCreatedFromResId());
		assertEquals(0, pb.getProgress());
	}

	@Test
	public void trainingTimerEndsWithTheScreen() {
		Activity main = launch();
		click(main, R.id.main_home_xgj);
		Activity tool = open(nextStarted(main));
		click(tool, R.id.enter);
		Activity detail = open(nextStarted(tool));
		// Taken before leaving, because timerThread() throws once no matching thread is alive.
		final Thread timer = timerThread();
		// Left with the back icon while the steps run: the timer ends at its next tick.
		click(detail, R.id.titleLeftIV1);
		waitUntil("the timer ended", new Callable<Boolean>() {
			public Boolean call() {
				return !timer.isAlive();
			}
		});
	}

	/**
	 * getAllStackTraces holds only live threads; getEnclosingClass matches inner or anonymous
	 * Thread subclasses declared in the activity, and the first match in the key set's order is
	 * returned.
	 */
	private static Thread timerThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == SmallToolDetailActivity.class) {
				return t;
			}
		}
		throw new AssertionError("no timer thread");
	}
}
