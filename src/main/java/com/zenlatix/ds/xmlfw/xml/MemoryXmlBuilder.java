/*
 * Collects XML events into an in-memory DOM tree: the builder hands its DomHandler to the base
 * builder, and the handler keeps a cursor node that startElement moves down to each new element
 * and endElement moves back up, so text, CDATA, comments and processing instructions attach to
 * whatever node is open when they arrive. Namespace mappings reported before an element are held
 * until that element starts and are then written onto it as xmlns attributes. getDocument,
 * getResult and getResultByByteArray all read the handler's one document, so each reflects what
 * has been built at the time of the call.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.NamespaceDeclaration;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds XML data in memory as a DOM document. The result is a {@link MemoryXmlData}.
 */
public class MemoryXmlBuilder extends AbstractXmlBuilder {

	private final DomHandler dom;

	public MemoryXmlBuilder() {
		this(new DomHandler());
	}

	private MemoryXmlBuilder(final DomHandler dom) {
		super(dom);
		this.dom = dom;
		if (Res.xmlfw().isDebugEnabled()) {
			Res.xmlfw().debug(Res.getString(ResourceKeys.BUILDER_DOM_INIT));
		}
	}

	@Override
	public Object getResult() {
		// The built document is passed straight to MemoryXmlData, which stores that reference.
		return new MemoryXmlData(getDocument());
	}

	/**
	 * Returns the document built so far; null before startDocument.
	 */
	public Document getDocument() {
		return dom.document;
	}

	/**
	 * Returns the document as UTF-8 XML text.
	 *
	 * @return the XML text
	 * @throws Exception if the document cannot be serialized
	 */
	public byte[] getResultByByteArray() throws Exception {
		return MemoryXmlData.toBytes(getDocument());
	}

	/**
	 * Turns the events into DOM nodes. Text outside the document element is dropped.
	 */
	private static final class DomHandler extends XmlHandlerAdapter {
		Document document;

		private Node current;

		private boolean inCDATA;

		private CDATASection cdata;

		private final List<NamespaceDeclaration> declarations = new ArrayList<NamespaceDeclaration>();

		@Override
		public void startDocument() throws SAXException {
			try {
				// Each startDocument replaces any earlier document.
				document = XmlDataUtil.createDocument();
			} catch (final SAXException e) {
				throw e;
			} catch (final Exception e) {
				throw new SAXException(e);
			}
			// With the cursor on the document node, the first element becomes the document
			// element.
			current = document;
		}

		@Override
		public void startPrefixMapping(final String prefix, final String uri) {
			declarations.add(new NamespaceDeclaration(prefix, uri));
		}

		@Override
		public void startElement(final String namespaceURI, final String localName, final String qName,
				final Attributes atts) throws SAXException {
			if (document == null) {
				// The document is created lazily here, so a stream that never calls startDocument
				// still builds a tree.
				startDocument();
			}
			final String uri = XmlDataUtil.toDOMNamespaceURI(namespaceURI);
			// A DOM namespace-aware element with a prefix but no namespace is rejected, so for
			// example qName "a:b" with no URI is created with createElement("a:b") instead.
			final Element element = (uri == null && qName.indexOf(':') >= 0)
					? document.createElement(qName) : document.createElementNS(uri, qName);
			for (final NamespaceDeclaration declaration : declarations) {
				element.setAttributeNS(XmlDataUtil.XMLNS_NAMESPACE_URI, declaration.getAttributeQName(),
						declaration.getNamespaceURI());
			}
			// Clearing here makes each batch of mappings apply only to the element that follows
			// it, not to its siblings.
			declarations.clear();
			for (int i = 0, length = atts.getLength(); i < length; i++) {
				final String attQName = atts.getQName(i);
				// DOM requires xmlns and xmlns:p attributes to sit in the XMLNS namespace,
				// whatever URI the event reported for them.
				final String attURI = XmlDataUtil.isNamespaceDeclarationAttribute(attQName)
						? XmlDataUtil.XMLNS_NAMESPACE_URI : XmlDataUtil.toDOMNamespaceURI(atts.getURI(i));
				if (attURI == null && attQName.indexOf(':') >= 0) {
					element.setAttribute(attQName, atts.getValue(i));
				} else {
					element.setAttributeNS(attURI, attQName, atts.getValue(i));
				}
			}
			current.appendChild(element);
			current = element;
		}

		@Override
		public void endElement(final String namespaceURI, final String localName, final String qName) {
			// Only the cursor moves; the name is not checked against the open element.
			current = current.getParentNode();
		}

		@Override
		public void characters(final char[] ch, final int start, final int length) {
			// current is null before any document exists and equals document outside the root, so
			// such text and empty chunks are dropped.
			if (current == null || current == document || length == 0) {
				return;
			}
			final String text = new String(ch, start, length);
			if (inCDATA) {
				cdata.appendData(text);
				return;
			}
			final Node last = current.getLastChild();
			// Consecutive chunks are merged, so text split over several calls ends up as one text
			// node.
			if (last != null && last.getNodeType() == Node.TEXT_NODE) {
				((org.w3c.dom.Text) last).appendData(text);
			} else {
				current.appendChild(document.createTextNode(text));
			}
		}

		@Override
		public void ignorableWhitespace(final char[] ch, final int start, final int length) {
			characters(ch, start, length);
		}

		@Override
		public void startCDATA() {
			// A CDATA section outside the root is not opened; inCDATA stays false, so its text
			// reaches the document-level check above and is dropped.
			if (current == null || current == document) {
				return;
			}
			cdata = document.createCDATASection("");
			current.appendChild(cdata);
			inCDATA = true;
		}

		@Override
		public void endCDATA() {
			inCDATA = false;
			cdata = null;
		}

		@Override
		public void comment(final char[] ch, final int start, final int length) {
			// Unlike text, comments and processing instructions are kept at document level too.
			if (current != null) {
				current.appendChild(document.createComment(new String(ch, start, length)));
			}
		}

		@Override
		public void processingInstruction(final String target, final String data) {
			if (current != null) {
				current.appendChild(document.createProcessingInstruction(target, data));
			}
		}
	}
}
