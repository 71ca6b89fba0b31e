package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 * Reads a property of a script component: no input links, any number of outputs.
 */
public class ComponentPropertyInputIcon extends ComponentPropertyIcon {

	private static final long serialVersionUID = 1L;

	public ComponentPropertyInputIcon(String name) {
		// No input links; outputs may be added.
		super(0, true, name);
	}

	/**
	 * @return getProperty(component,type,property), the same for every optimizer
	 */
	private String getExpression() {
		return "getProperty(" + LogicIcon.escapeForExpression(getComponentName()) + "," //$NON-NLS-1$ //$NON-NLS-2$
				+ TableDataTypeUtil.toString(getType()) + "," + LogicIcon.escapeForExpression(getName()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getExpressionForTable2TableOptimizer() {
		return getExpression();
	}

	/**
	 * Ignores the XML arguments; the expression does not depend on the current element.
	 */
	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return canGetExpression();
	}

	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return getExpression();
	}

	public String getExpressionForVariablesOptimizer() {
		return getExpression();
	}

	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpression();
	}
}
