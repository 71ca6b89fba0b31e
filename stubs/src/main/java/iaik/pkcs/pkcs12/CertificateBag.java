// Stand-in for IAIK-JCE iaik.pkcs.pkcs12.CertificateBag (commercial library, not served by Maven
// Central): only the members the mail adapter calls.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

/**
 * One certificate of a PKCS#12 file.
 */
public class CertificateBag {

	private final X509Certificate certificate;

	/**
	 * Creates the bag for a certificate.
	 */
	public CertificateBag(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * Returns the certificate.
	 */
	public X509Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Returns the certificates of the bags, in order.
	 */
	public static X509Certificate[] getCertificates(CertificateBag[] bags) {
		X509Certificate[] certs = new X509Certificate[bags == null ? 0 : bags.length];
		for (int i = 0; i < certs.length; i++) {
			certs[i] = bags[i].getCertificate();
		}
		return certs;
	}
}
