// Stand-in for the Phaos toolkit's com.phaos.crypto.PrivateKey (commercial library, not served by
// Maven Central): only the members the mail adapter calls; wraps a JCA private key.
package com.phaos.crypto;

/**
 * A private key.
 */
public class PrivateKey {

	private final java.security.PrivateKey key;

	/**
	 * Wraps a JCA key.
	 */
	public PrivateKey(java.security.PrivateKey key) {
		this.key = key;
	}

	/**
	 * Returns the JCA key.
	 */
	public java.security.PrivateKey getKey() {
		return key;
	}
}
