/*
 * Performs the same two-pass binding as the argument-based output, but takes the collection
 * expression text from the child text of the output schema element, and its constructor requires
 * an XML2XMLConverterContext.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;

class CollectionXMLOutput extends XMLOutput {

	private final XML2XMLConverterContext context;
	private final Element outputSchemaElement;
	private CollectionExpression value;

	CollectionXMLOutput(Context context, Element outputSchemaElement) {
		this.context = (XML2XMLConverterContext)context;
		this.outputSchemaElement = outputSchemaElement;
	}

	void init() {
		String schemaText = DOMUtil.getChildText(outputSchemaElement);

		// Without schema text the value stays null, so execute does nothing.
		if (schemaText == null || "".equals(schemaText)) {
			return;
		}

		if (context.getMode() == ConvertMode.INIT_COLLECTION) {
			// the second argument of the expression is used as its id
			String id = Parser.parseArguments(schemaText)[1];
			this.value = (CollectionExpression) Parser.parseExpression(context, schemaText);
			
			ExpressionManager expressionManager = context.getExpressionManager();
			expressionManager.registerExpression(id, value);
		} else if (context.getMode() == ConvertMode.EXECUTE_COLLECTION) {
			String id = Parser.parseArguments(schemaText)[1];
			// This lookup expects the INIT_COLLECTION pass to have registered the expression under
			// the same id.
			this.value = (CollectionExpression)context.getExpressionManager().getExpression(id);
		}		
	}

	void execute() throws Exception {
		if (value != null) {
			value.handleData();
		}
	}
}
