package com.zenlatix.ds.client.common.structuredtext;

/**
 * Root of the format (the columns) of a structured-text definition (the "output" node of the
 * definition tree): its children are the column fields.
 */
public class FormatRootModel extends FieldContainerModel {

	private static final long serialVersionUID = 1L;

	/** Name of the root in the definition tree. */
	public static final String NODE_NAME = "output"; //$NON-NLS-1$

	public FormatRootModel() {
		// Fixed to "output" so this root is written as the output node of the definition tree.
		setName(NODE_NAME);
	}
}
