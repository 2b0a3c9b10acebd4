// Stand-in for achartengine (org.achartengine): a View that draws the dataset's series as bars or
// lines with the renderer's colours, titles, labels, axis ranges, margins and legend, and picks
// the point under the last touch.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.TreeMap;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF plot = new RectF();
	private float touchX = Float.NaN;
	private float touchY = Float.NaN;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		// Only the touch position is recorded before the usual View handling, unlike achartengine,
		// which also pans and zooms here when the renderer enables it.
		return super.onTouchEvent(event);
	}

	/** The point (bar) under the last touch, within the selectable buffer; null if none. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (Float.isNaN(touchX)) {
			return null;
		}
		// The hit is found by rebuilding each point's rectangle from the current layout, whereas
		// achartengine looks the touch up in clickable areas it stored while drawing.
		layoutPlot();
		SeriesSelection best = null;
		double bestDist = Double.MAX_VALUE;
		RectF r = new RectF();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				pointRect(s, i, r);
				r.inset(-renderer.getSelectableBuffer(), -renderer.getSelectableBuffer());
				double dist = Math.hypot(touchX - r.centerX(), touchY - r.centerY());
				if (r.contains(touchX, touchY) && dist < bestDist) {
					bestDist = dist;
					best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return best;
	}

	/** The chart values {x, y} at the last touch. */
	public double[] toRealPoint(int scale) {
		// The scale argument is ignored here, unlike achartengine, where it selects which of the
		// renderer's y scales the conversion uses.
		layoutPlot();
		double x = renderer.getXAxisMin() + (touchX - plot.left) / plot.width() * span(true);
		double y = renderer.getYAxisMin() + (plot.bottom - touchY) / plot.height() * span(false);
		return new double[] { x, y };
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		layoutPlot();
		int[] m = renderer.getMargins();
		int labelsColor = renderer.getLabelsColor();
		canvas.drawColor(renderer.getMarginsColor());
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		paint.setColor(labelsColor);
		paint.setStrokeWidth(1);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, m[0] + renderer.getChartTitleTextSize(), paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);

		boolean grid = renderer.isShowGrid() || renderer.isShowCustomTextGrid();
		float labelSize = renderer.getLabelsTextSize();
		if (renderer.isShowLabels()) {
			paint.setTextSize(labelSize);
			paint.setTextAlign(renderer.getXLabelsAlign());
			for (Map.Entry<Double, String> e : labels(true).entrySet()) {
				float x = toX(e.getKey());
				if (grid) {
					canvas.drawLine(x, plot.top, x, plot.bottom, paint);
				}
				canvas.save();
				canvas.rotate(renderer.getXLabelsAngle(), x, plot.bottom + 4);
				canvas.drawText(e.getValue(), x, plot.bottom + 4 + labelSize, paint);
				canvas.restore();
			}
			Paint.Align yAlign = renderer.getYLabelsAlign();
			float shift = yAlign == Paint.Align.RIGHT ? 0 : yAlign == Paint.Align.CENTER ? 0.5f : 1;
			float yAnchor = plot.left - 4 - shift * maxLabelWidth(false);
			paint.setTextAlign(yAlign);
			for (Map.Entry<Double, String> e : labels(false).entrySet()) {
				float y = toY(e.getKey());
				if (grid) {
					canvas.drawLine(plot.left, y, plot.right, y, paint);
				}
				canvas.drawText(e.getValue(), yAnchor, y + labelSize / 3, paint);
			}
		}

		float axisSize = renderer.getAxisTitleTextSize();
		paint.setTextSize(axisSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getXTitle(), plot.centerX(), plot.bottom + xLabelsHeight() + axisSize * 1.2f, paint);
		canvas.save();
		canvas.rotate(-90, m[1] + axisSize, plot.centerY());
		canvas.drawText(renderer.getYTitle(), m[1] + axisSize, plot.centerY(), paint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(plot);
		RectF r = new RectF();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(s);
			paint.setColor(sr.getColor());
			if (bars) {
				paint.setStyle(Paint.Style.FILL);
				for (int i = 0; i < series.getItemCount(); i++) {
					pointRect(s, i, r);
					canvas.drawRect(r, paint);
				}
			} else {
				XYSeriesRenderer xr = (XYSeriesRenderer) sr;
				Path path = new Path();
				for (int i = 0; i < series.getItemCount(); i++) {
					if (i == 0) {
						path.moveTo(toX(series.getX(i)), toY(series.getY(i)));
					} else {
						path.lineTo(toX(series.getX(i)), toY(series.getY(i)));
					}
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(xr.getLineWidth());
				canvas.drawPath(path, paint);
				paint.setStrokeWidth(1);
				if (xr.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					for (int i = 0; i < series.getItemCount(); i++) {
						canvas.drawCircle(toX(series.getX(i)), toY(series.getY(i)), renderer.getPointSize(), paint);
					}
				}
			}
			if (renderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(renderer.getChartValuesTextSize());
				for (int i = 0; i < series.getItemCount(); i++) {
					pointRect(s, i, r);
					canvas.drawText(format(series.getY(i)), r.centerX(), r.top - 4, paint);
				}
			}
		}
		canvas.restore();

		if (renderer.isShowLegend()) {
			float size = renderer.getLegendTextSize();
			float x = plot.left;
			float y = getHeight() - m[2] - size * 0.4f;
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(size);
			paint.setTextAlign(Paint.Align.LEFT);
			for (int s = 0; s < dataset.getSeriesCount(); s++) {
				paint.setColor(renderer.getSeriesRendererAt(s).getColor());
				canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
				paint.setColor(labelsColor);
				String title = dataset.getSeriesAt(s).getTitle();
				canvas.drawText(title, x + size, y, paint);
				x += size * 2 + paint.measureText(title);
			}
		}
	}

	/** Places the plot area inside the margins, leaving room for the titles, labels and legend. */
	private void layoutPlot() {
		int[] m = renderer.getMargins();
		float axisRoom = renderer.getAxisTitleTextSize() * 1.5f;
		float legend = renderer.isShowLegend() ? renderer.getLegendTextSize() * 1.5f : 0;
		plot.set(m[1] + axisRoom + maxLabelWidth(false) + 6, m[0] + renderer.getChartTitleTextSize() * 1.5f,
				getWidth() - m[3], getHeight() - m[2] - axisRoom - xLabelsHeight() - legend);
	}

	/** A bar's rectangle, or a line point as an empty rectangle at the point. */
	private void pointRect(int s, int i, RectF out) {
		XYSeries series = dataset.getSeriesAt(s);
		float x = toX(series.getX(i));
		float y = toY(series.getY(i));
		if (!bars) {
			out.set(x, y, x, y);
			return;
		}
		int n = dataset.getSeriesCount();
		float w = (float) (plot.width() / span(true) / (1 + renderer.getBarSpacing()) / n);
		float cx = x + (s - (n - 1) / 2f) * w;
		float base = renderer.getYAxisMin() >= 0 ? plot.bottom : toY(0);
		out.set(cx - w / 2, Math.min(y, base), cx + w / 2, Math.max(y, base));
	}

	/** Evenly spaced numeric labels (as many as the renderer asks) and the text labels in range. */
	private Map<Double, String> labels(boolean xAxis) {
		// The numeric labels split the range into equal steps here, whereas achartengine rounds
		// its labels to tidy step values near the requested count.
		double min = xAxis ? renderer.getXAxisMin() : renderer.getYAxisMin();
		double max = xAxis ? renderer.getXAxisMax() : renderer.getYAxisMax();
		int n = xAxis ? renderer.getXLabels() : renderer.getYLabels();
		Map<Double, String> out = new TreeMap<Double, String>();
		for (int i = 0; n > 0 && i <= n; i++) {
			double v = min + i * (max - min) / n;
			out.put(v, format(v));
		}
		for (Map.Entry<Double, String> e : (xAxis ? renderer.getXTextLabels() : renderer.getYTextLabels()).entrySet()) {
			if (e.getKey() >= min && e.getKey() <= max) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}

	private float maxLabelWidth(boolean xAxis) {
		if (!renderer.isShowLabels()) {
			return 0;
		}
		paint.setTextSize(renderer.getLabelsTextSize());
		float max = 0;
		for (String text : labels(xAxis).values()) {
			max = Math.max(max, paint.measureText(text));
		}
		return max;
	}

	private float xLabelsHeight() {
		if (!renderer.isShowLabels()) {
			return 0;
		}
		double sin = Math.abs(Math.sin(Math.toRadians(renderer.getXLabelsAngle())));
		return renderer.getLabelsTextSize() + 4 + (float) (sin * maxLabelWidth(true));
	}

	private double span(boolean xAxis) {
		double d = xAxis ? renderer.getXAxisMax() - renderer.getXAxisMin() : renderer.getYAxisMax() - renderer.getYAxisMin();
		return d == 0 ? 1 : d;
	}

	private float toX(double x) {
		// Axis bounds come straight from the renderer here, whereas achartengine fills any bound
		// the renderer leaves unset from the series data.
		return plot.left + (float) ((x - renderer.getXAxisMin()) / span(true) * plot.width());
	}

	private float toY(double y) {
		return plot.bottom - (float) ((y - renderer.getYAxisMin()) / span(false) * plot.height());
	}

	private static String format(double v) {
		// Fractions are rounded to two decimals here, whereas achartengine prints the full value
		// unless the renderer sets a number format.
		if (v == Math.rint(v)) {
			return String.valueOf((long) v);
		}
		return String.valueOf(Math.round(v * 100) / 100.0);
	}
}
