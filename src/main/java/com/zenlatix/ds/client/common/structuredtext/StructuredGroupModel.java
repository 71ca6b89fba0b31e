package com.zenlatix.ds.client.common.structuredtext;

/**
 * A group of the structured-text definition: a named, repeatable sequence of records.
 */
public class StructuredGroupModel extends GroupRecordModel {

	private static final long serialVersionUID = 1L;

	/** Base of the names given to new groups (name, name_2, ...). */
	public static final String BASE_NAME = Messages.getString("StructuredGroupModel.baseName"); //$NON-NLS-1$

	/**
	 * @return a new group named {@link #BASE_NAME}, required, occurring once
	 */
	public static StructuredGroupModel createStructuredGroup() {
		StructuredGroupModel group = new StructuredGroupModel();
		// Only the name is set here; no suffix is added.
		group.setName(BASE_NAME);
		return group;
	}

	/**
	 * @return the records of this group, in order
	 */
	public StructuredRecordModel[] getRecords() {
		// Only children of the record class are returned.
		return getChildren(StructuredRecordModel.class);
	}
}
