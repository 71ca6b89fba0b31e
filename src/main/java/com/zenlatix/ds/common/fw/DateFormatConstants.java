package com.zenlatix.ds.common.fw;

/**
 * 日付の表示形式と、解析時に受け付ける形式（java.text.SimpleDateFormat のパターン）。
 */
public final class DateFormatConstants {

	/**
	 * Holds patterns only. Each user builds its own SimpleDateFormat, because one instance is not
	 * thread-safe to share.
	 */
	private DateFormatConstants() {
	}

	/**
	 * Format a date is shown in.
	 */
	public static final String RENDERING_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";

	/**
	 * Formats a date text may be in, tried in this order, so a longer pattern comes before its
	 * prefix. The last one is the form of java.util.Date#toString() (month names: US locale).
	 */
	public static final String[] SUPPORTED_DATE_FORMATS = {
			"yyyy/MM/dd HH:mm:ss.SSS",
			"yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd HH:mm",
			"yyyy/MM/dd",
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ",
			"yyyy-MM-dd'T'HH:mm:ssZ",
			"yyyy-MM-dd HH:mm:ss.SSS",
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm",
			"yyyy-MM-dd",
			"EEE MMM dd HH:mm:ss zzz yyyy" };
}
