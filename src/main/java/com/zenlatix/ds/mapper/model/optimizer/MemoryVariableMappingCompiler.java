/*
 * Builds a variables(...) expression from the output variables in a category whose first input
 * link is set. Each variable's optimizer expression is joined with commas, and variables that
 * cannot supply an expression are skipped.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableOutputIcon;

import java.util.ArrayList;
import java.util.List;

public final class MemoryVariableMappingCompiler {

	public static String compile(VariableCategoryIcon category) {
		final VariableOutputIcon[] linkedVariables =
			getLinkedVariables(category);
        final StringBuffer r =
        	new StringBuffer("variables(");
        boolean isFirst = true;

        for (VariableOutputIcon icon : linkedVariables) {
        	if (icon.canGetExpressionForOptimizer()) {
	            // isFirst stays true until something is appended, so skipped icons leave no stray
	            // comma; with no usable variables the result is variables().
	            if (isFirst == false) {
	                r.append(',');
	            }
	            r.append(icon.getExpressionForVariablesOptimizer());
	            isFirst = false;
        	}
        }

        r.append(')');
        return r.toString();
	}

	private static VariableOutputIcon[] getLinkedVariables(VariableCategoryIcon category) {
		final List r = new ArrayList();
		category.accept(new Visitor() {
			public void visit(ClientModel model) {
				if (model instanceof VariableOutputIcon) {
					final VariableOutputIcon variable = (VariableOutputIcon)model;
					// Only the first input link decides whether the variable counts as linked.
					if (variable.getInputLinks()[0] != null) {
						r.add(variable);
					}
				}
			}
			// Container nodes add nothing to the list.
			public void visit(ClientContainerModel model) {
				/* EMPTY */
			}
		});
		return (VariableOutputIcon[])r.toArray(
				new VariableOutputIcon[0]);
	}

	private MemoryVariableMappingCompiler() { /* EMPTY */ }
}
