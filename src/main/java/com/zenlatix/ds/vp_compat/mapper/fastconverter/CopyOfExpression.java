/*
 * Copies the elements selected by an XPath from the converter's input into the output builder, and
 * as a string yields all text the same XPath finds under the current input element.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.xmlfw.xml.DomXmlParser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CopyOfExpression extends NodeResultExpression {

	private final XML2XMLConverterContext context;
	private final String xpath;

	public CopyOfExpression(Context context, String[] arguments) {
		// The context must be an XML2XMLConverterContext; any other type raises ClassCastException
		// here.
		this.context = (XML2XMLConverterContext) context;
		xpath = arguments[0];
	}

	@Override
	public void appendNodes() throws Exception {
		
		Node[] nodes = context.selectNodes(xpath);
		for (Node node: nodes) {
			// Each selected node is cast to Element, so the XPath must select elements only.
			DomXmlParser.parseElement(context.getBuilder(), (Element) node);
		}		
	}

	@Override
	public String getStringValue() {
		Element currentElement = context.getCurrentInputElement();
		return XPathUtil.seekAllTextByXPath(currentElement, xpath);
	}

	@Override
	public boolean isNull() {
		// Always reports non-null, whatever the XPath selects.
		return false;
	}

}
