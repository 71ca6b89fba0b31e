package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Receives the parts of a worksheet part from {@link SheetRowHandler}: sheetData, its rows and
 * cells (c), a cell's value text (v), formula (f) and other elements within a cell, the cols and
 * col elements, and everything else as "other". All methods do nothing by default; cols events go
 * to the "other" methods unless overridden. The parse stops when {@link #enough()} turns true.
 */
public class SheetRowVisitor {

	public void visitSheetDataPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitSheetDataPost(String uri, String localName, String name) throws SAXException {
	}

	public void visitRowPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitRowPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * Per the SAX contract the Attributes object may be reused once the call returns, so values
	 * needed later must be copied here.
	 */
	public void visitCPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	/**
	 * SAX may split a cell's text across several visitVContent calls, so the whole value is only
	 * known once this is called.
	 */
	public void visitCPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * The text of the cell's v element.
	 */
	public void visitVContent(char[] ch, int start, int len) throws SAXException {
	}

	/**
	 * A formula element of the cell; also reported to {@link #visitInCOtherPre}.
	 */
	public void visitFPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	/**
	 * An element within a cell other than v (f, is, t, r ... at any depth).
	 */
	public void visitInCOtherPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	/**
	 * Called for every end tag within a cell except that of the direct v, including the f's end
	 * tag.
	 */
	public void visitInCOtherPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * Text within a cell outside its v element.
	 */
	public void visitInCContent(char[] ch, int start, int len) throws SAXException {
	}

	/**
	 * Overriding only the Pre or only the Post of a pair leaves the other half forwarding to the
	 * other methods, so overrides should be kept in pairs.
	 */
	public void visitColsPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
		visitOtherPre(uri, localName, name, attributes);
	}

	public void visitColsPost(String uri, String localName, String name) throws SAXException {
		visitOtherPost(uri, localName, name);
	}

	public void visitColPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
		visitOtherPre(uri, localName, name, attributes);
	}

	public void visitColPost(String uri, String localName, String name) throws SAXException {
		visitOtherPost(uri, localName, name);
	}

	public void visitOtherPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitOtherPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * Text outside rows.
	 */
	public void visitOtherContent(char[] ch, int start, int len) throws SAXException {
	}

	/**
	 * Returns true once the visitor has read all it needs; the parse then ends.
	 */
	public boolean enough() {
		// The default never stops early, so the whole part is parsed.
		return false;
	}
}
