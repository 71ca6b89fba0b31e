// Stand-in for the Phaos toolkit's com.phaos.smime.Smime (commercial library, not served by Maven
// Central): only the members the mail adapter calls; algorithm identifiers of S/MIME.
package com.phaos.smime;

import com.phaos.crypto.AlgorithmIdentifier;

/**
 * Algorithm identifiers used with S/MIME.
 */
public final class Smime {

	/** SHA-1 digest (1.3.14.3.2.26). */
	public static final AlgorithmIdentifier sha_1 = new AlgorithmIdentifier("1.3.14.3.2.26", 0);

	/** Triple DES in CBC mode (1.2.840.113549.3.7). */
	public static final AlgorithmIdentifier dES_EDE3_CBC = new AlgorithmIdentifier("1.2.840.113549.3.7", 192);

	/** DES in CBC mode (1.3.14.3.2.7). */
	public static final AlgorithmIdentifier dES_CBC = new AlgorithmIdentifier("1.3.14.3.2.7", 64);

	private Smime() {
	}
}
