package com.zenlatix.ds.trigger.hulftscript.common;

/**
 * Which HULFT transfer history a HULFT script trigger watches; the trigger stores the constant's
 * name.
 */
public enum WatchTarget {
	/** both the send and the receive history */
	SEND_RECEIVE,
	/** the send history */
	SEND,
	/** the receive history */
	RECEIVE;

	/**
	 * @param name the name of a constant
	 * @return the text shown for it, or null if no constant has that name
	 */
	public static String getLabel(final String name) {
		// The name is matched against the constants first, so a null or unknown name gives null
		// rather than a marked bundle key.
		for (final WatchTarget target : values()) {
			if (target.name().equals(name)) {
				return Messages.getString("WatchTarget." + name);
			}
		}
		return null;
	}
}
