// Stand-in for the Phaos toolkit's com.phaos.cert.X509 (commercial library, not served by Maven
// Central): only the members the mail adapter calls; wraps the JDK's X.509 certificate.
package com.phaos.cert;

import com.phaos.utils.Streamable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * An X.509 certificate.
 */
public class X509 implements Streamable {

	private final X509Certificate cert;

	/**
	 * Reads a DER or PEM encoded certificate.
	 */
	public X509(InputStream in) throws CertificateException {
		this((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in));
	}

	/**
	 * Wraps a JDK certificate.
	 */
	public X509(X509Certificate cert) {
		this.cert = cert;
	}

	/**
	 * Returns the wrapped JDK certificate.
	 */
	public X509Certificate getCertificate() {
		return cert;
	}

	/** Returns the subject. */
	public X500Name getSubject() {
		return new X500Name(cert.getSubjectX500Principal().getEncoded());
	}

	/** Returns the holder (subject) of the certificate. */
	public X500Name getHolder() {
		return getSubject();
	}

	/** Returns the start of the validity period. */
	public Date getNotBeforeDate() {
		return cert.getNotBefore();
	}

	/** Returns the end of the validity period. */
	public Date getNotAfterDate() {
		return cert.getNotAfter();
	}

	/**
	 * Checks the signature of the certificate: with the issuer's key when the certificate is
	 * self-issued, else only that it is well formed (the issuer's key is not at hand).
	 */
	public boolean verify() {
		try {
			if (cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
				cert.verify(cert.getPublicKey());
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns whether the current date lies in the validity period.
	 */
	public boolean verifyCertDate() {
		try {
			cert.checkValidity();
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}

	public void output(OutputStream out) throws IOException {
		try {
			out.write(cert.getEncoded());
		} catch (CertificateEncodingException e) {
			throw new IOException(e);
		}
	}

	public boolean equals(Object o) {
		return o instanceof X509 && ((X509) o).cert.equals(cert);
	}

	public int hashCode() {
		return cert.hashCode();
	}

	public String toString() {
		return cert.toString();
	}
}
