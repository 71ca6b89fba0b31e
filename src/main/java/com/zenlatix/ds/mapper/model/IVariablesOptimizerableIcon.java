/*
 * Adds a method that returns the expression string used by the variables optimizer.
 */
package com.zenlatix.ds.mapper.model;

public interface IVariablesOptimizerableIcon extends IOptimizerableIcon {
	String getExpressionForVariablesOptimizer();
}
