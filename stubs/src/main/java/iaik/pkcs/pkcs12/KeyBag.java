// Stand-in for IAIK-JCE iaik.pkcs.pkcs12.KeyBag (commercial library, not served by Maven Central):
// only the members the mail adapter calls.
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

/**
 * The private key of a PKCS#12 file.
 */
public class KeyBag {

	private final PrivateKey privateKey;

	/**
	 * Creates the bag for a key.
	 */
	public KeyBag(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * Returns the private key.
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}
}
