/*
 * Converts loosely typed values from JSON objects, maps and strings into text, numbers and
 * booleans, returning a default ("", 0, false or null) instead of throwing. It also rounds numbers
 * half up, formats dates and H:mm:ss durations, and wraps small Android tasks: toasts,
 * notifications, hiding the keyboard, starting activities and saving bitmaps. The only shared
 * state it writes is EXData.clientid, set by getClientid. Every time string it parses must match
 * TIME_FORMAT, and calculateToTime passes its difference on to formatTime.
 */
package cn.lantaria.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.igexin.sdk.PushManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import cn.guangdong135.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.ui.UpdateUi;

/**
 * JSON/Map value conversions with defaults, date and number formatting and small UI helpers.
 */
public class HelpUtil {

	/**
	 * Every time string parsed here must match this pattern exactly; anything else fails to parse
	 * and falls to the calling method's fallback.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * One fixed id is used on every call, so all notifications from showNotification share a
	 * single channel.
	 */
	private static final String CHANNEL_ID = "lantaria_notice";

	/** Parses a JSON object; null when the text is not one. */
	public static JSONObject getJSONObject(String str) {
		// Null text and malformed text both give null, so callers must check the result before
		// reading keys.
		if (str == null) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** The value as text; "" when the object or key is missing or the value is null. */
	public static String convertStrKey(JSONObject obj, String key) {
		// The isNull check makes a JSON null give "" rather than a text form of null.
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return "";
		}
		// Numbers and booleans come back as their text, e.g. 5 gives "5".
		return obj.optString(key, "");
	}

	public static int convertIntKey(JSONObject obj, String key) {
		return convertIntKey(obj, key, 0);
	}

