package com.zenlatix.ds.text;

/**
 * Receives the fields of a delimited text file from {@link CSVParser#parse(FieldParserHandler)}:
 * startOfFile, then for each line startOfLine, column for each field and endOfLine, then
 * endOfFile.
 */
public interface FieldParserHandler {
	/**
	 * Called once before the first line.
	 *
	 * @param delimChar the field delimiter of the file
	 * @param quoteChar the quote character of the file
	 */
	void startOfFile(char delimChar, char quoteChar) throws Exception;

	/**
	 * Called once after the last line.
	 */
	void endOfFile() throws Exception;

	/**
	 * Called at the start of each line (record).
	 */
	void startOfLine() throws Exception;

	/**
	 * Called at the end of each line (record).
	 */
	void endOfLine() throws Exception;

	/**
	 * Called for each field of a line, in order.
	 *
	 * @param content the field text, without its enclosing quotes and with doubled quotes undone
	 * @param quoted whether the field was enclosed in quotes in the file
	 */
	void column(String content, boolean quoted) throws Exception;
}
