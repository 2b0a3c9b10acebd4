// Stand-in for the Baidu positioning SDK (com.baidu.location). Reports the device's last known
// position from android.location.LocationManager (if there is one) on the main thread, once or
// every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			Location best = lastKnown();
			if (best != null) {
				BDLocation l = new BDLocation();
				l.setLatitude(best.getLatitude());
				l.setLongitude(best.getLongitude());
				l.setRadius(best.getAccuracy());
				for (BDLocationListener ls : new ArrayList<BDLocationListener>(listeners)) ls.onReceiveLocation(l);
			}
			if (started && option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener l) { listeners.add(l); }

	public void setLocOption(LocationClientOption o) { option = o; }

	public void start() {
		started = true;
		main.removeCallbacks(fix);
		main.post(fix);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(fix);
	}

	/**
	 * Takes only the newest cached fix from the platform and ignores coorType, so coordinates stay
	 * as LocationManager reports them; the SDK locates actively and converts to the requested
	 * coordinate type.
	 */
	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (lm == null) return null;
		for (String p : lm.getProviders(false)) {
			if (!option.openGps && LocationManager.GPS_PROVIDER.equals(p)) continue;
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			} catch (SecurityException e) {
				// no location permission: no fix
			}
		}
		return best;
	}
}
