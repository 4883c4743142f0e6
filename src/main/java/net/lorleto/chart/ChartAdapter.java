/*
 * Contract a Chart reads to get its title, line and column counts and labels, cell text, default
 * width and scroll type.
 */
package net.lorleto.chart;

public interface ChartAdapter {

	public String getTitle();

	public int getLineNumber();

	public int getColNumber();

	public String getData(int position, int row);

	public String getColString(int position);

	public String getLineString(int position);

	public String getDefaultWidth();

	public Chart.ScrollType getScrollType();

	public void notifyDataSetChanged();

}
