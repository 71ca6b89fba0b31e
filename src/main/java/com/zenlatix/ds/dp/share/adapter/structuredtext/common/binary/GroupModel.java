package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextModel;

/**
 * Holds one group of records of a fixed-length format: its name, how often it may occur, whether
 * it is required, and its member records.
 */
public class GroupModel extends StructuredTextModel {

	private String groupName;
	private int groupOccurrence;
	private RecordModel[] records;
	/**
	 * Defaults to false until setRequired(true) is called.
	 */
	private boolean required;

	public int getGroupOccurrence() {
		return groupOccurrence;
	}

	public void setGroupOccurrence(int groupOccurrence) {
		this.groupOccurrence = groupOccurrence;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Replaces any earlier records rather than appending; the array is kept, not copied.
	 */
	public void add(RecordModel[] records) {
		this.records = records;
	}

	/**
	 * Returns the number of member records (0 when none were added).
	 */
	public int getMemberNumber() {
		if (records == null) {
			return 0;
		}
		return records.length;
	}

	/**
	 * Returns the paths of the member records, or null when none were added.
	 */
	public String[] getMemberPaths() {
		// Without records this gives null, but an empty array gives an empty array;
		// getMemberNumber returns 0 for both.
		if (records == null) {
			return null;
		}
		final String[] paths = new String[records.length];
		for (int i = 0; i < records.length; i++) {
			// Every entry must be non-null, or this throws NullPointerException.
			paths[i] = records[i].getPath();
		}
		return paths;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}
}
