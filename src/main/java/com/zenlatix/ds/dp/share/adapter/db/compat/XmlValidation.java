/*
 * Static checks that throw XmlValidationException, with a message naming the item, when a string
 * differs from an expected value or a required attribute is absent.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

class XmlValidation {
	
	/**
	 * Two nulls count as equal. A null on only one side, or differing text, throws; e.g. expected
	 * "a" and actual null give "<name> was expected same as [a] but was null."
	 */
	static void equals(String expected, String actual, String name) throws XmlValidationException {
		if (expected == null && actual == null) {
			return;
		}
		if (expected == null) {
			throw new XmlValidationException(name + " was expected null but was [" + actual + "].");
		} else {
			if (actual == null) {
				throw new XmlValidationException(name + " was expected same as [" + expected + "] but was null.");
			} else {
				if (!actual.equals(expected)) {
					throw new XmlValidationException(name + " was expected same as [" + expected + "] but was [" + actual+ "]");
				}
			}
		}
	}

	static void attributeNotNull(String val, String attrName, String elemName) throws XmlValidationException {
		if (val == null) {
			throw new XmlValidationException("Attribute[" + attrName + "] was required in the Element[" + elemName + "]");
		}
	}
}
