package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.io.FilePath;

/**
 * Checks a value a field is given; the field takes the first status that is not OK. This base
 * accepts every value; subclasses override validate.
 */
public abstract class FieldValueValidator {

	/** gives an ERROR status for null or an empty (or blank) string */
	public static final FieldValueValidator STRING_IS_NOT_EMPTY = createNonEmptyStringValidator("The value is empty.");

	/**
	 * @param message the message of the ERROR status
	 * @return a validator giving an ERROR status with the message for null or an empty (or blank)
	 *         string
	 */
	public static FieldValueValidator createNonEmptyStringValidator(String message) {
		// Each call makes a new validator; STRING_IS_NOT_EMPTY is one shared instance.
		return new StringFieldValidator(message);
	}

	/**
	 * @param message the message of the ERROR status
	 * @return a validator giving an ERROR status with the message for a value holding a character
	 *         a file name may not hold (see FilePath.getInvalidChars()); null passes
	 */
	public static FieldValueValidator createFileNameValidator(final String message) {
		return new FieldValueValidator() {
			@Override
			public Status validate(Object newValue) {
				// The value's toString is checked, so non-String values pass or fail by their text
				// form.
				if (newValue != null && !FilePath.isValidString(newValue.toString())) {
					return new Status(Status.ERROR, message);
				}
				return Status.STATUS_OK;
			}
		};
	}

	/**
	 * Gives an ERROR status with its message for null or an empty (or blank) string.
	 */
	public static class StringFieldValidator extends FieldValueValidator {

		private final String message;

		/**
		 * @param message the message of the ERROR status
		 */
		public StringFieldValidator(String message) {
			this.message = message;
		}

		@Override
		public Status validate(Object newValue) {
			// trim drops leading and trailing characters up to the space character, so "  " and
			// "\t" give ERROR as well.
			if (newValue == null || newValue.toString().trim().length() == 0) {
				return new Status(Status.ERROR, message);
			}
			return Status.STATUS_OK;
		}
	}

	/**
	 * @param newValue the value being set
	 * @return Status.STATUS_OK if the value is valid, otherwise a WARNING or ERROR status
	 */
	public Status validate(Object newValue) {
		// The base accepts everything; anonymous subclasses are not Serializable and are dropped
		// from field copies.
		return Status.STATUS_OK;
	}
}
