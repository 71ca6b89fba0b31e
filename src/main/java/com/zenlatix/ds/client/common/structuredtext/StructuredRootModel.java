package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * Root of the structure of a structured-text definition (the "input" node of the definition
 * tree): its children are groups and records.
 */
public class StructuredRootModel extends ClientContainerModel {

	private static final long serialVersionUID = 1L;

	/** Name of the root in the definition tree. */
	public static final String NODE_NAME = "input"; //$NON-NLS-1$

	@Override
	public String getName() {
		// The name is always the node name, whatever was set. getAbsolutePath therefore skips this
		// root by its type, not by its name.
		return NODE_NAME;
	}
}
