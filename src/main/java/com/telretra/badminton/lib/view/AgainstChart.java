/*
 * Chart subclass whose three constructors only forward to Chart and whose empty extraInitBitmaps
 * hook draws nothing extra.
 */
package com.telretra.badminton.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import net.lorleto.chart.Chart;

/**
 * 对抗性分析图
 */
public class AgainstChart extends Chart{


	public AgainstChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AgainstChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AgainstChart(Context context) {
		super(context);
	}

	@Override
	public void extraInitBitmaps() {
		
	}

}
