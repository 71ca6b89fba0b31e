package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.IntField;

/**
 * A group or record of the structured-text definition: a name, whether it is required and how
 * often it occurs (a number, or unlimited).
 */
public abstract class GroupRecordModel extends FieldContainerModel {

	private static final long serialVersionUID = 1L;

	/** Id of the required field. */
	public static final String REQUIRED = "required"; //$NON-NLS-1$
	/** Id of the unlimited field. */
	public static final String UNLIMITED = "unlimited"; //$NON-NLS-1$
	/** Id of the occurrence field. */
	public static final String OCCURRENCE = "occurrence"; //$NON-NLS-1$

	protected GroupRecordModel() {
		// Defaults: required, not unlimited, occurring once.
		addField(new BooleanField(REQUIRED, true));
		addField(new BooleanField(UNLIMITED, false));
		addField(new IntField(OCCURRENCE, 1));
	}

	public boolean isRequired() {
		return ((BooleanField) getField(REQUIRED)).getValue();
	}

	public void setRequired(boolean required) {
		((BooleanField) getField(REQUIRED)).setValue(required);
	}

	public boolean isUnlimited() {
		return ((BooleanField) getField(UNLIMITED)).getValue();
	}

	public void setUnlimited(boolean unlimited) {
		((BooleanField) getField(UNLIMITED)).setValue(unlimited);
	}

	/**
	 * @return the occurrence; meaningful only when not unlimited
	 */
	public int getOccurrence() {
		return ((IntField) getField(OCCURRENCE)).getValue();
	}

	public void setOccurrence(int occurrence) {
		((IntField) getField(OCCURRENCE)).setValue(occurrence);
	}

	/**
	 * @return the occurrence as the definition tree writes it: the number or
	 *         {@link Occurrence#UNLIMITED_KEY}
	 */
	public String getOccurrenceValue() {
		// Unlimited wins over the stored number, which is kept: with occurrence 3 and unlimited
		// set this gives UNLIMITED_KEY, and clearing unlimited gives "3" again.
		return isUnlimited() ? Occurrence.UNLIMITED_KEY : String.valueOf(getOccurrence());
	}

	/**
	 * Sets the occurrence from a tree value: unlimited, or a number (an empty value leaves it).
	 */
	public void setOccurrenceValue(String value) {
		// Checked before the number so the unlimited key is never parsed as an integer.
		if (Occurrence.isUnlimited(value)) {
			setUnlimited(true);
		} else if (value != null && value.length() > 0) {
			setUnlimited(false);
			// Surrounding blanks are trimmed (" 5 " gives 5). Unlimited is cleared before parsing,
			// so a value that is not a number throws NumberFormatException with unlimited already
			// false.
			setOccurrence(Integer.parseInt(value.trim()));
		}
	}
}
