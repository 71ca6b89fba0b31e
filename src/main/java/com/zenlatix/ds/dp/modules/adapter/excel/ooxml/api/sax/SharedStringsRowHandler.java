/*
 * Parses the shared string table with SAX, routing each start, end and text event by the element's
 * name and its parent's name, which a stack of open element names supplies. A flag set at a
 * matching t start sends text to visitTContent until that t ends.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the shared string table part and hands its parts to a {@link SharedStringsRowVisitor}.
 * A t element counts as text of the item only directly within si or within a run (r); t within
 * phonetic runs (rPh) is "other".
 */
public class SharedStringsRowHandler extends DefaultHandler {
	private final SharedStringsRowVisitor visitor;
	/**
	 * Open element names, innermost on top; peek gives the parent, or null at the root.
	 */
	private final Deque<String> open = new ArrayDeque<String>();
	private boolean inT;

	public SharedStringsRowHandler(SharedStringsRowVisitor visitor) {
		this.visitor = visitor;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// localName is empty when the parser is not namespace-aware, so qName is used instead.
		String id = localName != null && !localName.isEmpty() ? localName : qName;
		String parent = open.peek();
		if ("sst".equals(id) && parent == null) {
			visitor.visitSstPre(uri, localName, qName, attributes);
		} else if ("si".equals(id) && "sst".equals(parent)) {
			visitor.visitSiPre(uri, localName, qName, attributes);
		} else if ("t".equals(id) && ("si".equals(parent) || "r".equals(parent))) {
			inT = true;
			visitor.visitTPre(uri, localName, qName, attributes);
		} else {
			visitor.visitOtherPre(uri, localName, qName, attributes);
		}
		// Pushed only after dispatch so that peek above saw the parent, not this element.
		open.push(id);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Popped first so that peek yields the parent, matching the checks made at the start.
		String id = open.pop();
		String parent = open.peek();
		if ("sst".equals(id) && parent == null) {
			visitor.visitSstPost(uri, localName, qName);
		} else if ("si".equals(id) && "sst".equals(parent)) {
			visitor.visitSiPost(uri, localName, qName);
		} else if ("t".equals(id) && inT) {
			inT = false;
			visitor.visitTPost(uri, localName, qName);
		} else {
			visitor.visitOtherPost(uri, localName, qName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (inT) {
			visitor.visitTContent(new String(ch, start, length));
		} else {
			visitor.visitOtherContent(new String(ch, start, length));
		}
	}
}
