package com.zenlatix.ds.common.fw.id;

/**
 * Encodes id parts as text.
 */
public final class IdEncoder {

	private IdEncoder() {
	}

	/**
	 * Fixed-width base-32 encoding: each char carries 5 bits, most significant first, from the
	 * alphabet "0"-"9", "a"-"v". Bits above the width are dropped.
	 */
	public static final class Codec {

		/**
		 * A char's index equals its 5-bit value, so "v" stands for 31.
		 */
		private static final char[] DIGITS = "0123456789abcdefghijklmnopqrstuv".toCharArray();

		private Codec() {
		}

		/**
		 * @param value 10 significant bits
		 * @return 2 chars
		 */
		public static char[] toTwoChars(int value) {
			return toChars(value, 2);
		}

		/**
		 * @param value 25 significant bits
		 * @return 5 chars
		 */
		public static char[] toFiveChars(int value) {
			return toChars(value, 5);
		}

		/**
		 * @param value 30 significant bits
		 * @return 6 chars
		 */
		public static char[] toSixChars(int value) {
			return toChars(value, 6);
		}

		/**
		 * @param value 60 significant bits
		 * @return 12 chars
		 */
		public static char[] toTwelveChars(long value) {
			return toChars(value, 12);
		}

		/**
		 * Fills from the last char backwards, so the lowest 5 bits land rightmost. For example,
		 * toTwoChars(42) gives "1a" (42 = 1 × 32 + 10).
		 */
		private static char[] toChars(long value, int length) {
			char[] c = new char[length];
			for (int i = length - 1; i >= 0; i--) {
				c[i] = DIGITS[(int) (value & 0x1f)];
				value >>>= 5;
			}
			return c;
		}
	}
}
