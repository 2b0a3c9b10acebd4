// Stand-in for achartengine (org.achartengine.model): a series whose x values are times or indexes.
package org.achartengine.model;

public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}
}
