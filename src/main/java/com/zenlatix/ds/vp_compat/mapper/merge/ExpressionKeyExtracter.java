/*
 * Evaluates the condition as an expression once for each node selected by the base path and
 * returns the string results in selection order.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.IExpression;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.MergeMapperContext;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.Parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ExpressionKeyExtracter extends KeyExtracter {
	
	private final String baseXPath;
	private final String xPath;
	
	ExpressionKeyExtracter(String[] baseSteps, String xPath) {
		super(baseSteps, xPath);
		final StringBuilder baseXPath = new StringBuilder();
		// Joins the base steps with '/', so {table,row} becomes 'table/row'. An empty array makes
		// the last-step lookup throw.
		for (int i = 0; i < baseSteps.length - 1; i++) {
			baseXPath.append(baseSteps[i] + "/");
		}
		baseXPath.append(baseSteps[baseSteps.length - 1]);
		this.baseXPath = baseXPath.toString();
		this.xPath = xPath;
	}
	
	String[] getKeys(Object input) throws Exception {
		
		try {
			final List results = new ArrayList();
		
			final MergeMapperContext context = new MergeMapperContext();
			// The expression is parsed once against a context seeded from getContext(). Setting
			// the node before each evaluation makes the same parsed expression read a different
			// node.
			context.init(getContext());
			final IExpression expression = Parser.parseExpression(context, xPath);
			final NodeList list = XmlFrameworkUtil.selectNodeList(input, baseXPath);
			for (int i = 0, length = list.getLength(); i < length; i++) {
				final Node node = list.item(i);
				context.setNode(node);
				results.add(expression.getStringValue());
			}
			
			return (String[])results.toArray(new String[0]);
			
		} catch (Throwable t) {
			// Any failure, errors included, goes to throwDetailException; the null return is
			// reached only if that call returns.
			XmlDataUtil.throwDetailException(t);
			return null;
		}
	}
	
}
