package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * Receives the data of a structured-text file from the parsers (transactions, groups, records
 * and their field values by path) and builds the table data the operation returns.
 */
public interface StructuredTextDataBuilder {
	/**
	 * Hands an exception of the thread that parses (in parallel stream processing) to the
	 * consuming side, which rethrows it.
	 */
	void setProduserThreadException(Throwable t);

	/** Starts a transaction. */
	void startOfTransaction() throws Exception;

	/** Ends a transaction. */
	void endOfTransaction() throws Exception;

	/** Starts a group. */
	void startOfGroup() throws Exception;

	/** Ends a group. */
	void endOfGroup() throws Exception;

	/** Starts a record. */
	void startOfRecord() throws Exception;

	/** Ends a record. */
	void endOfRecord() throws Exception;

	/**
	 * Sets the value of the field of the given path (e.g. "/group/record/field").
	 */
	void field(String path, String content) throws Exception;

	/**
	 * Sets the field of the given path to null (the field did not occur).
	 */
	void nullField(String path) throws Exception;

	/** Returns the number of rows built so far. */
	int getRowCount() throws Exception;

	/** Returns the table data built. */
	Object getResult() throws Exception;

	/** Returns the paths of the fields that are the columns of the table, in column order. */
	String[] getFormatColumnPaths();
}
