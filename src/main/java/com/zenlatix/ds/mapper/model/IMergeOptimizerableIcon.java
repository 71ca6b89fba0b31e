/*
 * Adds a method that returns a merge expression string for the ElementInputIcon to be connected.
 */
package com.zenlatix.ds.mapper.model;

public interface IMergeOptimizerableIcon extends IOptimizerableIcon {
	String getExpressionForMerge(ElementInputIcon toBeConnected);
}
