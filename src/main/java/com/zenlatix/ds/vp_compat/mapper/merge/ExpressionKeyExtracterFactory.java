/*
 * Accepts every condition without looking at the base steps, building an expression extracter for
 * it.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

final class ExpressionKeyExtracterFactory implements KeyExtracterFactory {
	
	public boolean canExtract(String[] baseSteps, String condition) {
		return true;
	}
	
	public KeyExtracter createKeyExtracter(String[] baseSteps, String condition) {
		return new ExpressionKeyExtracter(baseSteps, condition);
	}
	
}
