package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a structure definition file into the tree of the compatibility settings
 * (STRUCTURETEXT_TREE). The file is XML in which every element is one node of the tree: its
 * attribute "name" is the node's name (e.g. the label of a transaction, record or field
 * setting), its attribute "value" the node's value, and its child elements the node's children.
 */
public class StructuredDefinitionFileImportExecuter {

	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_VALUE = "value"; //$NON-NLS-1$

	private final String charsetName;
	private final InputStream in;

	private StructuredDefinitionFileImportExecuter(String charsetName, InputStream in) {
		this.charsetName = charsetName;
		this.in = in;
	}

	/**
	 * Returns an executer reading the given stream.
	 *
	 * @param charsetName the encoding of the file, or null to take it from the XML declaration
	 * @param in the file's content; the caller closes it
	 */
	public static StructuredDefinitionFileImportExecuter getInstance(String charsetName, InputStream in) {
		Assert.notNull(in, "InputStream"); //$NON-NLS-1$
		return new StructuredDefinitionFileImportExecuter(charsetName, in);
	}

	/**
	 * Reads the file and returns the root node of the tree.
	 */
	public NodeValue parse() throws Exception {
		InputSource source = new InputSource(in);
		// A given charset overrides the encoding declared in the XML.
		if (charsetName != null) {
			source.setEncoding(charsetName);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External general and parameter entities and external DTDs are not loaded, so the
		// definition file cannot pull in other files or URLs. Entity references stay unexpanded.
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		Document doc = factory.newDocumentBuilder().parse(source);
		return toNode(doc.getDocumentElement());
	}

	private static NodeValue toNode(Element element) {
		// DOM returns "" for an absent attribute, so a node built here never has a null name or
		// value.
		NodeValue node = new NodeValue(element.getAttribute(ATTRIBUTE_NAME), element.getAttribute(ATTRIBUTE_VALUE));
		List<NodeValue> children = new ArrayList<NodeValue>();
		// Only element children become nodes, in document order. Text, comments and processing
		// instructions are dropped. The recursion is as deep as the XML nesting.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				children.add(toNode((Element) child));
			}
		}
		// A leaf gets an empty array, never null.
		node.setChildren(children.toArray(new NodeValue[children.size()]));
		return node;
	}
}
