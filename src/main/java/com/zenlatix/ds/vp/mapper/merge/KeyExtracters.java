/*
 * Chooses a key extracter by asking each registered factory in turn whether it can handle the
 * given steps and path.
 */
package com.zenlatix.ds.vp.mapper.merge;

class KeyExtracters {

	/**
	 * Order matters here: the first factory whose canExtract returns true is the one used.
	 */
	private static KeyExtracterFactory[] factories = {
			new TextKeyExtracterFactory(),
			new ElementKeyExtracterFactory(),
			new AttributeKeyExtracterFactory(),
			new ColumnExtracterFactory(),
			new ExpressionKeyExtracterFactory(), };

	public static KeyExtracter getKeyExtracter(String[] baseSteps, String xpath) {
		for (KeyExtracterFactory factory : factories) {
			if (factory.canExtract(baseSteps, xpath)) {
				return factory.createKeyExtracter(baseSteps, xpath);
			}
		}
		// Reached only when no factory accepts the input.
		throw new IllegalStateException("not supported: " + xpath);
	}

	private KeyExtracters() {
		;
	}
}
