package com.zenlatix.ds.client.common.structuredtext;

/**
 * Justification of a fixed-length field: the "justification" node of the definition tree holds
 * {@link #RIGHT} or {@link #LEFT}; models keep it as "right justified" (a boolean).
 */
public final class Justification {

	/** Tree value of right justification. */
	public static final String RIGHT = "right"; //$NON-NLS-1$

	/** Tree value of left justification. */
	public static final String LEFT = "left"; //$NON-NLS-1$

	private Justification() {
	}

	/**
	 * @return true if value (a tree value, a display name or a Boolean) means right justification
	 */
	public static boolean isRight(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value == null) {
			return false;
		}
		String s = value.toString();
		return RIGHT.equalsIgnoreCase(s) || toDispName(Boolean.TRUE).equals(s);
	}

	/**
	 * @return the display name of right (true) or left (false) justification
	 */
	public static String toDispName(Boolean right) {
		return Messages.getString(right != null && right.booleanValue() ? "Justification.right" : "Justification.left"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the tree value of right (true) or left (false) justification
	 */
	public static String toKey(boolean right) {
		return right ? RIGHT : LEFT;
	}
}
