package com.zenlatix.ds.common.spi.constraint;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The range rule of a number field: a bound that is not allowed is exclusive.
 */
class NumberFillinTest {

	@Test
	void exclusiveMaximumRejectsTheBoundAndAcceptsBelowIt() {
		NumberFillin fillin = new NumberFillin();
		fillin.setMaxValue(10);
		// With allowMax off, 10 becomes an exclusive bound. Values are checked as text.
		fillin.setAllowMax(false);

		assertThrows(VerificationException.class, () -> fillin.verify("10"));
		assertDoesNotThrow(() -> fillin.verify("9"));
	}
}
