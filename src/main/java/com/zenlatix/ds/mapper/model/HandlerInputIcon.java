/*
 * Handler input with no input slots, whose availability flag and expression are plain values set
 * from outside. The flag stays false and the expression null until set. Every optimizer form and
 * the merge form return the same stored expression.
 */
package com.zenlatix.ds.mapper.model;

public final class HandlerInputIcon extends HandlerIcon {

	private boolean _canGetExpression;
	private String _expression;

	public HandlerInputIcon(String name) {
		super(0, true, name);
	}

	public void setCanGetExpression(boolean canGetExpression) {
		_canGetExpression = canGetExpression;
	}

	@Override
	public boolean canGetExpression() {
		return _canGetExpression;
	}

	public void setExpression(String expression) {
		_expression = expression;
	}

	private String getExpression() {
		return _expression;
	}

	@Override
	public String getExpressionForTable2TableOptimizer() {
		return getExpression();
	}

	/**
	 * Ignores both context arguments, so the result is the same stored flag in every context.
	 */
	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return canGetExpression();
	}
	
	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return getExpression();
	}	

	@Override
	public String getExpressionForVariablesOptimizer() {
		return getExpression();
	}

	@Override
	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpression();
	}

}
