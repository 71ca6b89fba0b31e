package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * This class is the abstract super class to determine how to create and
 * display nodes.
 */
public abstract class NodeConstraint implements Serializable {
	/** This means that a node like this has to occur just once. */
	public static final int REPEAT_ONLY_ONCE = 0;

	/** This means that a node can occur once or more */
	public static final int REPEAT_ONCE_OR_MORE_THAN_ONCE = 1;

	/** This means that a node may occur no occurrences in the XMLVariable */
	public static final int REPEAT_NONE_OR_ONCE = 2;

	/** This means that a node may occur any */
	public static final int REPEAT_ANY = 3;

	/** This variable represents the label of the node, but it can be null. */
	private String label;

	/** This variable represents the number of repeat */
	private int repeat;

	/**
	 * This method returns the number of repeat
	 * 
	 * @return the number of repeat
	 */
	public int getRepeat() {
		// Expected to be one of the REPEAT_ constants, though any int is accepted and returned
		// unchanged.
		return repeat;
	}

	/**
	 * This method set the number of repeat
	 * 
	 * @param newRepeat the number of repeat
	 */
	public void setRepeat(int newRepeat) {
		// No range check is made, so values outside REPEAT_ONLY_ONCE to REPEAT_ANY are stored as
		// they are.
		this.repeat = newRepeat;
	}

	/**
	 * This method returns the node label
	 * 
	 * @return the node label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * This method set the node label
	 * 
	 * @param newLabel the node label
	 */
	public void setLabel(String newLabel) {
		// Null is allowed and is stored as it is.
		this.label = newLabel;
	}

}
