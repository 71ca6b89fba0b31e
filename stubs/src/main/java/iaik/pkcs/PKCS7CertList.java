// Stand-in for IAIK-JCE iaik.pkcs.PKCS7CertList (commercial library, not served by Maven Central):
// only the members the mail adapter calls; a degenerate PKCS#7 certificate list read and written
// with the JDK's certificate factory.
package iaik.pkcs;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

/**
 * A list of certificates in a PKCS#7 (p7b/p7c) structure.
 */
public class PKCS7CertList {

	private X509Certificate[] certificates = new X509Certificate[0];

	/**
	 * Creates an empty list.
	 */
	public PKCS7CertList() {
	}

	/**
	 * Reads a DER or PEM encoded PKCS#7 certificate list.
	 */
	public PKCS7CertList(InputStream in) throws CertificateException {
		Collection<? extends java.security.cert.Certificate> certs = CertificateFactory
				.getInstance("X.509").generateCertificates(in);
		certificates = X509Certificate.of(certs.toArray(new java.security.cert.Certificate[0]));
	}

	/**
	 * Returns the certificates of the list.
	 */
	public X509Certificate[] getCertificateList() {
		return certificates;
	}

	/**
	 * Replaces the certificates of the list.
	 */
	public void setCertificateList(X509Certificate[] list) {
		certificates = list == null ? new X509Certificate[0] : list;
	}

	/**
	 * Writes the list as DER encoded PKCS#7.
	 */
	public void writeTo(OutputStream out) throws IOException {
		try {
			out.write(CertificateFactory.getInstance("X.509")
					.generateCertPath(Arrays.asList(certificates)).getEncoded("PKCS7"));
		} catch (CertificateException e) {
			throw new IOException(e);
		}
	}
}
