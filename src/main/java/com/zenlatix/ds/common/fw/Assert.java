package com.zenlatix.ds.common.fw;

/**
 * 表明（事前条件・事後条件）を検査する。
 * Every method throws {@link AssertionException} when its condition does not hold; the name
 * argument says which value was checked and is put into the message.
 * For the range checks the bound comes first and the checked value second.
 */
public final class Assert {

	/**
	 * Private, so the class is used only through its static checks.
	 */
	private Assert() {
	}

	/**
	 * 常に失敗する。
	 *
	 * @param message the reason
	 */
	public static void fail(String message) {
		throw new AssertionException(message);
	}

	/**
	 * 条件が真であることを表明する。
	 *
	 * @param condition the condition
	 * @param name what the condition states
	 */
	public static void isTrue(boolean condition, String name) {
		if (!condition) {
			throw new AssertionException(name + " is not true.");
		}
	}

	/**
	 * 条件が偽であることを表明する。
	 *
	 * @param condition the condition
	 * @param name what the condition states
	 */
	public static void isFalse(boolean condition, String name) {
		if (condition) {
			throw new AssertionException(name + " is not false.");
		}
	}

	/**
	 * null であることを表明する。
	 *
	 * @param obj the value
	 * @param name its name
	 */
	public static void isNull(Object obj, String name) {
		if (obj != null) {
			throw new AssertionException(name + " is not null: " + obj);
		}
	}

	/**
	 * null でないことを表明する。
	 *
	 * @param obj the value
	 * @param name its name
	 */
	public static void notNull(Object obj, String name) {
		if (obj == null) {
			throw new AssertionException(name + " is null.");
		}
	}

	/**
	 * null でも空白だけの文字列でもないことを表明する。
	 *
	 * @param str the value
	 * @param name its name
	 */
	public static void notNullNorBlank(String str, String name) {
		notNull(str, name);
		// Null was rejected on the line before, so trim cannot throw. A string of only spaces or
		// tabs counts as blank.
		if (str.trim().length() == 0) {
			throw new AssertionException(name + " is blank.");
		}
	}

	/**
	 * 2つの値が等しいことを表明する（どちらも null なら等しい）。
	 *
	 * @param expected the expected value
	 * @param actual the checked value
	 * @param name its name
	 */
	public static void equals(Object expected, Object actual, String name) {
		// A non-null expected decides through its own equals, so the result follows the expected
		// value's class.
		if (expected == null ? actual != null : !expected.equals(actual)) {
			throw new AssertionException(name + " is " + actual + ", expected " + expected + ".");
		}
	}

	/**
	 * 2つの数値が等しいことを表明する。
	 *
	 * @param expected the expected value
	 * @param actual the checked value
	 * @param name its name
	 */
	public static void equals(long expected, long actual, String name) {
		if (expected != actual) {
			throw new AssertionException(name + " is " + actual + ", expected " + expected + ".");
		}
	}

	/**
	 * value &gt; bound であることを表明する。
	 *
	 * @param bound the bound
	 * @param value the checked value
	 * @param name its name
	 */
	public static void greaterThan(long bound, long value, String name) {
		// Written as a negated test. For example, greaterThan(0, 0, "n") gives "n is 0, must be
		// greater than 0."
		if (!(value > bound)) {
			throw new AssertionException(name + " is " + value + ", must be greater than " + bound + ".");
		}
	}

	/**
	 * value &lt; bound であることを表明する。
	 *
	 * @param bound the bound
	 * @param value the checked value
	 * @param name its name
	 */
	public static void lessThan(long bound, long value, String name) {
		if (!(value < bound)) {
			throw new AssertionException(name + " is " + value + ", must be less than " + bound + ".");
		}
	}

	/**
	 * value &gt;= bound であることを表明する。
	 *
	 * @param bound the bound
	 * @param value the checked value
	 * @param name its name
	 */
	public static void notLessThan(long bound, long value, String name) {
		// The bound is inclusive, so notLessThan(0, 0, "n") passes.
		if (value < bound) {
			throw new AssertionException(name + " is " + value + ", must not be less than " + bound + ".");
		}
	}

	/**
	 * value &gt;= bound であることを表明する（小数）。
	 *
	 * @param bound the bound
	 * @param value the checked value
	 * @param name its name
	 */
	public static void notLessThan(double bound, double value, String name) {
		// The negated form also fails when either value is NaN, because every comparison with NaN
		// is false.
		if (!(value >= bound)) {
			throw new AssertionException(name + " is " + value + ", must not be less than " + bound + ".");
		}
	}

	/**
	 * value &lt;= bound であることを表明する。
	 *
	 * @param bound the bound
	 * @param value the checked value
	 * @param name its name
	 */
	public static void notMoreThan(long bound, long value, String name) {
		// The bound is inclusive, so notMoreThan(10, 10, "n") passes.
		if (value > bound) {
			throw new AssertionException(name + " is " + value + ", must not be more than " + bound + ".");
		}
	}
}
