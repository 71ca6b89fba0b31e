package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat;

/**
 * A group of a compatibility structure definition: the least and most number of times it repeats
 * and the names of its members (records or groups), in order.
 */
public class CompatGroupModel extends CompatStructuredModel {

	/**
	 * Defaults: the group must occur once and may then repeat without bound.
	 */
	private int minLoop = 1;
	private int maxLoop = Integer.MAX_VALUE;
	/**
	 * Empty by default, so a new model has no members rather than a null array.
	 */
	private String[] memberNames = new String[0];

	/**
	 * Returns the least number of repetitions (default 1).
	 */
	public int getMinLoop() {
		return minLoop;
	}

	public void setMinLoop(int minLoop) {
		this.minLoop = minLoop;
	}

	/**
	 * Returns the most number of repetitions; Integer.MAX_VALUE (the default) for any number.
	 */
	public int getMaxLoop() {
		return maxLoop;
	}

	public void setMaxLoop(int maxLoop) {
		this.maxLoop = maxLoop;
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
