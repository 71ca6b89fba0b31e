package com.zenlatix.ds.trigger.hulftscript.common;

/**
 * The items of a HULFT transfer history entry that a HULFT script trigger condition can test.
 */
public final class TransferHistoryItemNames {

	/** the file ID */
	public static final String FILE_ID = "FILE_ID";
	/** the host name of the other side */
	public static final String HOST_NAME = "HOST_NAME";
	/** the name of the transferred file */
	public static final String FILE_NAME = "FILE_NAME";
	/** the completion code of the transfer */
	public static final String COMPLETION_CODE = "COMPLETION_CODE";
	/** the detail code of the transfer */
	public static final String DETAIL_CODE = "DETAIL_CODE";
	/** the number of records transferred */
	public static final String RECORD_COUNT = "RECORD_COUNT";
	/** the number of bytes transferred */
	public static final String DATA_SIZE = "DATA_SIZE";

	/** the items a condition can test, in the order they are offered */
	public static final String[] COMPARE_SUPPORT_NAMES = { FILE_ID, HOST_NAME, FILE_NAME, COMPLETION_CODE,
			DETAIL_CODE, RECORD_COUNT, DATA_SIZE };

	/** the value types of {@link #COMPARE_SUPPORT_NAMES}, index by index */
	private static final Type[] TYPES = { Type.STRING, Type.STRING, Type.STRING, Type.NUMERIC, Type.NUMERIC,
			Type.NUMERIC, Type.NUMERIC };

	private TransferHistoryItemNames() {
	}

	/**
	 * @param name an item name
	 * @return the text shown for it, or null if it is not one of {@link #COMPARE_SUPPORT_NAMES}
	 */
	public static String getLabel(final String name) {
		// Unknown names return null instead of a bundle lookup, which would give a marked key such
		// as "!TransferHistoryItemNames.X!". A known name reads the key
		// "TransferHistoryItemNames." plus the name, e.g. "TransferHistoryItemNames.FILE_ID".
		return (getType(name) == null) ? null : Messages.getString("TransferHistoryItemNames." + name);
	}

	/**
	 * @param name an item name
	 * @return its value type, or null if it is not one of {@link #COMPARE_SUPPORT_NAMES}
	 */
	public static Type getType(final String name) {
		// The lookup works by index, so TYPES must keep the same length and order as
		// COMPARE_SUPPORT_NAMES. A null name matches nothing and gives null.
		for (int i = 0; i < COMPARE_SUPPORT_NAMES.length; i++) {
			if (COMPARE_SUPPORT_NAMES[i].equals(name)) {
				return TYPES[i];
			}
		}
		return null;
	}
}
