package com.zenlatix.ds.designer.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.SleepComponent;

import org.junit.jupiter.api.Test;

/**
 * Designer models as the script editor changes them: renaming a referenced component or
 * variable, and the wait time a sleep component stores.
 */
class DesignerModelTest {

	@Test
	void renameRewritesOnlyTheLeadingName() {
		// Only the name before the ':' is replaced, so "a:a" becomes "b:a" and the part after the
		// colon stays.
		assertEquals("b:a", ComponentModelUtil.replaceIdentifiableName("a:a", "a", "b"));
		assertEquals("b", ComponentModelUtil.replaceIdentifiableName("a", "a", "b"));
		// The leading name must equal "a" in full; "ab" merely starts with it and is kept.
		assertEquals("ab:x", ComponentModelUtil.replaceIdentifiableName("ab:x", "a", "b"));
	}

	@Test
	void normalizedWaitTimeIsStoredInTheComponent() throws Exception {
		SleepComponent sleep = (SleepComponent) new Script().defineComponent(SleepComponent.class, "wait");
		sleep.setHour("0");
		sleep.setMinute("0");
		sleep.setSecond("90");
		sleep.setMillisecond("0");

		// The model normalises 90 seconds to 1 minute 30 seconds and writes that back into the
		// component.
		WaitModel wait = new WaitModel(sleep);
		assertEquals("1", wait.getMinute());
		assertEquals("30", wait.getSecond());
		// the component holds the same time as the model
		assertEquals("1", sleep.getMinute());
		assertEquals("30", sleep.getSecond());

		// a later edit of one field keeps the stored time right: 5 minutes 30 seconds
		wait.setMinute("5");
		assertEquals("5", sleep.getMinute());
		assertEquals("30", sleep.getSecond());
	}
}
