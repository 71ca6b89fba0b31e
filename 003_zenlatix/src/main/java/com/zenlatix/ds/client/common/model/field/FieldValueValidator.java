package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;

/**
 * Checks a value a field is given; the field takes the first status that is not OK. This base
 * accepts every value; subclasses override validate.
 */
public abstract class FieldValueValidator {

	/**
	 * @param newValue the value being set
	 * @return Status.STATUS_OK if the value is valid, otherwise a WARNING or ERROR status
	 */
	public Status validate(Object newValue) {
		return Status.STATUS_OK;
	}
}
