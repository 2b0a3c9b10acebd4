package cn.lantaria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Differences between two "yyyy-MM-dd HH:mm:ss" times (end minus start). A time that does not
 * parse throws IllegalArgumentException.
 */
public class DateUtil {

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time: " + time, e);
		}
	}

	/** Milliseconds from start to end. */
	public static long datejiandate(String start, String end) {
		return millis(end) - millis(start);
	}

	/** Whole minutes from start to end. */
	public static long diffminute(String start, String end) {
		return datejiandate(start, end) / 60000;
	}

	/** The time between the two as H:mm:ss, whichever comes first. */
	public static String formatdiff(String start, String end) {
		return HelpUtil.formatTime(Math.abs(datejiandate(start, end)));
	}
}
