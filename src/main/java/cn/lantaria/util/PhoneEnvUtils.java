/*
 * Device queries built on a Context: dp/px conversion from display density, screen size, app
 * version name, status-bar height, and, in the nested ConnectionUtils, network, Wi-Fi, mobile-data
 * and GPS state. Every method is static and reads system services or resources on each call,
 * keeping no state of its own.
 */
package cn.lantaria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

/**
 * 描述：手机各种环境检测和获取
 */
public class PhoneEnvUtils {

	/**
	 * 
	 * 把dp转换为px
	 * 
	 * @param context
	 *            上下文对象
	 * @param dipValue
	 *            要转换的值
	 * @return 像素值
	 */
	public static int dpTopx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 1.5
		// gives 15 + 0.5 = 15.5, cast to 15; 10.5 dp gives 15.75 + 0.5 = 16.25, so 16.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 
	 * 把像素值转换为dp
	 * 
	 * @param context
	 *            上下文对象
	 * @param pxValue
	 *            要转换的值
	 * @return dp值
	 */
	public static int pxTodp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25 px at density 1.5 is 16.67, plus 0.5 gives 17.17, cast to
		// 17.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 
	 * 获取屏幕宽（像素）
	 * 
	 * @param context
	 *            上下文对象
	 * @return 屏幕宽（像素）
	 */
	public static int getDisplayWidthPx(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	/**
	 * 
	 * 获取屏幕高（像素）
	 * 
	 * @param context
	 *            上下文对象
	 * @return 屏幕高（像素）
	 */
	public static int getDisplayHeightPx(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Like getDisplayWidthPx, read fresh on each call from the context's resources.
		return displayMetrics.heightPixels;
	}

	/**
	 * 
	 * 获取应用程序版本名称信息
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getApplicationVersion(Context context) {
		// A null context gives null; a lookup failure is printed and also yields null.
		if (context == null) {
			return null;
		}
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 
	 * 获取系统状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection and resolves it to
			// pixels; any failure is printed and leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field value is parsed back from its string form to get the resource id.
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	/**
	 * 
	 * 网络有关工具类
	 * 
	 */
	public static class ConnectionUtils {
		
		
		/**
		 * 
		 * 判断手机网络是否可用
		 * 
		 * @param context
		 * @return
		 */
		public static boolean networkIsEnable(Context context) {
			boolean netSataus = false;
			ConnectivityManager cwjManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] infos = cwjManager.getAllNetworkInfo();
			// A null array leaves the result false.
			if (infos != null) {
				// Does not stop early: any one qualifying network makes the result true. A network
				// of any type must be both available and connected.
				for (NetworkInfo ni : infos) {
					if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (ni.isAvailable() && ni.isConnected()) {
							netSataus = true;
						}
					} else {
						if (ni.isAvailable() && ni.isConnected()) {
							netSataus = true;
						}
					}
				}
			}
			return netSataus;
		}

		/**
		 * 
		 * 判断手机中WiFi是否可用
		 * 
		 * @param context
		 * @return
		 */
		public static boolean wifiIsEnable(Context context) {
			boolean netSataus = false;
			ConnectivityManager cwjManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] infos = cwjManager.getAllNetworkInfo();
			// The full list is only checked for null; the answer comes from the TYPE_WIFI entry,
			// which must exist, be available and be connected.
			if (infos == null) {
				return false;
			}
			NetworkInfo ni = cwjManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (ni != null && ni.isAvailable() && ni.isConnected()) {
				netSataus = true;
			}
			return netSataus;
		}

		/**
		 * 
		 * 判断手机中GPRS网络是否可用
		 * 
		 * @param context
		 * @return
		 */
		public static boolean gprsIsEnable(Context context) {
			boolean netSataus = false;
			ConnectivityManager cwjManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] infos = cwjManager.getAllNetworkInfo();
			if (infos == null) {
				return false;
			}

			// Mirrors wifiIsEnable but queries TYPE_MOBILE, the cellular data network.
			NetworkInfo ni = cwjManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni != null && ni.isAvailable() && ni.isConnected()) {
				netSataus = true;
			}

			return netSataus;
		}
		/**
		 * 判断GPS是否打开
		 */
		public static boolean gpsIsEnable(Context context){
			LocationManager locationManager = (LocationManager) 
					context.getSystemService(Context.LOCATION_SERVICE);
			// Reports only whether the GPS provider is switched on, not whether a location fix has
			// been obtained.
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		

	}

}
