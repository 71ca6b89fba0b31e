/*
 * Accepts slash-separated conditions whose last token is "text()" and whose earlier tokens are
 * Java-identifier-like names, such as "item/name/text()", and creates element key extracters for
 * them.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.util.StringTokenizer;

final class ElementKeyExtracterFactory implements KeyExtracterFactory {

	public boolean canExtract(String[] baseSteps, String condition) {
		boolean canExact = true;
		StringTokenizer tokens = new StringTokenizer(condition, "/");
		// Every token except the last is checked. A bare "text()" passes with no steps, while an
		// empty condition makes the final nextToken throw.
		for (int i = 0, length = tokens.countTokens() - 1; i < length; i++) {
			String token = tokens.nextToken();
			char[] c = token.toCharArray();
			if (1 > c.length) {
				return false;
			}
			canExact &= Character.isJavaIdentifierStart(c[0]);
			for (int j = 1, j2 = c.length; j < j2; j++) {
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
