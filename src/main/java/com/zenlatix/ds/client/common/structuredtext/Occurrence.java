package com.zenlatix.ds.client.common.structuredtext;

/**
 * Occurrence of a group or record: a number, or {@link #UNLIMITED}. The definition tree writes
 * unlimited as "key.unlimited" (the adapters also accept the older display forms).
 */
public final class Occurrence {

	/** Unlimited occurrence. */
	public static final Occurrence UNLIMITED = new Occurrence();

	/** Tree value of an unlimited occurrence. */
	public static final String UNLIMITED_KEY = "key.unlimited"; //$NON-NLS-1$

	/**
	 * UNLIMITED is the only instance.
	 */
	private Occurrence() {
	}

	/**
	 * @return the display name of an unlimited occurrence
	 */
	public String getDispName() {
		return Messages.getString("Occurrence.unlimited"); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getDispName();
	}

	/**
	 * @return true if value is the tree value or a display form of an unlimited occurrence
	 */
	public static boolean isUnlimited(String value) {
		// Besides the tree value, this accepts the display name in the default locale and two
		// fixed display forms. Null is never unlimited.
		return value != null && (UNLIMITED_KEY.equals(value) || UNLIMITED.getDispName().equals(value)
				|| "(Unlimited)".equals(value) || "(\u7121\u5236\u9650)".equals(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
