/*
 * A string field whose validator accepts a value only when StructuredFieldModel.validateNibble
 * approves it, and otherwise returns an error status carrying the message NibbleField.0.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;

/**
 * Nibble value Field class
 */
public class NibbleField extends StringField {

	/**
	 * Constructor
	 * @param id
	 */
	public NibbleField(String id) {
		super(id);
		addFieldValueValidator(new FieldValueValidator() {
			public Status validate(Object newValue) {
				if (!StructuredFieldModel.validateNibble((String) newValue)) {
					// A new error status is built on each failed check.
					return new Status(Status.ERROR, Messages.getString("NibbleField.0")); //$NON-NLS-1$
				}
				return Status.STATUS_OK;
			}
		});
	}

}
