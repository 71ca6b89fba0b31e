package com.zenlatix.ds.dp.share.adapter.drsum.compat;

/**
 * Validation helpers that throw a DataSpiderDrsumException when a check fails.
 *
 */
class DrSumValidation {

	/**
	 *
	 * @param expected  Expected value of for the actual value.
	 * @param actual 	Actual value
	 * @param name 		Name for actual Value
	 * @throws DataSpiderDrsumException when the actual value differs from the expected value
	 */
	static void equals(String expected, String actual, String name) throws DataSpiderDrsumException {
		// Two nulls count as equal; otherwise a mismatch or a one-sided null throws with the name
		// and both values in the message.
		if (expected == null && actual == null) {
			return;
		} else if (expected == null) {
			throw new DataSpiderDrsumException( name + " was expected null but was [" + actual + "].");
		} else if (actual == null) {
			throw new DataSpiderDrsumException(name + " was expected same as [" + expected + "] but was null.");
		} else if (!actual.equals(expected)) {
			throw new DataSpiderDrsumException(name + " was expected same as [" + expected + "] but was [" + actual + "]");
		}
	}

	/**
	 * Throws when a required attribute is absent; an empty string passes the check.
	 */
	static void attributeNotNull(String val, String attrName, String elemName)
			throws DataSpiderDrsumException {
		if (val == null) {
			throw new DataSpiderDrsumException("Attribute[" + attrName
					+ "] was required in the Element[" + elemName + "]");
		}
	}
}
