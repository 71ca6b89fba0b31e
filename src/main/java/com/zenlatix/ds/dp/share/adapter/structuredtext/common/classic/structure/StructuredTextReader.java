package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

/**
 * Reads the lines of the text of a {@link StructuredTextContext}, keeping the byte position in
 * the file.
 */
public interface StructuredTextReader {
	/**
	 * Returns the next line without its newline, or null at the end of the data.
	 */
	String readLine() throws Exception;

	/**
	 * Returns the byte position of the next line.
	 */
	long position() throws Exception;

	/**
	 * Moves to the given byte position.
	 */
	void setPosition(long position) throws Exception;

	/**
	 * Marks whether the next line read is the first of the file (whose byte order mark, if any,
	 * is then skipped).
	 */
	void setIsFirstLine(boolean isFirstLine);
}
