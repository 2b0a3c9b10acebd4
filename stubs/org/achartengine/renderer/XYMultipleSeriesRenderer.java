// Stand-in for achartengine (org.achartengine.renderer): titles, axes, labels, colours and the
// series renderers (in dataset order) of an XY chart.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	/**
	 * Only HORIZONTAL exists in this stub; achartengine's Orientation also has VERTICAL.
	 */
	public enum Orientation {
		HORIZONTAL
	}

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float chartValuesTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private int marginsColor = Color.TRANSPARENT;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private boolean showLabels = true;
	private boolean showLegend = true;
	private boolean showGrid;
	private boolean showCustomTextGrid;
	private boolean displayChartValues;
	private boolean fitLegend;
	private boolean clickEnabled;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private double[] panLimits;
	private Orientation orientation = Orientation.HORIZONTAL;
	private int[] margins = { 20, 30, 10, 20 };
	/**
	 * These bounds start at 0 in this stub, whereas in achartengine an axis bound left unset makes
	 * the chart take that range from the data.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private int xLabels = 5;
	private int yLabels = 5;
	private float xLabelsAngle;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private float pointSize = 3;
	private double barSpacing;
	private int selectableBuffer = 15;

	public void addSeriesRenderer(SimpleSeriesRenderer r) { renderers.add(r); }
	public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

	public void addTextLabel(double x, String text) { xTextLabels.put(x, text); }
	public Map<Double, String> getXTextLabels() { return xTextLabels; }
	public void addYTextLabel(double y, String text) { yTextLabels.put(y, text); }
	public Map<Double, String> getYTextLabels() { return yTextLabels; }

	public void setChartTitle(String title) { chartTitle = title; }
	public String getChartTitle() { return chartTitle; }
	public void setXTitle(String title) { xTitle = title; }
	public String getXTitle() { return xTitle; }
	public void setYTitle(String title) { yTitle = title; }
	public String getYTitle() { return yTitle; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public float getChartTitleTextSize() { return chartTitleTextSize; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getLegendTextSize() { return legendTextSize; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }

	public void setLabelsColor(int color) { labelsColor = color; }
	public int getLabelsColor() { return labelsColor; }
	public void setMarginsColor(int color) { marginsColor = color; }
	public int getMarginsColor() { return marginsColor; }
	public void setBackgroundColor(int color) { backgroundColor = color; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }

	public void setShowLabels(boolean show) { showLabels = show; }
	public boolean isShowLabels() { return showLabels; }
	public void setShowLegend(boolean show) { showLegend = show; }
	public boolean isShowLegend() { return showLegend; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }
	public void setShowCustomTextGrid(boolean show) { showCustomTextGrid = show; }
	public boolean isShowCustomTextGrid() { return showCustomTextGrid; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public boolean isDisplayChartValues() { return displayChartValues; }
	/**
	 * The fit-legend, click, pan, pan-limit and orientation setters from here on store their value
	 * with no getter in this stub, whereas achartengine offers a getter for each.
	 */
	public void setFitLegend(boolean fit) { fitLegend = fit; }
	public void setClickEnabled(boolean enabled) { clickEnabled = enabled; }
	public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public void setOrientation(Orientation o) { orientation = o; }

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] m) { margins = m; }
	public int[] getMargins() { return margins; }

	public void setXAxisMin(double v) { xAxisMin = v; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double v) { xAxisMax = v; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double v) { yAxisMin = v; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double v) { yAxisMax = v; }
	public double getYAxisMax() { return yAxisMax; }

	/** Number of evenly spaced numeric labels on an axis; 0 shows only the text labels. */
	public void setXLabels(int n) { xLabels = n; }
	public int getXLabels() { return xLabels; }
	public void setYLabels(int n) { yLabels = n; }
	public int getYLabels() { return yLabels; }
	public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
	public float getXLabelsAngle() { return xLabelsAngle; }
	public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
	public Paint.Align getXLabelsAlign() { return xLabelsAlign; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }

	public void setPointSize(float size) { pointSize = size; }
	public float getPointSize() { return pointSize; }
	public void setBarSpacing(double spacing) { barSpacing = spacing; }
	public double getBarSpacing() { return barSpacing; }
	public void setSelectableBuffer(int buffer) { selectableBuffer = buffer; }
	public int getSelectableBuffer() { return selectableBuffer; }
}
