/*
 * Picks a key extracter by asking a fixed list of factories in turn, and throws
 * IllegalStateException naming the condition when none accepts it.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

class KeyExtracters {

    public static KeyExtracter getKeyExtracter(String[] baseSteps, String conditionExpression) {
        for (KeyExtracterFactory factory : factories) {
            if (factory.canExtract(baseSteps, conditionExpression)) {
                return factory.createKeyExtracter(baseSteps, conditionExpression);
            }
        }
        throw new IllegalStateException("not supported: " + conditionExpression);
    }

    /**
     * Order matters: the first factory whose canExtract accepts wins, so the expression factory at
     * the end is reached only when all others decline.
     */
    private static KeyExtracterFactory[] factories = {new TextKeyExtracterFactory(), new ElementKeyExtracterFactory(),
            new AttributeKeyExtracterFactory(), new ColumnExtracterFactory(), new ExpressionKeyExtracterFactory()};

    private KeyExtracters() {
    }
}
