/*
 * Validation helpers that throw CompatException with a message naming the mismatched value or the
 * missing attribute.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

class CompatAssertions {
	
	static void assertSameString(String s1,String s2,String token) throws CompatException {
		
		// Both null counts as equal; checking that first lets the later branches assume one side
		// is non-null, so equals never runs on null.
		if (s1 == null && s2 == null) {
			return;
		} else if (s1 == null) {
			throw new CompatException(token + " was expected null but was [" + s2 + "].");
		} else if (s2 == null) {
			throw new CompatException(token + " was expected same as [" + s1 + "] but was null.");
		} else if (!s2.equals(s1)) {
			throw new CompatException(token + " was expected same as [" + s1 +   "] but was [" + s2 + "]");
		}
	}
	
	static void assertAttributePresent(String valueOfAttr,String attrName,String elementName) throws CompatException {
		if (valueOfAttr == null) {
			throw new CompatException("Attribute[" + attrName + "] was required in the Element[" + elementName + "]");
		}
	}

}
