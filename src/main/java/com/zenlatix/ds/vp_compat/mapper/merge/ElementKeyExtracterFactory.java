/*
 * Accepts a condition whose slash-separated steps are all Java identifiers and whose last step is
 * 'text()', for example 'item/name/text()', and builds an element extracter for it.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.util.StringTokenizer;

final class ElementKeyExtracterFactory implements KeyExtracterFactory {
	
	public boolean canExtract(String[] baseSteps, String condition) {
		
		boolean canExact = true;
		
		final StringTokenizer tokens = new StringTokenizer(condition, "/");
		// The loop visits every token but the last, which is then checked against 'text()'. An
		// empty condition has no tokens, so that nextToken call throws.
		for (int i = 0, length = tokens.countTokens() - 1; i < length; i ++) {
			
			final char[] c = tokens.nextToken().toCharArray();
			
			if (1 > c.length) {
				return false;
			}
			
			canExact &= Character.isJavaIdentifierStart(c[0]);
			
			for (int j = 1, length2 = c.length; j < length2; j++) {
				canExact &= Character.isJavaIdentifierPart(c[j]);
			}
		}
		
		canExact &= "text()".equals(tokens.nextToken());
		
		return canExact;
	}
	
	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new ElementKeyExtracter(baseSteps, condition);
	}
	
}
