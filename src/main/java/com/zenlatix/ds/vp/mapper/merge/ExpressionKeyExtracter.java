/*
 * Computes keys by evaluating an expression against each node selected by the base path. The base
 * steps are joined into a path such as "table/row", and the condition is parsed once into an
 * IExpression bound to a MergeMapperContext. The context node is then set to each selected node in
 * turn, and the expression's string value becomes that node's key, giving one key per node.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;
import com.zenlatix.ds.vp.mapper.fastconverter.IExpression;
import com.zenlatix.ds.vp.mapper.fastconverter.MergeMapperContext;
import com.zenlatix.ds.vp.mapper.fastconverter.Parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class ExpressionKeyExtracter extends KeyExtracter {

	private final String baseXPath;

	private final String xPath;

	ExpressionKeyExtracter(String[] baseSteps, String xPath) {
		super(baseSteps, xPath);
		// Joins the steps with "/": {table, row} gives "table/row", and a single step stands
		// alone.
		StringBuilder baseXPath = new StringBuilder();
		for (int i = 0; i < baseSteps.length - 1; i++) {
			baseXPath.append(baseSteps[i] + "/");
		}
		baseXPath.append(baseSteps[baseSteps.length - 1]);

		this.baseXPath = baseXPath.toString();
		this.xPath = xPath;
	}

	String[] getKeys(Object input) throws Exception {
		try {
			List results = new ArrayList();

			MergeMapperContext context = new MergeMapperContext();
			// The context is initialized from this extracter's context before the expression is
			// parsed against it.
			context.init(getContext());

			IExpression expression = Parser.parseExpression(context, xPath);
			NodeList list = XmlFrameworkUtil.selectNodeList(input, baseXPath);
			for (int i = 0, length = list.getLength(); i < length; i++) {
				Node node = list.item(i);
				context.setNode(node);
				results.add(expression.getStringValue());
			}

			return (String[]) results.toArray(new String[0]);
		} catch (Throwable t) {
			XmlDataUtil.throwDetailException(t);
			return null;
		}
	}
}
