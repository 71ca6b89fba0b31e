/*
 * Tests whether it handles given base steps and a condition, and builds the matching extracter.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

interface KeyExtracterFactory {
    boolean canExtract(String[] baseSteps, String conditionExpression);

    KeyExtracter createKeyExtracter(String[] baseSteps, String conditionExpression);
}
