/*
 * Turns the SAX events of a worksheet part into calls on a SheetRowVisitor, using flags for the
 * open sheetData, row, c, v and cols elements to choose the visitor method for each event. Inside
 * a cell, a depth counter separates the cell's direct v child from deeper elements. After every
 * event the visitor's enough() is asked, and a true answer aborts the parse with
 * EnoughDataHadException.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a worksheet part and hands its parts to a {@link SheetRowVisitor} (see there). Throws
 * {@link EnoughDataHadException} when the visitor says it has enough.
 */
public class SheetRowHandler extends DefaultHandler {
	private final SheetRowVisitor visitor;

	/**
	 * Each flag is set on its start tag and cleared on its end tag, so they rely on the usual
	 * worksheet nesting.
	 */
	private boolean inSheetData;
	private boolean inRow;
	private boolean inC;
	private boolean inV;
	private boolean inCols;
	/** Depth of the open elements within the current cell. */
	private int depthInC;

	public SheetRowHandler(SheetRowVisitor visitor) {
		this.visitor = visitor;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String id = id(localName, qName);
		// The inC test comes first so that any element inside a cell, whatever its name, is
		// reported as cell content rather than as a row, col or other element.
		if (inC) {
			// Only a v directly under the c is the value; a v nested deeper goes to the
			// other-in-cell methods.
			if (depthInC == 0 && "v".equals(id)) {
				inV = true;
			} else {
				if ("f".equals(id)) {
					visitor.visitFPre(uri, localName, qName, attributes);
				}
				visitor.visitInCOtherPre(uri, localName, qName, attributes);
			}
			depthInC++;
		} else if (inRow && "c".equals(id)) {
			inC = true;
			depthInC = 0;
			visitor.visitCPre(uri, localName, qName, attributes);
		} else if (inSheetData && "row".equals(id)) {
			inRow = true;
			visitor.visitRowPre(uri, localName, qName, attributes);
		} else if ("sheetData".equals(id)) {
			inSheetData = true;
			visitor.visitSheetDataPre(uri, localName, qName, attributes);
		} else if (inCols && "col".equals(id)) {
			visitor.visitColPre(uri, localName, qName, attributes);
		} else if ("cols".equals(id)) {
			inCols = true;
			visitor.visitColsPre(uri, localName, qName, attributes);
		} else {
			visitor.visitOtherPre(uri, localName, qName, attributes);
		}
		checkEnough();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String id = id(localName, qName);
		if (inC) {
			// With no open child left, this end tag is the c's own.
			if (depthInC == 0) {
				inC = false;
				visitor.visitCPost(uri, localName, qName);
			} else {
				depthInC--;
				// Depth back to 0 with inV set means this is the value's v closing, which produces
				// no visitor call.
				if (depthInC == 0 && inV) {
					inV = false;
				} else {
					visitor.visitInCOtherPost(uri, localName, qName);
				}
			}
		} else if (inRow && "row".equals(id)) {
			inRow = false;
			visitor.visitRowPost(uri, localName, qName);
		} else if (inSheetData && "sheetData".equals(id)) {
			inSheetData = false;
			visitor.visitSheetDataPost(uri, localName, qName);
		} else if (inCols && "col".equals(id)) {
			visitor.visitColPost(uri, localName, qName);
		} else if (inCols && "cols".equals(id)) {
			inCols = false;
			visitor.visitColsPost(uri, localName, qName);
		} else {
			visitor.visitOtherPost(uri, localName, qName);
		}
		checkEnough();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (inV) {
			visitor.visitVContent(ch, start, length);
		} else if (inC) {
			visitor.visitInCContent(ch, start, length);
		} else if (!inRow) {
			visitor.visitOtherContent(ch, start, length);
		}
		checkEnough();
	}

	private void checkEnough() throws EnoughDataHadException {
		// Checked after the visitor call, so the event that satisfied the visitor is still
		// delivered before the parse is cut off.
		if (visitor.enough()) {
			throw new EnoughDataHadException();
		}
	}

	private static String id(String localName, String qName) {
		// Falls back to the qualified name when the parser reports no local name, as one without
		// namespace support does.
		return localName != null && !localName.isEmpty() ? localName : qName;
	}
}
