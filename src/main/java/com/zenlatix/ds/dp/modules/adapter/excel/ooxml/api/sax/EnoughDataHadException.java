package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import org.xml.sax.SAXException;

/**
 * Thrown by a SAX handler or a row handler to end the parse early once it has read all it needs;
 * the parse helpers catch it and return normally.
 */
public class EnoughDataHadException extends SAXException {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is fixed, so callers tell this exception apart only by its type.
	 */
	public EnoughDataHadException() {
		super("enough data had");
	}
}
