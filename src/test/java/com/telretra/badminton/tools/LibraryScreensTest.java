/*
 * Robolectric tests that drive widgets and screens from the lorleto chart and qtlib libraries: the
 * chart example screen, a chart fed by a local three-column adapter and tapped, the swipe-to-exit
 * activity, the number-input dialog and DialogUtil's dialogs kept under string tags. Each test
 * builds or opens its own activity, acts through view calls or dispatched MotionEvents, then
 * checks what Robolectric shadows recorded, such as canvas draws and dialog state. The chart
 * checks read Chart's private canvases by reflection through canvas(), so they break if Chart
 * renames canvas1, canvas2 or canvas4.
 */
package com.telretra.badminton.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.BadmintonApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.lorleto.chart.Chart;
import net.lorleto.chart.ChartAdapter;
import net.lorleto.chart.test.MainActivity1;
import net.lorleto.qtlib.R;
import net.lorleto.qtlib.core.ActivityWithSlidingExit;
import net.lorleto.qtlib.dialog.DialogNumberInput;
import net.lorleto.qtlib.dialog.DialogUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

public class LibraryScreensTest extends AppTestBase {

	@Test
	public void chartExampleDrawsItsIntegrationChart() throws Exception {
		Intent intent = new Intent(BadmintonApp.getAppContext(), MainActivity1.class);
		// Fails early with a clear assertion if no activity answers this intent, rather than
		// inside open().
		assertNotNull(intent.resolveActivity(BadmintonApp.getAppContext().getPackageManager()));
		Activity a = open(intent);
		final Chart it = (Chart) a.findViewById(net.lorleto.chart.R.id.it);
		// Kept before waiting so the rebuild can be seen as a different Canvas object in canvas4.
		final Canvas first = canvas(it, "canvas4");
		// The screen builds the chart again after 3 s.
		waitUntil("the chart built again", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Compares references: only a new Canvas assigned to the field counts as a
				// rebuild, not a redraw onto the old one.
				return canvas(it, "canvas4") != first;
			}
		});
		assertEquals("aaaa", shadowOf(canvas(it, "canvas1")).getDrawnTextEvent(0).text);
		// The 33rd text drawn on canvas2 (index 32) is the label "32".
		assertEquals("32", shadowOf(canvas(it, "canvas2")).getDrawnTextEvent(32).text);
		ShadowCanvas body = shadowOf(canvas(it, "canvas4"));
		// Exactly 33 * 33 = 1089 text draws on the body; one draw more or less anywhere fails
		// this.
		assertEquals(33 * 33, body.getTextHistoryCount());
		assertEquals("", body.getDrawnTextEvent(0).text);
		assertEquals("羽毛球", body.getDrawnTextEvent(1).text);
		// Integration draws a diagonal over the whole body, and the view shows that body.
		ShadowCanvas.LinePaintHistoryEvent diagonal = body.getDrawnLine(body.getLinePaintHistoryCount() - 1);
		// A sum of 0 with zero tolerance, on coordinates that are not negative, means the diagonal
		// starts at (0, 0).
		assertEquals(0, diagonal.startX + diagonal.startY, 0);
		// Bitmap.createBitmap throws on a zero width or height, so the chart must already be laid
		// out here.
		Canvas screen = new Canvas(Bitmap.createBitmap(it.getWidth(), it.getHeight(), Bitmap.Config.ARGB_8888));
		it.draw(screen);
		// The (int) casts truncate, e.g. stopX 1079.0 gives "1079", to match visualize's text for
		// the body bitmap drawn at that size.
		assertTrue(ShadowCanvas.visualize(screen).contains("Bitmap (" + (int) diagonal.stopX + " x " + (int) diagonal.stopY + ") at"));
	}

	@Test
	public void chartWithoutScrollBuildsWithNoRowsAndTakesTaps() {
		Activity a = open(new Intent(BadmintonApp.getAppContext(), MainActivity1.class));
		Chart it = (Chart) a.findViewById(net.lorleto.chart.R.id.it);
		// A table with no rows yet builds too.
		it.setAdapter(new NoScrollTable(0));
		// The second adapter replaces the empty one; the tap arithmetic below assumes these two
		// lines plus the header row.
		it.setAdapter(new NoScrollTable(2));
		final List<String> taps = new ArrayList<String>();
		it.setListener(new Chart.onChartClickListener() {
			public boolean onItemClick(int line, int col) {
				// ArrayList.add always returns true, so every tap is reported back to the chart as
				// handled.
				return taps.add(line + "," + col);
			}
		});
		// Runs work still queued on the main looper, such as layout, so location and size below
		// are final.
		shadowOf(Looper.getMainLooper()).idle();
		// Without scrolling the whole table fits the view; a tap on line 1, column 2 is passed on.
		int[] at = new int[2];
		it.getLocationInWindow(at);
		float x = at[0] + it.getWidth() / 4 * 3.5f, y = at[1] + it.getHeight() / 3 * 2.5f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and an UP at the same point 50 ms apart make a single tap.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("[1,2]", taps.toString());
	}

	/** Three columns and the given number of rows, in the width of the view. */
	private static class NoScrollTable implements ChartAdapter {
		private final int lines;

		NoScrollTable(int lines) {
			this.lines = lines;
		}

		public String getTitle() {
			return "积分";
		}

		public int getLineNumber() {
			return lines;
		}

		public int getColNumber() {
			return 3;
		}

		public String getData(int position, int row) {
			return "1:0";
		}

		public String getColString(int position) {
			return "队" + position;
		}

		public String getLineString(int position) {
			return "队" + position;
		}

		public String getDefaultWidth() {
			return "一二三四";
		}

		/**
		 * NoScroll keeps the whole table inside the view, which the tap coordinates in the test
		 * rely on.
		 */
		public Chart.ScrollType getScrollType() {
			return Chart.ScrollType.NoScroll;
		}

		/**
		 * Left empty: the test swaps adapters instead of notifying.
		 */
		public void notifyDataSetChanged() {
		}
	}

	@Test
	public void slidingExitActivityClosesOnItsSwipe() {
		final ActivityWithSlidingExit a = Robolectric.buildActivity(ActivityWithSlidingExit.class).setup().get();
		a.configSlidingEventListener(new ActivityWithSlidingExit.SlidingEventListener() {
			public void onSlidingEventFromLeft() {
				a.finish();
			}

			// Left empty, so a drag from the right has no effect in this test.
			public void onSlidingEventFromRight() {
			}
		});
		// 60 px is under the exit threshold; 200 px is over it. Both are raw pixels, so the
		// threshold found here depends on the screen density.
		swipe(a, 60);
		assertFalse(a.isFinishing());
		swipe(a, 200);
		assertTrue(a.isFinishing());
	}

	/** A quick horizontal drag of dx pixels, over 100 ms. */
	private static void swipe(Activity a, float dx) {
		long t = SystemClock.uptimeMillis();
		// The y drift of 10 px over the gesture keeps it mostly horizontal; with dx 200 it ends at
		// x 250.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50 + dx / 2, 305, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50 + dx, 310, 0));
	}

	@Test
	public void numberInputHandsItsNumberToTheCaller() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] sure = new String[1];
		DialogNumberInput dialog = new DialogNumberInput(a, 0, "比分");
		// Set through the public field; the dialog calls it on the Sure button.
		dialog.mSureListener = new DialogNumberInput.OnSureListener() {
			public void onSure(String value) {
				sure[0] = value;
			}
		};
		dialog.show();
		assertEquals("比分", text(dialog.getWindow().getDecorView(), R.id.tvTitle));
		// At most one dot; backspace deletes the last character.
		for (int id : new int[] { R.id.button2, R.id.buttondot, R.id.button5, R.id.buttondot, R.id.button7, R.id.btnBackspace }) {
			dialog.findViewById(id).performClick();
		}
		assertEquals("2.5", text(dialog.getWindow().getDecorView(), R.id.tvInputView));
		dialog.findViewById(R.id.buttonSure).performClick();
		assertEquals("2.5", sure[0]);
		// Sure hands the value over but leaves the dialog open.
		assertTrue(dialog.isShowing());
		// A long press on backspace clears the input.
		dialog.findViewById(R.id.btnBackspace).performLongClick();
		dialog.findViewById(R.id.buttonSure).performClick();
		assertEquals("", sure[0]);
	}

	@Test
	public void dialogUtilShowsAndHidesItsDialogsByTag() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] cancelled = new int[1];
		DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancelled[0]++;
			}
		};
		DialogUtil.showProgressDialog(a, "load", "加载中", false, onCancel);
		Dialog progress = ShadowDialog.getLatestDialog();
		DialogUtil.showAlertDialog(a, "ask", "提示", "确定退出？", true, "是", "否", null, null, null);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		// Different tags let both dialogs be shown at the same time.
		assertTrue(progress.isShowing() && alert.isShowing());
		assertEquals("确定退出？", shadowOf(alert).getMessage());
		// A new dialog under a tag replaces the one shown there.
		DialogUtil.showSingleChoiceAlertDialog(a, "load", "类型", new String[] { "单打", "双打" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}, true, "确定", null, null, null, null);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// Dialog delivers its cancel listener through a posted message, so the looper must run
		// before cancelled is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		// The replaced dialog is cancelled, not only dismissed: onCancel runs exactly once.
		assertEquals(1, cancelled[0]);
		assertEquals("双打", choice.getListView().getAdapter().getItem(1));
		DialogUtil.hideDialog("ask");
		assertFalse(alert.isShowing());
		// hideDialog affects only its own tag.
		assertTrue(choice.isShowing());
		DialogUtil.hideDialog("load");
		assertFalse(choice.isShowing());
		// Hiding the last tag leaves the tag map empty, so hidden dialogs are not kept.
		assertTrue(DialogUtil.map.isEmpty());
	}

	/**
	 * getDeclaredField looks only at fields declared in Chart itself; a renamed field throws
	 * NoSuchFieldException, which fails the test.
	 */
	private static Canvas canvas(Chart chart, String name) throws Exception {
		Field f = Chart.class.getDeclaredField(name);
		// Needed because the canvases are not public.
		f.setAccessible(true);
		return (Canvas) f.get(chart);
	}
}
