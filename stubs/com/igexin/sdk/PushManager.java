// Stand-in for the Getui push SDK (com.igexin.sdk): no push server here. The client id is derived
// from the device's ANDROID_ID; the on/off switch is kept in the app's preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private static final String PREFS = "getui_push";

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context, Class<?> userPushService) {
		prefs(context).edit().putBoolean("initialized", true).apply();
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		prefs(context).edit().putString("service", service.getName()).apply();
	}

	/** A stable 32-hex-digit id for this device and app; null before initialize. */
	public String getClientid(Context context) {
		SharedPreferences p = prefs(context);
		if (!p.getBoolean("initialized", false)) return null;
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = p.getString("device", null);
			if (device == null) {
				device = UUID.randomUUID().toString();
				p.edit().putString("device", device).apply();
			}
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(
					(device + "/" + context.getPackageName()).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean("on", true).apply();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean("on", false).apply();
	}

	// Pushes reach only the registered service, and only while push is on.
	boolean delivers(Context context, Class<?> service) {
		SharedPreferences p = prefs(context);
		return p.getBoolean("on", true) && service.getName().equals(p.getString("service", null));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
