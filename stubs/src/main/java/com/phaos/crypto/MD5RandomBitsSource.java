// Stand-in for the Phaos toolkit's com.phaos.crypto.MD5RandomBitsSource (commercial library, not
// served by Maven Central): only the members the mail adapter calls; the JDK's SecureRandom.
package com.phaos.crypto;

import java.security.SecureRandom;

/**
 * A seeded pseudo-random source.
 */
public class MD5RandomBitsSource extends RandomBitsSource {

	private final SecureRandom random = new SecureRandom();

	/**
	 * @param selfSeed unused: the generator seeds itself
	 */
	public MD5RandomBitsSource(boolean selfSeed) {
	}

	/**
	 * Adds seed bytes to the generator.
	 */
	public void seed(byte[] seed) {
		random.setSeed(seed);
	}

	public SecureRandom getSecureRandom() {
		return random;
	}
}
