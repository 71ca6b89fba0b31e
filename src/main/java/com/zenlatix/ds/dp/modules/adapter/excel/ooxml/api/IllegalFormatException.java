package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import org.xml.sax.SAXException;

/**
 * Thrown while a sheet is rewritten when a value cannot be written in the cell's type (e.g. text
 * into a numeric cell that keeps its type). A SAXException so it can leave the SAX handler; the
 * sheet parse passes it on unwrapped.
 */
public class IllegalFormatException extends SAXException {
	private static final long serialVersionUID = 1L;

	/**
	 * Callers pass the finished text. XlDefaultWriteCellBuilder builds it from the bundle with the
	 * rejected value.
	 */
	public IllegalFormatException(String message) {
		super(message);
	}
}
