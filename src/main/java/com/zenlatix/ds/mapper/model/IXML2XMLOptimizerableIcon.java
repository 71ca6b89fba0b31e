/*
 * Pairs a check with a getter for an expression tied to one ElementInputIcon and ElementOutputIcon
 * pair.
 */
package com.zenlatix.ds.mapper.model;

public interface IXML2XMLOptimizerableIcon extends IOptimizerableIcon {
	boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon input, ElementOutputIcon output);
	String getExpressionForXML2XMLOptimizer(ElementInputIcon input, ElementOutputIcon output);
}
