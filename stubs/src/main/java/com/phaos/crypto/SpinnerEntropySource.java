// Stand-in for the Phaos toolkit's com.phaos.crypto.SpinnerEntropySource (commercial library, not
// served by Maven Central): only the members the mail adapter calls; seeds from the JDK.
package com.phaos.crypto;

import java.security.SecureRandom;

/**
 * A source of seed bytes.
 */
public class SpinnerEntropySource {

	/**
	 * Fills the array with seed bytes and returns it.
	 */
	public byte[] generateBytes(byte[] bytes) {
		byte[] seed = SecureRandom.getSeed(bytes.length);
		System.arraycopy(seed, 0, bytes, 0, bytes.length);
		return bytes;
	}
}