	/**
	 * getInt also coerces, so "12" gives 12 and 3.9 gives 3. Text that is not a number throws and
	 * yields def.
	 */
	public static int convertIntKey(JSONObject obj, String key, int def) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return def;
		}
		try {
			return obj.getInt(key);
		} catch (Exception e) {
			return def;
		}
	}

	public static double convertDoubleKey(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return 0;
		}
		try {
			return obj.getDouble(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * getBoolean also accepts the strings "true" and "false" in any case. Any other value throws
	 * and gives false.
	 */
	public static boolean convertBooleanKey(JSONObject obj, String key) {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return false;
		}
		try {
			return obj.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}

	/** A number written as text; 0 when empty or not a number. */
	public static double convertDoubleVal(String val) {
		if (val == null) {
			return 0;
		}
		try {
			// The trim lets " 12.5 " parse. Empty text throws and gives 0, which callers cannot
			// tell apart from a real zero.
			return Double.parseDouble(val.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String convertMapStrKey(Map<String, ?> map, String key) {
		Object v = map == null ? null : map.get(key);
		return v == null ? "" : v.toString();
	}

	/**
	 * Shared by the three map readers. Numbers are taken as they are, other values are parsed from
	 * their trimmed text, and null means missing or unparsable, so each caller picks its own
	 * default.
	 */
	private static Double mapDouble(Map<String, ?> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (v == null) {
			return null;
		}
		try {
			if (v instanceof Number) {
				return ((Number) v).doubleValue();
			}
			return Double.valueOf(v.toString().trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** The value rounded to 2 decimals; null when missing or not a number. */
	public static Double convertMapDouble2Key(Map<String, ?> map, String key) {
		Double d = mapDouble(map, key);
		// NaN and infinity are returned unrounded, since BigDecimal cannot hold them.
		if (d == null || d.isNaN() || d.isInfinite()) {
			return d;
		}
		// For example 3.14159 gives 3.14, and 2.005 gives 2.01 because the decimal text form is
		// rounded.
		return convertDoubleFix(d, 2);
	}

	public static double convertMapDoubleKey(Map<String, ?> map, String key) {
		Double d = mapDouble(map, key);
		return d == null ? 0 : d;
	}

	public static Integer convertMapIntKey(Map<String, ?> map, String key) {
		Double d = mapDouble(map, key);
		// intValue truncates toward zero: 7.9 gives 7 and -7.9 gives -7.
		return d == null ? null : Integer.valueOf(d.intValue());
	}

	public static long convertMapLongKey(Map<String, ?> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (v == null) {
			return 0;
		}
		try {
			if (v instanceof Number) {
				return ((Number) v).longValue();
			}
			// The text is parsed straight as a long, which keeps large ids exact. Decimal text
			// such as "12.5" fails here and gives 0.
			return Long.parseLong(v.toString().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Rounds half up to fix decimals. */
	public static double convertDoubleFix(double d, int fix) {
		try {
			// BigDecimal.valueOf goes through Double.toString, so 1.005 rounds to 1.01 rather than
			// to the binary value's 1.00. NaN and infinity throw and return d unchanged.
			return BigDecimal.valueOf(d).setScale(fix, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			return d;
		}
	}

	public static float convertFloatFix(float f, int fix) {
		try {
			// Going through the float's text avoids widening error: 0.15f is about 0.1500000006 as
			// a double, but its text "0.15" rounds to 0.2 at one decimal.
			return new BigDecimal(Float.toString(f)).setScale(fix, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
			return f;
		}
	}

	public static String ConverDate(Date date, String pattern) {
		// A new SimpleDateFormat is made per call because the class is not thread-safe. A bad
		// pattern or a null date throws to the caller.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Re-formats a "yyyy-MM-dd HH:mm:ss" time; the text as given when it does not parse. */
	public static String ConverStrDate(String time, String pattern) {
		try {
			// Any failure, including a null time or a bad pattern, returns the input unchanged.
			return ConverDate(new SimpleDateFormat(TIME_FORMAT).parse(time), pattern);
		} catch (Exception e) {
			return time;
		}
	}

	/** A duration in milliseconds as H:mm:ss. */
	public static String formatTime(long ms) {
		// The sign is printed separately and hours do not wrap at 24. For example -65000 gives
		// "-0:01:05" and 90000000 gives "25:00:00".
		long s = Math.abs(ms) / 1000;
		return String.format("%s%d:%02d:%02d", ms < 0 ? "-" : "", s / 3600, s / 60 % 60, s % 60);
	}

	/** The time from start to end ("yyyy-MM-dd HH:mm:ss") as H:mm:ss; "" if either does not parse. */
	public static String calculateToTime(String start, String end) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
			// When end is before start the result has a leading minus; there is no Math.abs here.
			return formatTime(sdf.parse(end).getTime() - sdf.parse(start).getTime());
		} catch (Exception e) {
			return "";
		}
	}

	/** End minus start total distance, 2 decimals. */
	public static double calculateDis(String startTotal, String endTotal) {
		// A total that does not parse counts as 0. For example "1000.456" and "1012.3" give
		// 11.844, which becomes 11.84.
		return convertDoubleFix(convertDoubleVal(endTotal) - convertDoubleVal(startTotal), 2);
	}

	public static void makeText(Context context, String text) {
		UpdateUi.showToast(context, text);
	}

	/** Sets EXData.clientid from the push service. */
	public static void getClientid(Context context) {
		String cid = PushManager.getInstance().getClientid(context);
		// When the push service has no id yet, the previous EXData.clientid is kept.
		if (cid != null) {
			EXData.clientid = cid;
		}
	}

	/** Posts a notification with the text; a null manager means the system one. */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, String content, NotificationManager nm) {
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		String title = context.getString(R.string.app_name);
		Notification.Builder builder;
		// Android 8 and later require a channel. Older versions use the builder without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, EXRootActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with no update flag means every notification shares one matching
		// PendingIntent that opens EXRootActivity.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.gps).setContentTitle(title).setContentText(content)
				.setTicker(content).setContentIntent(pi).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		// The fixed id makes each new notification replace the last one instead of stacking.
		nm.notify(R.string.messages, builder.build());
	}

	public static void collapseSoftInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void switchActivity(Context context, Class<?> cls) {
		context.startActivity(newIntent(context, cls));
	}

	public static void switchActivity(Context context, Class<?> cls, String key1, int val1, String key2, int val2) {
		Intent intent = newIntent(context, cls);
		intent.putExtra(key1, val1);
		intent.putExtra(key2, val2);
		context.startActivity(intent);
	}

	private static Intent newIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting from a service or application context needs NEW_TASK. Activities keep their
		// current task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** Saves the bitmap as dir/name (PNG for a .png name, JPEG otherwise). */
	public static void savephoto(Bitmap bitmap, String dir, String name) {
		if (bitmap == null || name == null) {
			return;
		}
		File folder = new File(dir);
		// The result of mkdirs is ignored. If the folder cannot be made, the stream below fails
		// and the error is only printed.
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			// For example "a.PNG" gives PNG, while "a.jpg" or a name without an extension gives
			// JPEG. Quality 100 only affects JPEG.
			Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
