// Stand-in for the AMap trace correction SDK (com.amap.api.trace). The real client snaps the
// points to roads on a server; this one hands them back as given, with their summed distance.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
	public static final int TYPE_AMAP = 1;
	private static LBSTraceClient instance;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized LBSTraceClient getInstance(Context context) {
		if (instance == null) instance = new LBSTraceClient();
		return instance;
	}

	public void queryProcessedTrace(final int lineId, List<TraceLocation> locations, int coordType,
			final TraceListener listener) {
		final List<LatLng> out = new ArrayList<LatLng>();
		int dist = 0;
		for (TraceLocation t : locations) {
			LatLng p = new LatLng(t.getLatitude(), t.getLongitude());
			if (!out.isEmpty()) dist += AMapUtils.calculateLineDistance(out.get(out.size() - 1), p);
			out.add(p);
		}
		// the points carry no times, so no waiting is counted
		final int distance = dist, waiting = 0;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (out.isEmpty()) {
					listener.onRequestFailed(lineId, "no points");
					return;
				}
				listener.onTraceProcessing(lineId, 0, out);
				listener.onFinished(lineId, out, distance, waiting);
			}
		});
	}
}
