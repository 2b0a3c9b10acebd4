// Stand-in for achartengine (org.achartengine.model): the point a touch picked on a chart.
package org.achartengine.model;

public class SeriesSelection {

	public final int seriesIndex;
	public final int pointIndex;
	public final double xValue;
	public final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}
}
