/*
 * Supplies a Chart with a grid where each column is one GroupAgainst and each row is a team slot
 * within the groups. Row and column counts are cached and only recomputed in notifyDataSetChanged,
 * so it must be called after construction or any list change before the chart has anything to
 * show.
 */
package com.telretra.badminton.ui.adapter;

import com.telretra.badminton.entity.pojo.GroupAgainst;

import java.util.List;

import net.lorleto.chart.Chart;
import net.lorleto.chart.ChartAdapter;

public class CompetitionDetailAgainstAdapter implements ChartAdapter {
	public Chart againstChart;

	public String title = "1";

	private List<GroupAgainst> mList;
	/**
	 * Both stay zero until notifyDataSetChanged runs.
	 */
	private int lineNumber = 0;
	private int colNumber = 0;

	public CompetitionDetailAgainstAdapter(Chart againstChart, String title,
			List<GroupAgainst> list) {
		this.againstChart = againstChart;
		this.title = title;

		this.mList = list;
	}

	@Override
	public String getDefaultWidth() {
		return "一二三四五";
	}

	@Override
	public String getTitle() {
		return title == null ? "" : title;
	}

	@Override
	public int getLineNumber() {
		return lineNumber;
	}

	@Override
	public int getColNumber() {
		return colNumber;
	}

	@Override
	public String getLineString(int lineNum) {
		// Row labels are 1-based: row 0 shows "1".
		return (lineNum + 1) + "";
	}

	@Override
	public String getColString(int colNum) {
		// A column header is its group's name; a missing or null group gives "".
		return (mList != null && mList.size() > colNum
				&& mList.get(colNum) != null ? mList.get(colNum).getName()
				: "");
	}

	@Override
	public String getData(int lineNum, int colNum) {
		String str = "";
		// Cell (line, col) is team number line of group col; with groups of 3 and 5 teams there
		// are 5 rows, and rows 3 and 4 of the first column show the placeholder text, while a null
		// group gives "".
		if (mList != null && mList.size() > colNum && mList.get(colNum) != null) {
			GroupAgainst ga = mList.get(colNum);
			if (ga.getTeams() != null && ga.getTeams().size() > lineNum
					&& ga.getTeams().get(lineNum) != null) {
				str = ga.getTeams().get(lineNum).getName();
			} else {
				str = "暂无";
			}
		}
		return str;
	}

	@Override
	public void notifyDataSetChanged() {
		if (mList != null) {
			// Counts are refreshed before the chart is told to redraw, so it reads the new sizes.
			lineNumber = getMaxSize(mList);
			colNumber = mList.size();
		}
		if (againstChart != null) {
			againstChart.notifyDataSetChanged();
		}
	}

	/**
	 * Largest team count over all groups, skipping null groups and null team lists; an empty list
	 * gives 0.
	 */
	private int getMaxSize(List<GroupAgainst> list) {
		int size = 0;
		for (GroupAgainst ga : list) {
			if (ga != null) {
				if (ga.getTeams() != null) {
					if (ga.getTeams().size() > size) {
						size = ga.getTeams().size();
					}
				}
			}
		}
		return size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Chart.ScrollType getScrollType() {
		return Chart.ScrollType.Scroll;
	}
}
