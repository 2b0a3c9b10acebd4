/*
 * Turns a numeric error code from the server into the message shown to the user. Codes 0 to 14
 * each map to one text. Codes 0, 5, 10 and 11 are read from the app's string resources through the
 * Activity, the rest are fixed Chinese literals, and any other code yields the empty string.
 */
package cn.lantaria.data;

import android.app.Activity;

import cn.guangdong135.monitor.R;

public class ErrorTypeShow {
	/**
	 * Compared with == against errorType in showErrorType; these values must line up with the
	 * codes callers pass in.
	 */
	private static int ERROR_SYSTEM = 0;
	private static int ERROR_METHOD = 1;
	private static int ERROR_VERSION = 2;
	private static int ERROR_PARAMNOTNULL = 3;
	private static int ERROR_PARAMFORMAT = 4;
	private static int ERROR_PASS = 5;
	private static int ERROR_RIGHT = 6;
	private static int ERROR_OVERHOURMAXNUM = 7;
	private static int ERROR_BTIMEOVERETIME = 8;
	private static int ERROR_PERMISSION = 9;
	private static int ERROR_MOBILE_PERMISSION = 10;
	private static int ERROR_USER_DISABLE = 11;
	private static int ERROR_SYSTEMADMIN_DISABLE = 12;
	private static int ERROR_USER_EXPIRED = 13;
	private static int ERROR_NOT_OPENED = 14;
	
	/**
	 * 根据错误码显示对应错误信息
	 * 
	 * @param act 当前活动
	 * @param errorType 错误类型
	 * 
	 */
	public static String showErrorType(Activity act, int errorType) {
		// Stays empty when no branch matches, e.g. errorType 15 or -1 returns "". act is only
		// dereferenced for the resource-backed codes, so a null act fails only for 0, 5, 10 or 11.
		String showErrorMsg = "";
		/**
		 * 系统错误
		 */
		if (errorType == ERROR_SYSTEM) {
			showErrorMsg = act.getResources().getString(R.string.SYS_FAIL);
		}
		/**
		 * 方法不存在
		 */
		else if (errorType == ERROR_METHOD) {
			showErrorMsg = "方法名不存在";
		}
		/**
		 * 版本号不存在
		 */
		else if (errorType == ERROR_VERSION) {
			showErrorMsg = "版本号不存在";
		}
		/**
		 * 参数不能为空
		 */
		else if (errorType == ERROR_PARAMNOTNULL) {
			showErrorMsg = "参数不能为空";
		}
		/**
		 * 参数格式错误
		 */
		else if (errorType == ERROR_PARAMFORMAT) {
			showErrorMsg = "参数格式错误";
		}
		/**
		 * 用户名、密码错误
		 */
		else if (errorType == ERROR_PASS) {
			// Code 5 reads R.string.nameOrPassError from the Activity's resources, so its text
			// follows the app's resource configuration.
			showErrorMsg = act.getResources().getString(R.string.nameOrPassError);
		}
		/**
		 * 授权码无效
		 */
		else if (errorType == ERROR_RIGHT) {
			showErrorMsg = "授权码无效";
		}
		/**
		 * 超过一小时最大访问次数
		 */
		else if (errorType == ERROR_OVERHOURMAXNUM) {
			showErrorMsg = "超过一小时最大访问次数";
		}
		/**
		 * 起始时间大于结束时间
		 */
		else if (errorType == ERROR_BTIMEOVERETIME) {
			showErrorMsg = "起始时间大于结束时间";
		}
		/**
		 * 无权限
		 */
		else if (errorType == ERROR_PERMISSION) {
			showErrorMsg = "无权限";
		}
		/**
		 * 无权限设置车辆手机
		 */
		else if (errorType == ERROR_MOBILE_PERMISSION) {
			showErrorMsg = act.getResources().getString(R.string.mobileNoPermission);
		}
		/**
		 * 用户被停用
		 */
		else if (errorType == ERROR_USER_DISABLE) {
			showErrorMsg = act.getResources().getString(R.string.userStopped);
		}
		/**
		 * 系统管理员禁止使用
		 */
		else if (errorType == ERROR_SYSTEMADMIN_DISABLE) {
			showErrorMsg = "系统管理员禁止使用";
		}
		/**
		 * 用户已过期
		 */
		else if (errorType == ERROR_USER_EXPIRED) {
			showErrorMsg = "用户已过期";
		}
		/**
		 * 未开通
		 */
		else if (errorType == ERROR_NOT_OPENED) {
			showErrorMsg = "未开通";
		}
		
		return showErrorMsg;
	}
}
