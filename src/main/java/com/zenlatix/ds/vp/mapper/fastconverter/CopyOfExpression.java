/*
 * Copies the nodes an XPath selects into the output by replaying each one through the builder's
 * XML handler, and reports their combined text as its string value. The context must be an
 * XML2XMLConverterContext, or the constructor throws ClassCastException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.xmlfw.xml.DomXmlParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Returns a copy of the nodes selected by the XPath into the current node.
 */
public class CopyOfExpression extends NodeResultExpression {

	private final String xpath;

	private final XML2XMLConverterContext context;

	public CopyOfExpression(Context expContext, String[] arguments) {
		this.context = (XML2XMLConverterContext) expContext;
		this.xpath = arguments[0];
	}

	@Override
	public void appendNodes() throws Exception {
		Node[] nodes = context.selectNodes(xpath);
		for (Node node : nodes) {
			// Each selected node is cast to Element, so the XPath must select elements only; a
			// text or attribute node throws ClassCastException.
			DomXmlParser.parseElement(context.getBuilder().getXmlHandler(), (Element) node);
		}
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public String getStringValue() {
		Element ele = context.getCurrentInputElement();
		return XPathUtil.seekAllTextByXPath(ele, xpath);
	}
}
