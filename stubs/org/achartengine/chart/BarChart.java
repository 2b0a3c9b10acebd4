// Stand-in for achartengine (org.achartengine.chart): the bar chart kinds.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT
	}
}
