// Stand-in for achartengine (org.achartengine.renderer): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int color = Color.BLUE;
	private float chartValuesTextSize = 10;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}
}
