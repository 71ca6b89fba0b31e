/*
 * Generates table aliases from shared static counters: the first 26 calls give "A" to "Z", the
 * next 676 give "AA" to "ZZ", and then the sequence starts again at "A". Every accessor is
 * synchronized on the class, and reset or setInitialIndex can rewind or restore the position.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

/**
 * The class making the aliases of the tables.
 *
 */
class TableAliasUtil {

	private static final char[] ALIAS_CHARS = new char[] { 'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
			'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static int firstCharIndex = getResetFirstCharIndex();
	private static int index = getResetIndex();

	private TableAliasUtil() {
	}

	static int getResetFirstCharIndex() {
		return -1;
	}

	static int getResetIndex() {
		return 0;
	}

	static synchronized int getFirstCharIndex() {
		return firstCharIndex;
	}

	static synchronized int getIndex() {
		return index;
	}

	/**
	 * A firstCharIndex of -1 means no leading letter. Example: index 25 with firstCharIndex -1
	 * returns "Z" and moves on to "AA". Index must be 0 to 25, or the array access throws.
	 */
	static synchronized String nextAlias() {
		StringBuilder buffer = new StringBuilder();

		if (firstCharIndex >= 0 && firstCharIndex < ALIAS_CHARS.length) {
			buffer.append(ALIAS_CHARS[firstCharIndex]);
		}
		buffer.append(ALIAS_CHARS[index++]);
		if (index == ALIAS_CHARS.length) {
			index = getResetIndex();
			firstCharIndex++;
			if (firstCharIndex == ALIAS_CHARS.length) {
				firstCharIndex = getResetFirstCharIndex();
			}
		}

		return buffer.toString();
	}

	static synchronized void reset() {
		firstCharIndex = getResetFirstCharIndex();
		index = getResetIndex();
	}

	static synchronized void setInitialIndex(int initFirstCharIndex, int initIndex) {
		firstCharIndex = initFirstCharIndex;
		index = initIndex;
	}

}
