// Stand-in for achartengine (org.achartengine.chart): how a line series marks its points.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
