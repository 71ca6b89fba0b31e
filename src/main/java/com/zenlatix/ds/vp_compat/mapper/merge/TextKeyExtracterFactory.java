/*
 * Accepts only an empty condition or "text()", and builds a TextKeyExtracter for these.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

final class TextKeyExtracterFactory implements KeyExtracterFactory {

	public boolean canExtract(String[] baseSteps, String condition) {
		return "".equals(condition) || "text()".equals(condition);
	}

	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new TextKeyExtracter(baseSteps, condition);
	}
}
