package com.zenlatix.ds.vp.mapper.fastconverter;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;

class CollectionXMLOutput extends XMLOutput{
	private final XML2XMLConverterContext context;

	private final Element outputSchemaElement;

	/**
	 * It caches CollectionExpression for handling data.
	 */
	private CollectionExpression value;

	/**
	 * @param context context
	 * @param outputSchemaElement outputSchemaElement
	 */
	CollectionXMLOutput(Context context, Element outputSchemaElement)
	{
		this.context = (XML2XMLConverterContext)context;
		this.outputSchemaElement = outputSchemaElement;
	}

	/**
	 * Initialize this output from the text of the output schema element.<br>
	 *
	 * In INIT_COLLECTION mode the CollectionExpression is parsed and registered,
	 * in EXECUTE_COLLECTION mode the registered one is looked up.
	 */
	@Override
	void init(){
		// get expression text
		final String textContent = DOMUtil.getChildText(this.outputSchemaElement);
		// An element with no text produces no expression, so execute does nothing.
		if ((textContent == null) || "".equals(textContent)) return;

		if(this.context.getMode() == ConvertMode.INIT_COLLECTION){
			final String id = Parser.parseArguments(textContent)[1];
			this.value = (CollectionExpression)Parser.parseExpression(this.context, textContent);
			this.context.getExpressionManager().registerExpression(id, this.value);
		}else if(this.context.getMode() == ConvertMode.EXECUTE_COLLECTION){
			final String id = Parser.parseArguments(textContent)[1];
			// Execution reuses the instance registered in INIT_COLLECTION, looked up by the same
			// parsed id.
			this.value = (CollectionExpression)this.context.getExpressionManager().getExpression(id);
		}
	}

	/**
	 * Executing conversion process only once.
	 *
	 */
	@Override
	void execute()
		throws Exception
	{
		if(this.value != null) this.value.handleData();
	}
}
