// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter): the guidance screen of the
// last planned route; its view is a text with the route's start and end names and distance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import java.util.List;

public class BNRouteGuideManager {
	public interface OnNavigationListener {
		void onNaviGuideEnd();
		void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
	}

	private static BNRouteGuideManager instance;
	private OnNavigationListener listener;
	private boolean customizedLayer = true;

	public static synchronized BNRouteGuideManager getInstance() {
		if (instance == null) instance = new BNRouteGuideManager();
		return instance;
	}

	public View onCreate(Activity activity, OnNavigationListener l) {
		listener = l;
		TextView v = new TextView(activity);
		List<BNRoutePlanNode> r = BaiduNaviManager.getInstance().getRoute();
		if (r != null) {
			BNRoutePlanNode a = r.get(0), b = r.get(r.size() - 1);
			double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
					* Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
			double km = 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(h)));
			v.setText(a.getName() + " -> " + b.getName() + String.format(" %.2f km", km));
		}
		return v;
	}

	public void onStart() { }
	public void onResume() { }
	public void onPause() { }
	public void onStop() { }

	public void onDestroy() {
		listener = null;
	}

	/** Leaving the guidance ends it. */
	public void onBackPressed(boolean fromPortrait) {
		if (listener != null) listener.onNaviGuideEnd();
	}

	public void showCustomizedLayer(boolean show) {
		customizedLayer = show;
	}
}
