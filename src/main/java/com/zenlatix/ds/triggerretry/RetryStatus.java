package com.zenlatix.ds.triggerretry;

/**
 * Retry state of a retry record; the numbers are stored and sent to clients.
 */
public enum RetryStatus {
	/** Not retried yet. */
	NOT_RETRIED(0),
	/** The retry is running. */
	RETRYING(1),
	/** The retry ended normally. */
	SUCCEEDED(2),
	/** The retry failed. */
	FAILED(3);

	private final int value;

	/**
	 * The numbers 0 to 3 are stored and sent to clients, so existing ones must not be changed or
	 * reused.
	 */
	private RetryStatus(int value) {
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
	public static RetryStatus toRetryStatus(int value) {
		// Any number without a state, such as 4 or -1, throws instead of returning null.
		for (RetryStatus status : values()) {
			if (status.value == value) {
				return status;
			}
		}
		throw new IllegalArgumentException("Unknown retry status value: " + value);
	}
}
