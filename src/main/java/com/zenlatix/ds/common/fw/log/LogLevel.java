package com.zenlatix.ds.common.fw.log;

import org.apache.log4j.Level;

/**
 * ログレベル。log4j の標準レベルに NOTICE, FWARN, FINFO, FINEST, DEV を加える。
 * <p>
 * Order (int value): FATAL 50000, ERROR 40000, NOTICE 35000, WARN 30000, INFO 20000,
 * FWARN 18000, FINFO 17000, FINEST 15000, DEBUG 10000, DEV 5000.
 * In a log4j configuration the custom levels are written as for example
 * <code>FINFO#com.zenlatix.ds.common.fw.log.LogLevel</code>.
 */
public class LogLevel extends Level {
	private static final long serialVersionUID = 1L;

	public static final int NOTICE_INT = 35000;
	public static final int FWARN_INT = 18000;
	public static final int FINFO_INT = 17000;
	public static final int FINEST_INT = 15000;
	public static final int DEV_INT = 5000;

	public static final Level FATAL = Level.FATAL;
	public static final Level ERROR = Level.ERROR;
	/**
	 * The third argument is the syslog severity: 5 notice, 6 informational, 7 debug. FWARN and
	 * FINFO both map to 6.
	 */
	public static final Level NOTICE = new LogLevel(NOTICE_INT, "NOTICE", 5);
	public static final Level WARN = Level.WARN;
	public static final Level INFO = Level.INFO;
	public static final Level FWARN = new LogLevel(FWARN_INT, "FWARN", 6);
	public static final Level FINFO = new LogLevel(FINFO_INT, "FINFO", 6);
	public static final Level FINEST = new LogLevel(FINEST_INT, "FINEST", 7);
	public static final Level DEBUG = Level.DEBUG;
	public static final Level DEV = new LogLevel(DEV_INT, "DEV", 7);

	/**
	 * All levels, from the most severe down.
	 */
	private static final Level[] LEVELS = { FATAL, ERROR, NOTICE, WARN, INFO, FWARN, FINFO, FINEST, DEBUG, DEV };

	protected LogLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}

	/**
	 * 数値をレベルに変換する。不明な値は DEBUG になる。
	 *
	 * @param val level value
	 * @return the level
	 */
	public static Level toLevel(int val) {
		return toLevel(val, DEBUG);
	}

	/**
	 * 数値をレベルに変換する。
	 *
	 * @param val level value
	 * @param defaultLevel returned for an unknown value
	 * @return the level
	 */
	public static Level toLevel(int val, Level defaultLevel) {
		// The custom levels are found only through LEVELS, so this search must come before the
		// log4j lookup.
		for (int i = 0; i < LEVELS.length; i++) {
			if (LEVELS[i].toInt() == val) {
				return LEVELS[i];
			}
		}
		// Values not in LEVELS, such as those of OFF and ALL, go to log4j's own table.
		return Level.toLevel(val, defaultLevel);
	}

	/**
	 * 名前（または数値の文字列）をレベルに変換する。不明な名前は DEBUG になる。
	 *
	 * @param sArg level name such as "FINFO", or its number such as "17000"
	 * @return the level
	 */
	public static Level toLevel(String sArg) {
		return toLevel(sArg, DEBUG);
	}

	/**
	 * 名前（または数値の文字列）をレベルに変換する。
	 * log4j calls this by reflection for levels written as NAME#com.zenlatix.ds.common.fw.log.LogLevel.
	 *
	 * @param sArg level name such as "FINFO", or its number such as "17000"
	 * @param defaultLevel returned for null or an unknown name
	 * @return the level
	 */
	public static Level toLevel(String sArg, Level defaultLevel) {
		if (sArg == null) {
			return defaultLevel;
		}
		// Trimmed so a name written with spaces in a configuration still matches.
		final String s = sArg.trim();
		for (int i = 0; i < LEVELS.length; i++) {
			if (LEVELS[i].toString().equalsIgnoreCase(s)) {
				return LEVELS[i];
			}
		}
		try {
			// A numeric string converts by value, so "17000" gives FINFO and "12345" gives
			// defaultLevel.
			return toLevel(Integer.parseInt(s), defaultLevel);
		} catch (NumberFormatException e) {
			// Names not in LEVELS, such as "OFF", go to log4j's own lookup.
			return Level.toLevel(s, defaultLevel);
		}
	}

	/**
	 * 数値レベルの名前を返す。
	 *
	 * @param val level value
	 * @return the name of the level, for example "INFO" for 20000
	 */
	public static String toString(int val) {
		// An unknown value yields "DEBUG"; for example toString(12345) returns "DEBUG".
		return toLevel(val).toString();
	}
}
