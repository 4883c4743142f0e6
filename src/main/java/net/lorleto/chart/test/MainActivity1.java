/*
 * Test screen that finds an Integration chart in its layout and feeds it a fixed 33 by 33 grid
 * through an inline ChartAdapter. After three seconds a background thread posts a call to the
 * chart's notifyDataSetChanged back onto the view's thread, so the chart's response to a data
 * refresh can be watched.
 */
package net.lorleto.chart.test;

import android.app.Activity;
import android.os.Bundle;

import net.lorleto.chart.Chart;
import net.lorleto.chart.ChartAdapter;
import net.lorleto.chart.R;

public class MainActivity1 extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		it = (Integration) findViewById(R.id.it);

		it.setAdapter(new ChartAdapter() {

			@Override
			public String getTitle() {
				return "aaaa";
			}

			@Override
			public int getLineNumber() {
				return 33;
			}

			@Override
			public int getColNumber() {
				return 33;
			}

			@Override
			public String getData(int position, int row) {
				// Cells where position equals row, the diagonal such as (5, 5), return an empty
				// string; every other cell returns the same text.
				if (position != row) {
					return "羽毛球";
				} else {
					return "";
				}
			}

			@Override
			public String getColString(int position) {
				return position + "";
			}

			@Override
			public String getLineString(int position) {
				return position + "";
			}

			@Override
			public String getDefaultWidth() {
				return "示例公司";
			}

			@Override
			public Chart.ScrollType getScrollType() {
				return Chart.ScrollType.Scroll;
			}

			@Override
			public void notifyDataSetChanged() {
			}
		});

		// The sleep runs off the main thread so the screen stays responsive; the refresh is then
		// handed back through post, since the view must be touched on its own thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				it.post(new Runnable() {

					@Override
					public void run() {
						it.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private Integration it;

}
