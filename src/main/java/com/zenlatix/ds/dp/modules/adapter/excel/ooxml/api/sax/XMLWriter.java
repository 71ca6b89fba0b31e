/*
 * Serialises element, text and prefix-mapping calls straight into a Writer as XML text, keeping no
 * record of open elements, so callers must balance start and end calls themselves. Prefix mappings
 * are held until the next start tag and written there as xmlns attributes. Text and attribute
 * values pass through escape, and each IOException from the Writer is rethrown as a SAXException.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Writes SAX-like events as XML text to a Writer (UTF-8 declaration). Element names are the
 * qualified names given (the local name when none); prefix mappings reported before an element
 * become xmlns attributes on it. {@link #endDocument()} flushes the writer.
 */
public class XMLWriter {
	private final Writer out;
	/**
	 * Insertion order keeps the xmlns attributes in declaration order; a later mapping of the same
	 * prefix replaces the earlier one.
	 */
	private final Map<String, String> pendingPrefixes = new LinkedHashMap<String, String>();

	public XMLWriter(Writer out) {
		this.out = out;
	}

	/**
	 * Writes the XML declaration.
	 */
	public void startDocument() throws SAXException {
		write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
	}

	/**
	 * Ends the document and flushes the output.
	 */
	public void endDocument() throws SAXException {
		try {
			// Only flushes; the Writer stays open for the caller to close.
			out.flush();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Declares a prefix on the next element written.
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// A null prefix becomes the empty key, which writeStartTag writes as a plain xmlns
		// default-namespace attribute.
		pendingPrefixes.put(prefix == null ? "" : prefix, uri);
	}

	/**
	 * Nothing to write: the declaration ends with its element.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void startElement(String uri, String localName) throws SAXException {
		startElement(uri, localName, localName, null);
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		writeStartTag(localName, qName, atts);
		write(">");
	}

	/**
	 * Writes an element without content, e.g. {@code <sheetProtection sheet="1"/>}.
	 */
	public void emptyElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		writeStartTag(localName, qName, atts);
		write("/>");
	}

	public void endElement(String uri, String localName) throws SAXException {
		endElement(uri, localName, localName);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		write("</" + name(localName, qName) + ">");
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		characters(new String(ch, start, length));
	}

	public void characters(String text) throws SAXException {
		if (text != null) {
			write(escape(text, false));
		}
	}

	private void writeStartTag(String localName, String qName, Attributes atts) throws SAXException {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(name(localName, qName));
		for (Map.Entry<String, String> e : pendingPrefixes.entrySet()) {
			String attr = e.getKey().isEmpty() ? "xmlns" : "xmlns:" + e.getKey();
			// An xmlns attribute already present in atts is not written again, since a duplicate
			// attribute makes the XML ill-formed.
			if (atts == null || atts.getIndex(attr) < 0) {
				sb.append(' ').append(attr).append("=\"").append(escape(e.getValue(), true)).append('"');
			}
		}
		// Cleared so the declarations land on this one element only.
		pendingPrefixes.clear();
		if (atts != null) {
			for (int i = 0; i < atts.getLength(); i++) {
				sb.append(' ').append(name(atts.getLocalName(i), atts.getQName(i))).append("=\"")
						.append(escape(atts.getValue(i), true)).append('"');
			}
		}
		write(sb.toString());
	}

	private static String name(String localName, String qName) {
		return qName != null && !qName.isEmpty() ? qName : localName;
	}

	/**
	 * Copies the string only once a character needs replacing: for "a<b" the builder is created at
	 * index 1 holding "a", gets "&lt;", then "b", giving "a&lt;b"; a string with nothing to
	 * replace is returned unchanged.
	 */
	private static String escape(String s, boolean attribute) {
		StringBuilder sb = null;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String rep;
			switch (c) {
			case '&':
				rep = "&amp;";
				break;
			case '<':
				rep = "&lt;";
				break;
			case '>':
				rep = "&gt;";
				break;
			case '"':
				// Quotes, tabs and newlines are escaped only in attribute values, where a literal
				// quote would end the value and XML attribute normalisation would turn a tab or
				// newline into a space.
				rep = attribute ? "&quot;" : null;
				break;
			case '\n':
				rep = attribute ? "&#10;" : null;
				break;
			case '\r':
				// A carriage return is always escaped because XML line-end normalisation would
				// otherwise turn it into a line feed on reading.
				rep = "&#13;";
				break;
			case '\t':
				rep = attribute ? "&#9;" : null;
				break;
			default:
				rep = null;
			}
			if (rep != null) {
				if (sb == null) {
					sb = new StringBuilder(s.length() + 16).append(s, 0, i);
				}
				sb.append(rep);
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? s : sb.toString();
	}

	private void write(String s) throws SAXException {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
