// Stand-in for the Phaos toolkit's com.phaos.crypto.RandomBitsSource (commercial library, not served
// by Maven Central): only the members the mail adapter calls. Initializing the toolkit (this class)
// also registers its S/MIME content handlers with JavaMail, as the real toolkit's mailcap does.
package com.phaos.crypto;

import com.phaos.smime.SmimeContentHandler;

import java.security.SecureRandom;

/**
 * A source of random bytes; the toolkit uses the default one.
 */
public abstract class RandomBitsSource {

	private static RandomBitsSource defaultSource;

	static {
		SmimeContentHandler.register();
	}

	/**
	 * Sets the default source.
	 */
	public static synchronized void setDefault(RandomBitsSource source) {
		defaultSource = source;
	}

	/**
	 * Returns the default source.
	 */
	public static synchronized RandomBitsSource getDefault() {
		if (defaultSource == null) {
			defaultSource = new MD5RandomBitsSource(false);
		}
		return defaultSource;
	}

	/**
	 * Returns the generator behind this source.
	 */
	public abstract SecureRandom getSecureRandom();
}
