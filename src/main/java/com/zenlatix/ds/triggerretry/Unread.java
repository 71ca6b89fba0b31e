package com.zenlatix.ds.triggerretry;

/**
 * Read state of a retry record; the numbers are stored and sent to clients.
 */
public enum Unread {
	/** The record has been read. */
	READ(0),
	/** The record has not been read yet. */
	UNREAD(1);

	private final int value;

	private Unread(int value) {
		this.value = value;
	}

	/**
	 * Returns the number of this state.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the state of the number.
	 *
	 * @throws IllegalArgumentException for an unknown number
	 */
	public static Unread toUnread(int value) {
		// values() gives a new array per call; the scan covers both constants.
		for (Unread unread : values()) {
			if (unread.value == value) {
				return unread;
			}
		}
		// Any stored number other than 0 or 1 ends here.
		throw new IllegalArgumentException("Unknown unread value: " + value);
	}
}
