package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Receives the parts of the shared string table from {@link SharedStringsRowHandler}: the sst
 * element, each string item (si), the text elements (t) of an item or of its rich-text runs, and
 * everything else (run properties, phonetic text ...) as "other". All methods do nothing by
 * default.
 */
public class SharedStringsRowVisitor {

	/**
	 * Throwing a SAXException from any callback stops the parse.
	 */
	public void visitSstPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitSstPost(String uri, String localName, String name) throws SAXException {
	}

	public void visitSiPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitSiPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * This is called only for a t directly within si or r.
	 */
	public void visitTPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitTPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * Text of a t element of the item or of its runs.
	 */
	public void visitTContent(String string) throws SAXException {
	}

	public void visitOtherPre(String uri, String localName, String name, Attributes attributes) throws SAXException {
	}

	public void visitOtherPost(String uri, String localName, String name) throws SAXException {
	}

	/**
	 * This also receives whitespace between elements, and it may be called several times for one
	 * element.
	 */
	public void visitOtherContent(String string) throws SAXException {
	}
}
