/*
 * Target-side variable icon with exactly one input link and no output links. It compiles to
 * setVariable(type,name,value), where value is the expression of whatever feeds its single input
 * link. canGetExpressionForOptimizer decides whether that source can supply an expression.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public class VariableOutputIcon extends VariableIcon {

    public VariableOutputIcon(String name) {
        // One input link carries the value to store; no outgoing links are allowed.
        super(1, false, name);
    }

    public boolean canGetExpressionForOptimizer() {
        // Code Check
        // 1. check linked source's expression
        IMapperIcon source = getInputLinks()[0].getSource();
        // XML inputs, variable reads and component properties always count as able; an expression
        // icon decides for itself; any other source is refused.
        if (source instanceof IInputXMLIcon || source instanceof VariableInputIcon || source instanceof ComponentPropertyInputIcon)
            return true;
        else if (source instanceof ExpressionIcon)
            return ((ExpressionIcon) source).canGetExpression();
        else
            return false;
    }

    public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
        return canGetExpressionForOptimizer();
    }

    public String getExpressionForVariablesOptimizer() {
        // Compile Check
        // 1. check linked source's expression
        // Ignored because of canGetExpressionForOptimizer()
        return "setVariable(" + TableDataTypeUtil.toString(getType()) + "," + LogicIcon.escapeForExpression(getName()) + "," + getInputLinks()[0].getSource().getExpressionForVariablesOptimizer() + ")";	//$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$	//$NON-NLS-4$	//$NON-NLS-5$
    }

}
