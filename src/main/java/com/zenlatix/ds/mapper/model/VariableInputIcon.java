/*
 * Source-side variable icon with no input links that can feed other icons. Every optimizer and
 * merge variant returns the same getVariable(type,name) expression, built from the icon's type and
 * its escaped name.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public class VariableInputIcon extends VariableIcon {

    public VariableInputIcon(String name) {
        // Zero input links, and output links allowed.
        super(0, true, name);
    }

    private String getExpression() {
        // The name is passed through LogicIcon.escapeForExpression before it is placed as an
        // argument in the expression text.
        return "getVariable(" + TableDataTypeUtil.toString(getType()) + "," + LogicIcon.escapeForExpression(getName()) + ")";	//$NON-NLS-1$	//$NON-NLS-2$	//$NON-NLS-3$	//$NON-NLS-4$
    }

    public String getExpressionForTable2TableOptimizer() {
        return getExpression();
    }

    public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
        // Defers to the inherited canGetExpression check; current and outputElement are not
        // consulted.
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
