package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 * An attribute of the input schema: a source of links whose value is read by XPath.
 */
public final class AttributeInputIcon extends AttributeIcon implements IInputXMLIcon {

	private static final long serialVersionUID = 1L;

	AttributeInputIcon(final String qName) throws ModelException {
		// No input links; any number of output links may be added.
		super(0, true, qName);
	}

	/**
	 * @return the XPath of this attribute relative to the current input element
	 */
	String toExpression(final ElementInputIcon current) {
		// The parent is always an ElementInputIcon, so the path is the parent's path relative to
		// current plus this attribute's step.
		return ((ElementInputIcon) getParent()).toExpression(current) + "/" + toStep(); //$NON-NLS-1$
	}

	void generateContent(final XSLTCompiler generator, final XSLTCompiler.Content content,
			final ElementInputIcon current, final ElementOutputIcon element) throws MappingException {
		// Writes the attribute's value as text of the current output element.
		content.println("<xsl:value-of select=\"" + toExpression(current) + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean canGetExpressionForXML2XMLOptimizer(final ElementInputIcon current,
			final ElementOutputIcon outputElement) {
		return true;
	}

	public String getExpressionForXML2XMLOptimizer(final ElementInputIcon current,
			final ElementOutputIcon outputElement) {
		// Wraps the same relative path that the XSLT output uses.
		return "xPath(" + toExpression(current) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Uses the simple path from the data root, not a path relative to a current element.
	 */
	public String getExpressionForVariablesOptimizer() {
		String type = TableDataTypeUtil.toString(getType());
		// Adapter and document property of the owning data icon come first, then the path and the
		// type name.
		return "document(" + getDataIcon().getAdapterName() //$NON-NLS-1$
				+ "," + getDataIcon().getDocumentPropertyName() //$NON-NLS-1$
				+ "," + toSimplePath() + "," + type + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public String getExpressionForMerge(final ElementInputIcon current) {
		return "merge(" + toExpression(current) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
