/*
 * Walks a DOM tree depth first and reports it to an XmlHandler as SAX events. parse wraps the walk
 * in startDocument and endDocument. parseChildren visits siblings in document order, and parseNode
 * dispatches on the node type, going through parseElement for elements and straight into the
 * children of entity references. parseElement turns namespace declaration attributes into prefix
 * mappings that open before the element's start and close after its end, and keeps them out of the
 * attribute list. The parser keeps no state of its own besides the node given to the constructor.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reports a DOM document or element as SAX events. Namespace declaration attributes (xmlns,
 * xmlns:p) are reported as prefix mappings around their element, not as attributes.
 */
public class DomXmlParser implements XmlParser {

	private final Node node;

	/**
	 * @param node a document or an element
	 */
	public DomXmlParser(final Node node) {
		this.node = node;
	}

	/**
	 * Reports the node as a whole document, from startDocument to endDocument.
	 */
	@Override
	public void parse(final XmlHandler handler) throws Exception {
		try {
			handler.startDocument();
			// A document node has no tag of its own, so only its children are reported. Any other
			// node goes through parseNode, which reports the node itself.
			if (node.getNodeType() == Node.DOCUMENT_NODE) {
				parseChildren(handler, node);
			} else {
				parseNode(handler, node);
			}
			handler.endDocument();
		} catch (final EndOfProcessingException e) {
			throw e;
		} catch (final SAXException e) {
			XmlDataUtil.throwDetailException(e);
		}
	}

	/**
	 * Reports an element and its content, without startDocument and endDocument.
	 *
	 * @param handler the receiver
	 * @param element the element
	 * @throws SAXException if the handler fails
	 */
	public static void parseElement(final XmlHandler handler, final Element element) throws SAXException {
		final List<String> prefixes = new ArrayList<String>();
		final AttributesImpl atts = new AttributesImpl();
		final NamedNodeMap map = element.getAttributes();
		for (int i = 0, length = map.getLength(); i < length; i++) {
			final Attr attr = (Attr) map.item(i);
			final String qName = attr.getName();
			// For an attribute such as xmlns:p, the prefix is computed from the qName and its SAX
			// local name. The mapping starts before startElement, as SAX expects.
			if (XmlDataUtil.isNamespaceDeclarationAttribute(qName)) {
				final String prefix = XmlDataUtil.getNamespacePrefix(qName,
						XmlDataUtil.toSAXLocalName(qName, attr.getLocalName()));
				handler.startPrefixMapping(prefix, attr.getValue());
				// Each prefix is remembered so that endPrefixMapping can be sent for it after
				// endElement.
				prefixes.add(prefix);
			} else {
				// Namespace URI and local name pass through the SAX helpers, because a DOM built
				// without namespaces gives null for them.
				atts.addAttribute(XmlDataUtil.toSAXNamespaceURI(attr.getNamespaceURI()),
						XmlDataUtil.toSAXLocalName(qName, attr.getLocalName()), qName,
						XmlDataUtil.DEFAULT_ATTR_TYPE, attr.getValue());
			}
		}
		final String uri = XmlDataUtil.toSAXNamespaceURI(element.getNamespaceURI());
		final String qName = element.getTagName();
		final String localName = XmlDataUtil.toSAXLocalName(qName, element.getLocalName());
		handler.startElement(uri, localName, qName, atts);
		parseChildren(handler, element);
		handler.endElement(uri, localName, qName);
		// Mappings end in the reverse of their start order, so the last one opened is the first
		// one closed.
		for (int i = prefixes.size() - 1; i >= 0; i--) {
			handler.endPrefixMapping(prefixes.get(i));
		}
	}

	private static void parseChildren(final XmlHandler handler, final Node parent) throws SAXException {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			parseNode(handler, child);
		}
	}

	private static void parseNode(final XmlHandler handler, final Node node) throws SAXException {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			parseElement(handler, (Element) node);
			break;
		case Node.TEXT_NODE:
			characters(handler, node.getNodeValue());
			break;
		case Node.CDATA_SECTION_NODE:
			// The text of a CDATA section is wrapped in startCDATA and endCDATA, so the handler
			// can tell it apart from plain text.
			handler.startCDATA();
			characters(handler, node.getNodeValue());
			handler.endCDATA();
			break;
		case Node.COMMENT_NODE:
			final char[] ch = node.getNodeValue().toCharArray();
			handler.comment(ch, 0, ch.length);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			final ProcessingInstruction pi = (ProcessingInstruction) node;
			handler.processingInstruction(pi.getTarget(), pi.getData());
			break;
		case Node.ENTITY_REFERENCE_NODE:
			// The children of an entity reference are reported in place, so its expanded content
			// appears with no marker of the entity.
			parseChildren(handler, node);
			break;
		default:
			// document type and other nodes carry no content events
			break;
		}
	}

	private static void characters(final XmlHandler handler, final String text) throws SAXException {
		// Null or empty text is skipped, so the handler never gets a zero-length characters call.
		if (text != null && text.length() > 0) {
			final char[] ch = text.toCharArray();
			handler.characters(ch, 0, ch.length);
		}
	}
}
