/*
 * Turns an XML Schema document, given as a string or as bytes, into a tree of mapper icons: an
 * ElementInputIcon tree for input or an ElementOutputIcon tree for output. Each entry point parses
 * the text into a DOM. The canParse methods check the root's xsd namespace and are meant to be
 * called before the parse methods, which wrap any failure in IllegalStateException. parseElement
 * walks the schema recursively, starting from the first child of the root, and sets attributes,
 * comments, type codes and maxOccurs on each icon. When sibling elements in a sequence share a
 * name, they are told apart by numeric predicates.
 */
package com.zenlatix.ds.mapper.model.parser;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.ModelException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class XMLSchemaParser implements IParser {

	private static final String NAMESPACE_DATASPIDER_ADAPTER = "http://www.zenlatix.com/DataSpider2.0/Adapter";

	private static final String NAMESPACE_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Maps the xsd-prefixed built-in type names to the integer codes passed to setType. A type
	 * value that is not a key here, such as one with another prefix, makes get return null, and
	 * the following intValue then throws NullPointerException.
	 */
	private static final Map<String, Integer> TYPE_TABLE = new HashMap<String, Integer>();

	static {
		TYPE_TABLE.put("xsd:byte", new Integer(0));
		TYPE_TABLE.put("xsd:short", new Integer(1));
		TYPE_TABLE.put("xsd:int", new Integer(2));
		TYPE_TABLE.put("xsd:long", new Integer(3));
		TYPE_TABLE.put("xsd:float", new Integer(4));
		TYPE_TABLE.put("xsd:double", new Integer(5));
		TYPE_TABLE.put("xsd:decimal", new Integer(6));
		TYPE_TABLE.put("xsd:boolean", new Integer(7));
		TYPE_TABLE.put("xsd:string", new Integer(9));
		TYPE_TABLE.put("xsd:date", new Integer(10));
		TYPE_TABLE.put("xsd:base64Binary", new Integer(11));
	}

	public Status canParseInput(String text) {
		try {
			// Any parse error, including malformed XML, is caught below and reported as not
			// supported instead of being thrown.
			Document schema = XMLUtil.parse(new InputSource(new StringReader(text)));
			return canParse(schema);
		} catch (Exception e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	/**
	 * Accepts the document only when the root binds the xsd prefix to the XML Schema namespace and
	 * the root element itself is in that namespace, as with xsd:schema. If getNamespaceURI returns
	 * null, the equals call throws, and the callers' catch turns that into STATUS_NOT_SUPPORTED.
	 */
	private Status canParse(Document schema) {
		String uri = schema.getDocumentElement().getAttribute("xmlns:xsd");
		if (NAMESPACE_XML_SCHEMA.equals(uri) && schema.getDocumentElement().getNamespaceURI().equals(uri)) {
			return Status.STATUS_OK;
		} else {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	public ElementInputIcon parseInput(String text) {
		return parseInput(text, ParseOption.DEFAULT_OPTION);
	}

	public ElementInputIcon parseInput(String text, ParseOption option) {
		try {
			Document schema = XMLUtil.parse(new InputSource(new StringReader(text)));
			return parseInput(schema);
		} catch (Exception e) {
			// Every failure is rethrown as IllegalStateException with the cause attached. This
			// covers a DOM parse error, a ModelException, or a runtime error such as an unknown
			// type name.
			throw new IllegalStateException("you should check by canParseInput(String) method", e);
		}
	}

	private ElementInputIcon parseInput(Document schema) throws ModelException {

		Element root = schema.getDocumentElement();
		// Only the first child element of the schema root is parsed, so only the first top-level
		// declaration becomes a tree. A root with no child element passes null, and parseElement
		// then throws.
		return (ElementInputIcon) parseElement(true, DOMUtil.getFirstChildElement(root));
	}

	private ElementIcon parseElement(boolean isInput, Element element) throws ModelException {
		return parseElement(isInput, element, null);
	}

	/**
	 * Builds the icon for one xsd:element and recurses into its children. With no parent it
	 * creates a root of the input or output kind; otherwise the parent's addChild creates the
	 * icon, so the returned icon is already attached. The first child element is taken as the
	 * complexType, and that type's first child as its content. A sequence is expanded into child
	 * elements, and the content and its following siblings are scanned for attribute declarations.
	 */
	private ElementIcon parseElement(boolean isInput, Element element, ElementIcon parentIcon) throws ModelException {

		String name = element.getAttribute("name");
		ElementIcon icon;
		if (parentIcon == null) {
			if (isInput) {
				icon = ElementInputIcon.createRoot(name);
			} else {
				icon = ElementOutputIcon.createRoot(name);
			}
		} else {
			icon = parentIcon.addChild(name);
		}

		// getAttribute returns an empty string for a missing attribute, so the length check skips
		// elements that have no default namespace declaration.
		String xmlns = element.getAttribute("xmlns");
		if (xmlns != null && xmlns.length() > 0) {
			icon.addNamespaceDeclaration("xmlns", xmlns);
		}

		Element complexType = DOMUtil.getFirstChildElement(element);
		if (complexType != null) {
			Element content = DOMUtil.getFirstChildElement(complexType);
			if (content != null && "sequence".equals(content.getLocalName())) {
				parseSequenceContent(isInput, content, icon);
			}
			// The scan starts at the content element itself, so attributes are found both after a
			// sequence and when no sequence is present. The sequence element is passed over
			// because its local name differs.
			for (Element attribute = content; attribute != null; attribute = DOMUtil.getNextSiblingElement(attribute)) {
				if ("attribute".equals(attribute.getLocalName())) {
					parseAttribute(attribute, icon);
				}
			}
		}

		// The comment, type code and maxOccurs are all read from the xsd:element itself, not from
		// its complexType.
		parseComment(element, icon);
		parseTypeConstraint(element, icon);
		parseLoopConstraint(element, icon);
		
		return icon;
	}

	private void parseComment(Element element, IMapperIcon icon) {
		// Only an attribute named comment in the adapter namespace counts; a plain comment
		// attribute with no namespace is ignored.
		if (element.hasAttributeNS(NAMESPACE_DATASPIDER_ADAPTER, "comment")) {
			String comment = element.getAttributeNS(NAMESPACE_DATASPIDER_ADAPTER, "comment");
			icon.setComment(comment);
		}
	}

	private void parseTypeConstraint(Element element, ElementIcon icon) {
		if (element.hasAttribute("type")) {
			String type = element.getAttribute("type");
			icon.setType(TYPE_TABLE.get(type).intValue());
		}
	}

	/**
	 * Overload for attribute icons that applies the same table lookup to the type of an attribute
	 * declaration.
	 */
	private void parseTypeConstraint(Element element, AttributeIcon icon) {
		if (element.hasAttribute("type")) {
			String type = element.getAttribute("type");
			icon.setType(TYPE_TABLE.get(type).intValue());
		}
	}

	/**
	 * Adds every child of the sequence under parentIcon and numbers runs of equal names. Example:
	 * for children a, a, b, a, the first two a icons get predicates 1 and 2, b gets none, and the
	 * last a gets none because its previous sibling is b. A third a in a row would get 3.
	 */
	private void parseSequenceContent(boolean isInput, Element sequence, ElementIcon parentIcon) throws ModelException {
		
		Element[] children = getChildren(sequence);
		// An empty sequence falls through to the loop below, which then adds nothing.
		if (children.length == 1) {
			// 子要素が一つだけの場合
			parseElement(isInput, children[0], parentIcon);
			
		} else {
			// 子要素が複数ある場合、同じ名前の要素が続けば述語で番号付けする
			for (int i = 0, length = children.length; i < length; i++) {
				Element each = children[i];
				ElementIcon child = parseElement(isInput, each, parentIcon);
				// Matching previous[j] with children[j] assumes parentIcon held no child elements
				// before this sequence, so that both arrays share the same indexes.
				ElementIcon[] previous = parentIcon.getElements();
				int j = i -1;
				if (0 <= j) {
					ElementIcon prev = previous[j];
					if (prev.getQName().equals(child.getQName())) {
						String predicate = prev.getPredicate();
						if ("".equals(predicate)) {
							prev.setPredicate("1");
							child.setPredicate("2");
						} else {
							try {
								// A predicate that is not an integer is left as it is, and the new
								// sibling gets no number from this step.
								int pre = Integer.parseInt(predicate);
								child.setPredicate("" + (pre + 1));
							} catch (Exception e) {
								// スルー
							}
						}
					}
				}
			}
		}
	}

	private void parseAttribute(Element attributeElement, ElementIcon parentIcon) throws ModelException {
		
		// A declaration without a name attribute adds nothing to the parent.
		if (attributeElement.hasAttribute("name")) {
			String name = attributeElement.getAttribute("name");
			AttributeIcon attr = parentIcon.addAttribute(name);
			if (attributeElement.hasAttribute("type")) {
				String type = attributeElement.getAttribute("type");
				attr.setType(TYPE_TABLE.get(type).intValue());
			}
			// comment
			parseComment(attributeElement, attr);
			parseTypeConstraint(attributeElement, attr);
		}

	}

	/**
	 * Collects the direct child elements in document order, skipping text and comment nodes. An
	 * element with no children gives an empty array.
	 */
	private Element[] getChildren(Element parent) {

		List<Element> r = new ArrayList<Element>();
		for (Element current = DOMUtil.getFirstChildElement(parent); current != null; current = DOMUtil
				.getNextSiblingElement(current)) {
			r.add(current);
		}
		return r.toArray(new Element[r.size()]);
	}

	private void parseLoopConstraint(Element element, ElementIcon icon) {
		if (element.hasAttribute("maxOccurs")) {
			String value = element.getAttribute("maxOccurs");
			// unbounded is stored as -1. Any other value must be a decimal integer; otherwise
			// parseInt throws NumberFormatException, which the public parse methods turn into
			// IllegalStateException.
			if ("unbounded".equals(value)) {
				icon.setMaxOccurs(-1);
			} else {
				icon.setMaxOccurs(Integer.parseInt(value));
			}
		}
		if (element.hasAttribute("minOccurs")) {
			element.getAttribute("minOccurs");
		}

		duplicateElementsByLoopConstraint(icon);
	}

	private void duplicateElementsByLoopConstraint(ElementIcon icon) {

	}

	public Status canParseOutput(String text) {
		try {
			Document schema = XMLUtil.parse(new InputSource(new StringReader(text)));
			// The output check is the same as the input check, so a schema is accepted for both
			// sides or for neither.
			return canParse(schema);
		} catch (Exception e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	public ElementOutputIcon parseOutput(String text) {
		return parseOutput(text, ParseOption.DEFAULT_OPTION);
	}

	public ElementOutputIcon parseOutput(String text, ParseOption option) {
		try {
			Document schema = XMLUtil.parse(new InputSource(new StringReader(text)));
			return parseOutput(schema);
		} catch (Exception e) {
			throw new IllegalStateException("you should check by canParseOutput(String) method", e);
		}
	}

	private ElementOutputIcon parseOutput(Document schema) throws ModelException {
		Element root = schema.getDocumentElement();
		// Same walk as the input path but with isInput false, so the root is created as an
		// ElementOutputIcon and the cast holds.
		return (ElementOutputIcon) parseElement(false, DOMUtil.getFirstChildElement(root));
	}

	/***
	 * @see com.zenlatix.ds.mapper.model.parser.IParser#canParseInput(byte[])
	 */
	public Status canParseInput(byte[] data) {
		try {
			// The byte variants go through parseStream, which leaves character decoding to the XML
			// parser instead of a StringReader.
			return canParse(XMLUtil.parseStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	/***
	 * @see com.zenlatix.ds.mapper.model.parser.IParser#parseInput(byte[])
	 */
	public ElementInputIcon parseInput(byte[] data) {
		return parseInput(data, ParseOption.DEFAULT_OPTION);
	}

	/***
	 * @see com.zenlatix.ds.mapper.model.parser.IParser#parseInput(byte[], com.zenlatix.ds.mapper.model.parser.ParseOption)
	 */
	public ElementInputIcon parseInput(byte[] data, ParseOption option) {
		try {
			return parseInput(XMLUtil.parseStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
			throw new IllegalStateException("you should check by canParseInput(byte[]) method", e);
		}
	}

	/***
	 * @see com.zenlatix.ds.mapper.model.parser.IParser#canParseOutput(byte[])
	 */
	public Status canParseOutput(byte[] data) {
		try {
			return canParse(XMLUtil.parseStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	/***
	 * @see com.zenlatix.ds.mapper.model.parser.IParser#parseOutput(byte[])
	 */
	public ElementOutputIcon parseOutput(byte[] data) {
		return parseOutput(data, ParseOption.DEFAULT_OPTION);
	}

	/***
	 * @see com.zenlatix.ds.mapper.model.parser.IParser#parseOutput(byte[], com.zenlatix.ds.mapper.model.parser.ParseOption)
	 */
	public ElementOutputIcon parseOutput(byte[] data, ParseOption option) {
		try {
			return parseOutput(XMLUtil.parseStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
			throw new IllegalStateException("you should check by canParseOutput(byte[]) method", e);
		}
	}

}
