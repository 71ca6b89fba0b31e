// Stand-in for the Phaos toolkit's com.phaos.crypto.RC2AlgorithmIdentifier (commercial library, not
// served by Maven Central): only the members the mail adapter calls.
package com.phaos.crypto;

/**
 * RC2 in CBC mode with the given effective key length.
 */
public class RC2AlgorithmIdentifier extends AlgorithmIdentifier {

	/**
	 * @param keyLength effective key length in bits (40, 64, 128)
	 */
	public RC2AlgorithmIdentifier(int keyLength) {
		super("1.2.840.113549.3.2", keyLength);
	}
}
