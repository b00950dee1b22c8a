package com.belsanex.page.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化工具；服务器时间均为毫秒时间戳
 */
public class DateUtils {

	/**
	 * 按指定格式格式化时间
	 * @param ts 毫秒时间戳
	 * @param pattern 如 "yyyy-MM-dd"
	 * @return
	 */
	public static String getDateByPattern(long ts, String pattern) {
		// A new formatter on each call, so no formatter state is shared between callers; output
		// follows the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(ts));
	}

	/**
	 * 消息列表时间：当天显示 HH:mm，否则显示 yyyy-MM-dd
	 * @param ts 毫秒时间戳
	 * @return
	 */
	public static String msgListTimeFormat(long ts) {
		if (isToday(ts)) {
			return getDateByPattern(ts, "HH:mm");
		}
		return getDateByPattern(ts, "yyyy-MM-dd");
	}

	/**
	 * 中奖时间：MM-dd HH:mm
	 * @param time 毫秒时间戳
	 * @return
	 */
	public static String WinnerTimeForamt(long time) {
		return getDateByPattern(time, "MM-dd HH:mm");
	}

	/**
	 * Same calendar day in the default time zone, not within the last 24 hours.
	 */
	private static boolean isToday(long ts) {
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(ts);
		return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
}
