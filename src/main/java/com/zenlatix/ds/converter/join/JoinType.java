/*
 * Join kinds the converter accepts; toString returns a localized label looked up by each
 * constant's message key.
 */
package com.zenlatix.ds.converter.join;

public enum JoinType {
	INNER("JoinType.Inner"), LEFT("JoinType.Left"), RIGHT("JoinType.Right");

	private final String messageKey;

	private JoinType(String messageKey) {
		this.messageKey = messageKey;
	}

	@Override
	public String toString() {
		return Messages.getString(this.messageKey);
	}

}
