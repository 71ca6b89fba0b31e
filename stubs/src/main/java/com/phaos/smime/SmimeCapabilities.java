// Stand-in for the Phaos toolkit's com.phaos.smime.SmimeCapabilities (commercial library, not
// served by Maven Central): only the members the mail adapter calls.
package com.phaos.smime;

import com.phaos.crypto.AlgorithmIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The ciphers a signer announces it can decrypt.
 */
public class SmimeCapabilities {

	private final List<AlgorithmIdentifier> capabilities = new ArrayList<AlgorithmIdentifier>();

	/**
	 * Adds a cipher.
	 */
	public void addCapability(AlgorithmIdentifier algorithm) {
		capabilities.add(algorithm);
	}

	/**
	 * Returns the ciphers in the order added.
	 */
	public List<AlgorithmIdentifier> getCapabilities() {
		return capabilities;
	}
}
