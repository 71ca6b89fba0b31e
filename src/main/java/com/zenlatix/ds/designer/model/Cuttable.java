package com.zenlatix.ds.designer.model;

/**
 * Marks the component model interface as able to be cut.
 */
public interface Cuttable {

	/**
	 * Sets cutting flag of this model.
	 * 
	 * @param cutting
	 *            the value to be set
	 */
	void setCutting(boolean cutting);

	/**
	 * Returns the cutting flag of this model.
	 * 
	 * @return cutting flag
	 */
	boolean isCutting();
}
