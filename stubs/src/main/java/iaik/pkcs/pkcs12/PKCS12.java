// Stand-in for IAIK-JCE iaik.pkcs.pkcs12.PKCS12 (commercial library, not served by Maven Central):
// only the members the mail adapter calls; the file is opened with the JDK's PKCS12 key store.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A PKCS#12 (pfx) file holding a private key and its certificates; {@link #decrypt(char[])} must be
 * called before the bags are read.
 */
public class PKCS12 {

	private final byte[] encoded;

	private KeyBag keyBag;

	private CertificateBag[] certificateBags;

	/**
	 * Reads the encoded file; nothing is decrypted yet.
	 */
	public PKCS12(InputStream in) throws IOException {
		this.encoded = in.readAllBytes();
	}

	/**
	 * Opens the file with the password; a wrong password fails with an IOException.
	 */
	public void decrypt(char[] password) throws IOException, GeneralSecurityException {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(encoded), password);
		List<CertificateBag> bags = new ArrayList<CertificateBag>();
		for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
			String alias = e.nextElement();
			if (keyBag == null && store.isKeyEntry(alias)) {
				keyBag = new KeyBag((PrivateKey) store.getKey(alias, password));
			}
			Certificate[] chain = store.getCertificateChain(alias);
			if (chain == null && store.getCertificate(alias) != null) {
				chain = new Certificate[] { store.getCertificate(alias) };
			}
			if (chain != null) {
				for (int i = 0; i < chain.length; i++) {
					bags.add(new CertificateBag(X509Certificate.of(chain[i])));
				}
			}
		}
		certificateBags = bags.toArray(new CertificateBag[0]);
	}

	/**
	 * Returns the key bag, or null before decryption or when the file has no key.
	 */
	public KeyBag getKeyBag() {
		return keyBag;
	}

	/**
	 * Returns the certificate bags (empty before decryption).
	 */
	public CertificateBag[] getCertificateBags() {
		return certificateBags == null ? new CertificateBag[0] : certificateBags;
	}
}
