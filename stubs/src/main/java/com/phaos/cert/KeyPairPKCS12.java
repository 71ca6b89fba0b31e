// Stand-in for the Phaos toolkit's com.phaos.cert.KeyPairPKCS12 (commercial library, not served by
// Maven Central): only the members the mail adapter calls; the file is opened with the JDK's
// PKCS12 key store.
package com.phaos.cert;

import com.phaos.crypto.PrivateKey;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * The private key and certificate chain of a PKCS#12 (pfx) file.
 */
public class KeyPairPKCS12 {

	private PrivateKey privateKey;

	private X509 bottomCert;

	/**
	 * Reads and opens the file; a wrong password fails with an IOException.
	 */
	public KeyPairPKCS12(String password, InputStream in) throws IOException, GeneralSecurityException {
		char[] pw = password == null ? new char[0] : password.toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(in, pw);
		for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
			String alias = e.nextElement();
			if (store.isKeyEntry(alias)) {
				privateKey = new PrivateKey((java.security.PrivateKey) store.getKey(alias, pw));
				Certificate[] chain = store.getCertificateChain(alias);
				if (chain != null && chain.length > 0) {
					bottomCert = new X509((X509Certificate) chain[0]);
				}
				break;
			}
		}
		if (privateKey == null) {
			throw new GeneralSecurityException("no private key in the PKCS#12 file.");
		}
	}

	/** Returns the private key. */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/** Returns the end-entity certificate of the key (the first of the chain). */
	public X509 getBottomCert() {
		return bottomCert;
	}
}
