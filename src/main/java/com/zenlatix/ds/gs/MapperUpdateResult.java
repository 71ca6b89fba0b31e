package com.zenlatix.ds.gs;

/**
 * What happened to one mapper when the mappers referring to a global schema were updated: a
 * {@link Code} and, for a failure, its message.
 */
public class MapperUpdateResult {

	/**
	 * Outcome of the update of one mapper; toString gives the text shown and logged.
	 */
	public static enum Code {
		/** to be updated (not decided yet) */
		DEFAULT("MapperUpdateResult.Code.Default"),
		/**
		 * The mapper was updated.
		 */
		SUCCESS("MapperUpdateResult.Code.Success"),
		/** the mapper does not refer to the schema in a way that is updated */
		NOT_APPLICABLE("MapperUpdateResult.Code.NotApplicable"),
		/** the project cannot be written by the user */
		UNWRITABLE("MapperUpdateResult.Code.Unwritable"),
		/** another user holds the lock of the script */
		LOCKED("MapperUpdateResult.Code.Locked"),
		/**
		 * A failure that is none of the above.
		 */
		UNKNOWN_FAILURE("MapperUpdateResult.Code.UnknownFailure");

		private final String labelKey;

		private Code(String labelKey) {
			this.labelKey = labelKey;
		}

		/**
		 * @return whether this is not a failure (nothing to warn the user about)
		 */
		public boolean isNormal() {
			// UNWRITABLE, LOCKED and UNKNOWN_FAILURE are the failures.
			return this == DEFAULT || this == SUCCESS || this == NOT_APPLICABLE;
		}

		@Override
		public String toString() {
			// Looked up on every call; a key missing from the bundle shows as "!key!".
			return Messages.getString(labelKey);
		}
	}

	private final Code code;
	private final String message;

	public MapperUpdateResult(Code code) {
		this(code, null);
	}

	public MapperUpdateResult(Code code, String message) {
		this.code = code;
		this.message = message;
	}

	public Code getCode() {
		return code;
	}

	/**
	 * @return the failure message, or null
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param text a shown result (the text of a {@link Code})
	 * @return whether the text is that of a code that is not a failure
	 */
	public static boolean isNormal(String text) {
		// Compares against the bundle texts, so a text carrying a ": message" suffix never
		// matches.
		for (Code code : Code.values()) {
			if (code.isNormal() && code.toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The code's text, followed by the message if there is one: "text: message".
	 */
	@Override
	public String toString() {
		// An empty message is treated like none, so no trailing ": " appears.
		if (message == null || message.isEmpty()) {
			return code.toString();
		}
		return code.toString() + ": " + message;
	}
}
