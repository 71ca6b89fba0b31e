package com.zenlatix.ds.common.spi.constraint;

/**
 * This class shows all tree nodes from the deep-level sharable resource.
 */
public class TreeConstraint extends FieldConstraint {

	private static final long serialVersionUID = 8495877624909502808L;
	
	/** This variable represents the root node */
	private final String rootNode;

	/**
	 * This method constructs the instance with the root node.
	 * @param rootNode the root node
	 */
	public TreeConstraint(String rootNode) {
		// The root node is final and may be null; it is fixed for the life of the instance.
		this.rootNode = rootNode;
	}

	/**
	 * This method provides the root node
	 * @return the root node
	 */
	public String getRootNode() {
		// Returns the root node passed to the constructor.
		return rootNode;
	}

}
