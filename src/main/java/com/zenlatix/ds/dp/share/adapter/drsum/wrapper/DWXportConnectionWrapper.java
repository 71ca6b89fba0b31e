/*
 * Declares two overloads of vtbImport, which takes a schema, a table, a file path, a code type,
 * rows and a delimiter, plus close.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Xport connection info
 *
 */
public interface DWXportConnectionWrapper {

	public void vtbImport( AtomicInteger errorRow, String tableSchema, String table, String fullPath, int code_type, int rows, String delim) throws Exception;
	
	
	/**
	 * Same as the overload above, plus a timeFormat string.
	 */
	public void vtbImport( AtomicInteger errorRow,  String tableSchema, String table, String fullPath, int code_type, int rows, String delim, String timeFormat) throws Exception;
	
	
	/**
	 * Declared to throw Exception, so callers must handle a failing close.
	 */
	public void close() throws Exception;
}
