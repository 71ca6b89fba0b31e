/*
 * Accepts a condition only when it is '@' followed by a Java identifier, such as '@id', and builds
 * an attribute extracter for it.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

final class AttributeKeyExtracterFactory implements KeyExtracterFactory {
	
	public boolean canExtract(String[] baseSteps, String condition) {
		final char[] c = condition.toCharArray();
		// An empty string or a lone '@' is rejected here, so c[1] below always exists.
		if (c.length < 2) {
			return false;
		}
		if (c[0] != '@') {
			return false;
		}
		if (! Character.isJavaIdentifierStart(c[1])) {
			return false;
		}
		for (int i = 2, length = c.length; i < length; i++) {
			if (! Character.isJavaIdentifierPart(c[i])) {
				return false;
			}
		}
		return true;
	}
	
	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new AttributeKeyExtracter(baseSteps, condition);
	}
	
}
