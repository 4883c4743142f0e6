/*
 * Chart subclass whose constructors only forward to Chart and whose extraInitBitmaps hook adds one
 * line on canvas4, from its top-left corner to the point bitmap4Wid, bitmap4Hei, drawn with the
 * base paint.
 */
package com.telretra.badminton.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import net.lorleto.chart.Chart;

public class IntegrationChart extends Chart{


	public IntegrationChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IntegrationChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IntegrationChart(Context context) {
		super(context);
	}

	@Override
	public void extraInitBitmaps() {
		canvas4.drawLine(0, 0, bitmap4Wid, bitmap4Hei, paint);
	}

}
