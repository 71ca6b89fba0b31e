/*
 * Pairs a capability test with the creation of a key extracter for given base steps and path.
 */
package com.zenlatix.ds.vp.mapper.merge;

interface KeyExtracterFactory {

	boolean canExtract(String[] baseSteps, String xpath);

	KeyExtracter createKeyExtracter(String[] baseSteps, String xpath);

}
