/*
 * Turns accelerometer samples into shake callbacks. The object registers itself when constructed,
 * compares each sample with the last kept one at least SAMPLE_MS earlier, and calls
 * OnShakeListener when the change is larger than SHAKE_DELTA. stop unregisters, and start
 * registers again with a fresh baseline.
 */
package cn.lantaria.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the phone from the accelerometer. Listening starts on creation.
 */
public class ShakeListener implements SensorEventListener {
	/** Change of acceleration (m/s^2) between two samples that counts as a shake. */
	private static final float SHAKE_DELTA = 15f;
	/**
	 * Events that arrive sooner than this after the baseline are dropped without moving it.
	 */
	private static final long SAMPLE_MS = 70;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Zero marks that no baseline exists, so the next event only records one.
			lastTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (lastTime == 0) {
			lastTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		if (now - lastTime < SAMPLE_MS) {
			return;
		}
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastTime = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		// For example dx=10, dy=10, dz=5 gives exactly 15, which is no shake, while dz=6 gives
		// about 15.36, which is a shake. The baseline moves even when no listener is set.
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_DELTA && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
