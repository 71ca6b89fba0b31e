/*
 * Adds a method that returns the expression string used by the table-to-table optimizer.
 */
package com.zenlatix.ds.mapper.model;

public interface ITable2TableOptimizerableIcon extends IOptimizerableIcon {
	String getExpressionForTable2TableOptimizer();
}
