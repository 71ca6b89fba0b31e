// Stand-in for the Phaos toolkit's com.phaos.crypto.AlgorithmIdentifier (commercial library, not
// served by Maven Central): only the members the mail adapter calls.
package com.phaos.crypto;

/**
 * An algorithm object identifier with, for variable-length ciphers, its key length in bits.
 */
public class AlgorithmIdentifier {

	private final String oid;

	private final int keyLength;

	/**
	 * Creates the identifier.
	 * @param oid dotted object identifier
	 * @param keyLength key length in bits, or 0 when fixed by the algorithm
	 */
	public AlgorithmIdentifier(String oid, int keyLength) {
		this.oid = oid;
		this.keyLength = keyLength;
	}

	/** Returns the dotted object identifier. */
	public String getOID() {
		return oid;
	}

	/** Returns the key length in bits, or 0. */
	public int getKeyLength() {
		return keyLength;
	}

	public String toString() {
		return keyLength > 0 ? oid + "/" + keyLength : oid;
	}
}
