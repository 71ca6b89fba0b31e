package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * An XML handler that hands the document to a tree of {@link XmlParserHelperHandler}s, one per
 * element level. An exception of a helper handler stops the parse; the parser rethrows it
 * unwrapped.
 */
public class XmlParserHelper extends XmlHandlerAdapter {

	/** Handler of each open level; the first is the root handler. A null entry skips a level. */
	private final List<XmlParserHelperHandler> stack = new ArrayList<XmlParserHelperHandler>();

	/**
	 * @param rootHandler the handler that receives the document element
	 */
	public XmlParserHelper(final XmlParserHelperHandler rootHandler) {
		// The root handler stays at index 0; with balanced events the stack never drops below this
		// one entry.
		stack.add(rootHandler);
	}

	@Override
	public void startElement(final String namespaceURI, final String localName, final String qName,
			final Attributes atts) throws SAXException {
		// Null when an ancestor skipped its content; the child then stays null, so the whole
		// subtree is skipped.
		final XmlParserHelperHandler current = stack.get(stack.size() - 1);
		XmlParserHelperHandler child = null;
		if (current != null) {
			final Properties props = new Properties();
			for (int i = 0, length = atts.getLength(); i < length; i++) {
				props.setProperty(atts.getQName(i), atts.getValue(i));
			}
			try {
				child = current.startElement(qName, props);
			} catch (final SAXException e) {
				throw e;
			} catch (final Exception e) {
				// Other exceptions are wrapped to pass through SAX; the parser unwraps them.
				throw new SAXException(e);
			}
		}
		// Null is pushed too, so every endElement removes exactly one entry.
		stack.add(child);
	}

	@Override
	public void endElement(final String namespaceURI, final String localName, final String qName)
			throws SAXException {
		// The element's own handler goes first; its parent, which received startElement for it,
		// receives endElement.
		stack.remove(stack.size() - 1);
		final XmlParserHelperHandler parent = stack.get(stack.size() - 1);
		if (parent != null) {
			try {
				parent.endElement(qName);
			} catch (final SAXException e) {
				throw e;
			} catch (final Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		final XmlParserHelperHandler current = stack.get(stack.size() - 1);
		// Empty text reaches no handler.
		if (current == null || length == 0) {
			return;
		}
		try {
			current.characters(new String(ch, start, length));
		} catch (final SAXException e) {
			throw e;
		} catch (final Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Whitespace between elements of a validating parse is text of the current element too.
	 */
	@Override
	public void ignorableWhitespace(final char[] ch, final int start, final int length) throws SAXException {
		characters(ch, start, length);
	}
}
