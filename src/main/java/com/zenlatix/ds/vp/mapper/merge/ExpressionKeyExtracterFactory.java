/*
 * Accepts any condition at all and wraps it in an expression key extracter.
 */
package com.zenlatix.ds.vp.mapper.merge;

final class ExpressionKeyExtracterFactory implements KeyExtracterFactory {

	public boolean canExtract(String[] baseSteps, String condition) {
		return true;
	}

	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new ExpressionKeyExtracter(baseSteps, condition);
	}
}
