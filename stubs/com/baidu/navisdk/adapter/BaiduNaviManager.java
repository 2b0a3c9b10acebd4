// Stand-in for the Baidu navigation SDK (com.baidu.navisdk.adapter). There is no navigation
// engine: init reports success and a route "plan" is the straight way from the first to the last
// node, which BNRouteGuideManager then shows.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);
		void initStart();
		void initSuccess();
		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();
		void onRoutePlanFailed();
	}

	private static BaiduNaviManager instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	private List<BNRoutePlanNode> route;

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) instance = new BaiduNaviManager();
		return instance;
	}

	/** The last three arguments are the SDK's voice player hooks (unused here). */
	public void init(Activity activity, String sdcardRoot, String appFolder, final NaviInitListener l,
			Object ttsCallback, Handler ttsHandler, Object ttsStateListener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				l.initStart();
				l.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean gpsNav, final RoutePlanListener l) {
		final boolean ok = nodes != null && nodes.size() >= 2;
		if (ok) route = new ArrayList<BNRoutePlanNode>(nodes);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (ok) l.onJumpToNavigator();
				else l.onRoutePlanFailed();
			}
		});
		return ok;
	}

	/** The last planned route, or null. */
	List<BNRoutePlanNode> getRoute() {
		return route;
	}
}
