package com.zenlatix.ds.client.common.model.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The field editors show a field's status as an error icon and message, so a rejected value must
 * put the validator's status on the field and tell the status listeners, and a valid value must
 * bring it back to OK.
 */
class FieldTest {

	@Test
	void validatorStatusReachesFieldAndListeners() {
		StringField field = new StringField("name", "abc");
		final Status tooShort = new Status(Status.ERROR, "At least 3 characters");
		// Values shorter than 3 characters are rejected: "ab" gives tooShort, "abcd" gives
		// STATUS_OK.
		field.addFieldValueValidator(new FieldValueValidator() {
			public Status validate(Object newValue) {
				return ((String) newValue).length() < 3 ? tooShort : Status.STATUS_OK;
			}
		});
		List<Status> seen = new ArrayList<Status>();
		field.addStatusChangeListener((StatusChangeEvent e) -> seen.add(e.getStatus()));

		field.setValue("ab");
		assertSame(tooShort, field.getStatus());
		// A rejected value is still stored. Only the status marks it as wrong.
		assertEquals("ab", field.getValue());

		field.setValue("abcd");
		assertEquals(Status.OK, field.getStatus().getSeverity());
		// Listeners get the very Status objects the validator returned, in the order they were
		// set.
		assertEquals(List.of(tooShort, Status.STATUS_OK), seen);
	}
}
