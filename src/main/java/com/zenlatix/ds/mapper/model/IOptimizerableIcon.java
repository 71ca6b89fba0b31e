/*
 * Base of the optimizer icon interfaces here. canGetExpression reports whether an icon can produce
 * an expression.
 */
package com.zenlatix.ds.mapper.model;

public interface IOptimizerableIcon {
	boolean canGetExpression();
}
