package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.common.fw.util.StringUtil;

/**
 * Script variable references in property values: "${name}" and "${name:...}".
 */
public class ExpressionUtil {

	private ExpressionUtil() {
	}

	/**
	 * Matches "${name}" or "${name:...", so "${ab}" does not count as containing "a".
	 */
	public static boolean isVariableIncludedInExpression(String expression, String variableName) {
		if (expression == null || expression.equals("")) {
			return false;
		}
		// The closing brace or colon bounds the name, so renaming "a" leaves "${ab}" alone.
		if (expression.indexOf("${" + variableName + "}") > -1) {
			return true;
		}
		if (expression.indexOf("${" + variableName + ":") > -1) {
			return true;
		}
		return false;
	}

	/**
	 * @return whether the expression refers to any variable ("${" + at least one character + "}")
	 */
	public static boolean isAnyVariableIncludedInExpression(String expression) {
		if (expression == null || expression.equals("")) {
			return false;
		}
		// ".+" needs at least one character between the braces, so "${}" does not count.
		return expression.matches(".*\\$\\{.+\\}.*");
	}

	/**
	 * Renames the references to a variable ("${old}" and "${old:...}"); other text is kept.
	 */
	public static String replaceVariablesInExpression(String expression, String oldVariableName, String newVariableName) {
		// An expression without the variable is returned unchanged, as the same instance.
		if (!isVariableIncludedInExpression(expression, oldVariableName)) {
			return expression;
		}
		String newExpression = expression;
		// Both reference forms are replaced; text outside them is kept as it was.
		newExpression = StringUtil.replaceAll(newExpression, "${" + oldVariableName + "}", "${" + newVariableName + "}");
		newExpression = StringUtil.replaceAll(newExpression, "${" + oldVariableName + ":", "${" + newVariableName + ":");
		return newExpression;
	}
}
