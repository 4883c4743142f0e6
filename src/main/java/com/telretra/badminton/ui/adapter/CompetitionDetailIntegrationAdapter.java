/*
 * Supplies a Chart with a square points table built from one Integration: both rows and columns
 * are the team names, row headers also carry each team's integration value, and cells come from
 * the scores matrix. Counts are read live from the Integration, so notifyDataSetChanged only
 * forwards to the chart. Any lookup that throws is logged and its text becomes "".
 */
package com.telretra.badminton.ui.adapter;

import com.telretra.badminton.entity.pojo.Integration;
import com.lidroid.xutils.util.LogUtils;

import net.lorleto.chart.Chart;
import net.lorleto.chart.ChartAdapter;

public class CompetitionDetailIntegrationAdapter implements ChartAdapter {
	public Chart integrationChart;

	public String title = "积分";
	public Integration integration;

	public CompetitionDetailIntegrationAdapter(Chart integrationChart,
			String title, Integration integration) {
		this.integrationChart = integrationChart;
		this.title = title;

		this.integration = integration;
	}

	@Override
	public String getDefaultWidth() {
		return "一二三四五六七";
	}

	@Override
	public String getTitle() {
		return title == null ? "" : title;
	}

	@Override
	public int getLineNumber() {
		// Rows and columns are both the team count, so n teams give an n by n table.
		return (integration != null && integration.getTeam_names() != null) ? integration
				.getTeam_names().size() : 0;
	}

	@Override
	public int getColNumber() {
		return (integration != null && integration.getTeam_names() != null) ? integration
				.getTeam_names().size() : 0;
	}

	@Override
	public String getLineString(int lineNum) {
		String str = "";
		try {
			// With integration value 3 and name A the header is "(3)A"; a null or short
			// integrations list throws and is caught, leaving "".
			str = integration != null && integration.getTeam_names() != null
					&& integration.getTeam_names().size() > lineNum ? "("
					+ integration.getIntegrations().get(lineNum) + ")"
					+ integration.getTeam_names().get(lineNum) : "";
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return str;
	}

	@Override
	public String getColString(int colNum) {
		String str = "";
		try {
			str = integration != null && integration.getTeam_names() != null
					&& integration.getTeam_names().size() > colNum ? integration
					.getTeam_names().get(colNum) : "";
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return str;
	}

	@Override
	public String getData(int lineNum, int colNum) {
		String str = "";
		try {
			// Scores are indexed row first; a null Integration or a short row throws, is logged,
			// and the cell stays "".
			str = integration.getScores().get(lineNum).get(colNum);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return str;
	}

	@Override
	public void notifyDataSetChanged() {
		// Nothing is cached here, so a redraw is all that is needed.
		if (integrationChart != null) {
			integrationChart.notifyDataSetChanged();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Chart.ScrollType getScrollType() {
		return Chart.ScrollType.Scroll;
	}
}
