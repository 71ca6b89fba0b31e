package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 * Writes a property of a script component: exactly one input link, no outputs.
 */
public class ComponentPropertyOutputIcon extends ComponentPropertyIcon {

	private static final long serialVersionUID = 1L;

	public ComponentPropertyOutputIcon(String name) {
		// Exactly one input link; no output links.
		super(1, false, name);
	}

	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		// Slot 0 is null while nothing is linked.
		Link link = getInputLinks()[0];
		// Tests only the source's general canGetExpression, not its XML2XML variant.
		return link != null && link.getSource().canGetExpression();
	}

	/**
	 * Callers check canGetExpressionForXML2XMLOptimizer first.
	 *
	 * @return setProperty(component,type,property,expression of the linked icon)
	 */
	public String getExpressionForVariablesOptimizer() {
		return "setProperty(" + LogicIcon.escapeForExpression(getComponentName()) + "," //$NON-NLS-1$ //$NON-NLS-2$
				+ TableDataTypeUtil.toString(getType()) + "," + LogicIcon.escapeForExpression(getName()) + "," //$NON-NLS-1$ //$NON-NLS-2$
				+ getInputLinks()[0].getSource().getExpressionForVariablesOptimizer() + ")"; //$NON-NLS-1$
	}
}
