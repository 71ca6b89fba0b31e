/*
 * Loop icon with a loop slot and a string condition slot that iterates over its input element's
 * nodes. With a condition it emits an xsl:for-each over an extension grouping function given the
 * path and the condition as a string constant; without one it emits a plain for-each. The XML2XML
 * form is an element whose loop tag holds grouping(path,condition), or an empty string when there
 * is no condition.
 */
package com.zenlatix.ds.mapper.model;

public final class GroupingLoopIcon extends LoopIcon {

	public GroupingLoopIcon() {
		super(new HandlerType[] { HandlerType.LOOP, HandlerType.STRING });
	}

	@Override
	public boolean canGetExpression() {
		// Also requires slot 1, the condition, to be linked to a source that can produce an
		// expression.
		return super.canGetExpression() && getInputLinks()[1] != null
				&& getInputLinks()[1].getSource().canGetExpression();
	}

	@Override
	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return canGetExpression();
	}
		
	@Override
	void generateContent(final XSLTCompiler generator, final XSLTCompiler.Content content,
			ElementInputIcon current, ElementOutputIcon element)
			throws MappingException {
		ElementInputIcon inputElement = getInputElement();
		// Without an input element no loop is written, and the element's content is generated in
		// the current context.
		if (inputElement == null) {
			element.generateContent(content, generator, current, element);
			return;
		}

		String path = inputElement.toSimplePath(current);

		if (canGetConditionExpression()) {
			// The extension namespace is registered before the grouping call that uses its prefix
			// is printed.
			generator.registerNamespaceDeclaration("zenlatix",
					"xalan://com.zenlatix.ds.vp.mapper.fastconverter.DataSpider");
			if (conditionIsTemplateExpression()) {
				throw new MappingException();
			}
			String predicate = toConditionExpression(inputElement, generator,
					element);
			content.println("<xsl:for-each select=\"zenlatix:grouping("
					+ path + ", "
					+ Utilities.toXPathStringConstantExpression(predicate, generator) + ")\">");
			content.incrementIndent();
			// Grouped content runs with the input element's parent as current, while the plain
			// branch uses the input element itself.
			element.generateContent(content, generator,
					(ElementInputIcon) inputElement.getParent(), element);
			content.decrementIndent();
			content.println("</xsl:for-each>");
		} else {
			content.println("<xsl:for-each select=\"" + path + "\">");
			content.incrementIndent();
			element.generateContent(content, generator, inputElement, element);
			content.decrementIndent();
			content.println("</xsl:for-each>");
		}
	}
	
	/**
	 * Returns an empty string if there is no condition link.
	 */
	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		ElementInputIcon inputElement = getInputElement();

		if (inputElement == null) {
			return outputElement.getExpressionForXML2XMLOptimizer(current, outputElement);			
		}
		
		if (canGetConditionExpression()) {
			StringBuffer r = new StringBuffer();
			
			r.append("<element name=\"" + outputElement.getQName() + "\">");
			
			{
				String path = inputElement.toSimplePath(current);
				// The condition is evaluated relative to the input element, while the content uses
				// its parent as current, matching generateContent.
				String condition = getInputLinks()[1].getSource().getExpressionForXML2XMLOptimizer(inputElement, outputElement); 
				r.append("<loop info=\"grouping(" + path + "," + condition + ")\"/>");
			}
						
			r.append(ElementOutputIconUtil.getLoopContentExpressionForXML2XMLOptimizer(this, (ElementInputIcon) getInputElement().getParent(), outputElement));
						
			r.append("</element>");
			
			return r.toString();
		} else {
			return "";
		}
	}
	
}
