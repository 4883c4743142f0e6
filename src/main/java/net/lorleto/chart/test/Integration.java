/*
 * Chart subclass that overrides the extraInitBitmaps hook to draw one straight line with the
 * inherited paint on the inherited canvas4, from the origin to the point (bitmap4Wid, bitmap4Hei).
 */
package net.lorleto.chart.test;

import android.content.Context;
import android.util.AttributeSet;

import net.lorleto.chart.Chart;

public class Integration extends Chart {

	public Integration(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Integration(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Integration(Context context) {
		super(context);
	}

	@Override
	public void extraInitBitmaps() {

		canvas4.drawLine(0, 0, bitmap4Wid, bitmap4Hei, paint);

	}

}
