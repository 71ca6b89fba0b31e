// Stand-in for the Phaos toolkit's com.phaos.cert.PKCS7 (commercial library, not served by Maven
// Central): only the members the mail adapter calls; a PKCS#7 certificate list read and written
// with the JDK's certificate factory.
package com.phaos.cert;

import com.phaos.utils.Streamable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A PKCS#7 structure holding certificates (p7b/p7c).
 */
public class PKCS7 implements Streamable {

	private final Vector certificates = new Vector();

	/**
	 * Reads a DER or PEM encoded PKCS#7 certificate list.
	 */
	public PKCS7(InputStream in) throws CertificateException {
		for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
			certificates.add(new X509((X509Certificate) c));
		}
	}

	/**
	 * Creates a list holding one certificate.
	 */
	public PKCS7(X509 cert) {
		certificates.add(cert);
	}

	/**
	 * Returns the certificates ({@link X509} elements).
	 */
	public Vector getCertificates() {
		return certificates;
	}

	public void output(OutputStream out) throws IOException {
		List<X509Certificate> list = new ArrayList<X509Certificate>();
		for (Object o : certificates) {
			list.add(((X509) o).getCertificate());
		}
		try {
			out.write(CertificateFactory.getInstance("X.509").generateCertPath(list).getEncoded("PKCS7"));
		} catch (CertificateException e) {
			throw new IOException(e);
		}
	}
}
