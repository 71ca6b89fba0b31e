package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.io.InputStream;

/**
 * Reads one part of the workbook package (see Xl.parseContent).
 */
public interface XlContentHandler {
	/**
	 * Returns the content to read when the package has no such part, or null to skip reading.
	 */
	InputStream getDefaultContent();

	/**
	 * Reads the part; the stream is closed by the caller.
	 */
	void handle(InputStream is);
}
