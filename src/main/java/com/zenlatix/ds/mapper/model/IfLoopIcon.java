/*
 * Repeats the output element once for each node of a linked input element, keeping only nodes that
 * meet a boolean condition on input slot 1. For XSLT it emits either xsl:for-each with a predicate
 * on the select path, or xsl:for-each wrapping xsl:if, or a plain for-each when no condition is
 * usable. With no input element, the output element is generated once in the current context. The
 * XML2XML optimizer form follows the same three cases.
 */
package com.zenlatix.ds.mapper.model;

public final class IfLoopIcon extends LoopIcon {

	public IfLoopIcon() {
		// Slot 0 takes the loop source and slot 1 takes the boolean condition.
		super(new HandlerType[] {HandlerType.LOOP, HandlerType.BOOLEAN});
	}

	@Override
	public boolean canGetExpression() {
		// The base loop checks must pass and the condition link in slot 1 must also be usable.
		return super.canGetExpression() && canGetExpressionByInputLink(1);
	}

	@Override
	void generateContent(XSLTCompiler generator, XSLTCompiler.Content content, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
		// valueLinkがnullの場合→現在のxml-element直系のループまたはComponent

		ElementInputIcon inputElement = getInputElement();
		// Without an input element the content is generated once with the unchanged current
		// context, and no for-each is emitted.
		if(inputElement == null) {
			element.generateContent(content, generator, current, element);
			return;
		}
		String path = inputElement.toSimplePath(current);

		if(canGetConditionExpression()) {
			// Template周りもろもろ(<for-each>の)conditionが利用不可能な場合

			if(conditionIsTemplateExpression()) {
				content.println("<xsl:for-each select=\"" + path + "\">");
				content.incrementIndent();
				String predicate = toConditionExpression(inputElement, generator, element);
				// The predicate is tested on the current node inside the loop. For example,
				// predicate P gives test="self::node()[P]".
				content.println("<xsl:if test=\"self::node()[" + predicate + "]\">");
				content.incrementIndent();
				element.generateContent(content, generator, inputElement, element);
				content.decrementIndent();
				content.println("</xsl:if>");
				content.decrementIndent();
				content.println("</xsl:for-each>");
			}
			// 利用できる場合

			else {
				String predicate = toConditionExpression(inputElement, generator, element);
				// The predicate is attached to the select path, so path "item" with predicate P
				// gives select="item[P]".
				content.println("<xsl:for-each select=\"" + path + "[" + predicate + "]\">");
				content.incrementIndent();
				// The child content is generated with inputElement as the new current context, so
				// its paths are relative to each looped node.
				element.generateContent(content, generator, inputElement, element);
				content.decrementIndent();
				content.println("</xsl:for-each>");
			}
		} else {
			content.println("<xsl:for-each select=\"" + path + "\">");
			content.incrementIndent();
			element.generateContent(content, generator, inputElement, element);
			content.decrementIndent();
			content.println("</xsl:for-each>");
		}
	}

	// for XML2XML Optimizer.

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		ElementInputIcon inputElement = getInputElement();
		if(inputElement == null) {
			return outputElement.getExpressionForXML2XMLOptimizer(current, outputElement);
		} else if(canGetConditionExpression()) {
			StringBuffer result = new StringBuffer();
			result.append("<element name=\"" + outputElement.getQName() + "\">");

			// condition.

			String path = inputElement.toSimplePath(current);
			// The condition source is evaluated relative to inputElement, so its paths match the
			// looped node. For example, path "item" and condition C give info="if(item,C)".
			String condition = getInputLinks()[1].getSource().getExpressionForXML2XMLOptimizer(inputElement, outputElement);
			result.append("<loop info=\"if(" + path + "," + condition + ")\"/>");

			// content.

			result.append(ElementOutputIconUtil.getLoopContentExpressionForXML2XMLOptimizer(this, getInputElement(), outputElement));

			result.append("</element>");
			return result.toString();
		} else {
			// When no condition is usable, the loop is emitted without a filter.
			return ElementOutputIconUtil.getSimpleLoopExpresionForXML2XMLOptimizer(this, current, outputElement);
		}
	}

}
