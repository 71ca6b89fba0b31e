package com.zenlatix.ds.common.spi.constraint;

/**
 * This class shows a single node which has a node name, and sets up 
 * attributes from the super class NodeConstraint.
 */
public class SingleNode extends NodeConstraint {

	private static final long serialVersionUID = 560520112993586155L;

	/** This variable represents the node name */
	private final String key;

	/**
	 * This method constructs a single node with the node name.
	 * @param key the node name.
	 */
	public SingleNode(String key) {
		// The key is final, so the node name cannot change after construction.
		this.key = key;
	}

	/**
	 * This method constructs the instance with node name and the number of repeat.
	 * @param key the node name
	 * @param repeat the number of repeat
	 */
	public SingleNode(String key, int repeat) {
		this.key = key;
		// The repeat count is set after the key; without this constructor it stays 0, which equals
		// REPEAT_ONLY_ONCE.
		setRepeat(repeat);
	}

	/**
	 * This method returns the node name
	 * @return the node name
	 */
	public String getKey() {
		return key;
	}

}
