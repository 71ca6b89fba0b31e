package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

/**
 * A transaction of a compatibility structure definition: how often it occurs and the names of its
 * members (groups or records), in order.
 */
public class CompatTransactionModel extends CompatStructuredModel {

	/**
	 * Defaults: any number of occurrences and no members; setMemberNames stores the given array
	 * itself, not a copy.
	 */
	private int occurrence = Integer.MAX_VALUE;
	private String[] memberNames = new String[0];

	/**
	 * Returns how often the transaction occurs; Integer.MAX_VALUE (the default) for any number.
	 */
	public int getOccurrence() {
		return occurrence;
	}

	public void setOccurrence(int occurrence) {
		this.occurrence = occurrence;
	}

	/**
	 * Returns the names of the members, in order.
	 */
	public String[] getMemberNames() {
		return memberNames;
	}

	public void setMemberNames(String[] memberNames) {
		this.memberNames = memberNames;
	}
}
