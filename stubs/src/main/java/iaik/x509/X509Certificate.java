// Stand-in for IAIK-JCE iaik.x509.X509Certificate (commercial library, not served by Maven Central):
// only the members the mail adapter calls; wraps the JDK's X.509 certificate.
package iaik.x509;

import iaik.asn1.structures.Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

/**
 * An X.509 certificate whose subject and issuer are {@link Name}s.
 */
public class X509Certificate extends java.security.cert.X509Certificate {

	private final java.security.cert.X509Certificate cert;

	/**
	 * Reads a DER or PEM encoded certificate.
	 */
	public X509Certificate(InputStream in) throws CertificateException {
		this.cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(in);
	}

	/**
	 * Reads a DER encoded certificate.
	 */
	public X509Certificate(byte[] encoded) throws CertificateException {
		this(new ByteArrayInputStream(encoded));
	}

	/**
	 * Wraps a JDK certificate.
	 */
	public static X509Certificate of(java.security.cert.Certificate c) throws CertificateException {
		if (c instanceof X509Certificate) {
			return (X509Certificate) c;
		}
		return new X509Certificate(c.getEncoded());
	}

	/**
	 * Converts JDK certificates.
	 */
	public static X509Certificate[] of(java.security.cert.Certificate[] certs) throws CertificateException {
		X509Certificate[] result = new X509Certificate[certs == null ? 0 : certs.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = of(certs[i]);
		}
		return result;
	}

	/**
	 * Writes the DER encoding to the stream.
	 */
	public void writeTo(OutputStream out) throws IOException {
		try {
			out.write(cert.getEncoded());
		} catch (CertificateEncodingException e) {
			throw new IOException(e);
		}
	}

	/** Returns the subject as a {@link Name}. */
	public Principal getSubjectDN() {
		return new Name(cert.getSubjectX500Principal());
	}

	/** Returns the issuer as a {@link Name}. */
	public Principal getIssuerDN() {
		return new Name(cert.getIssuerX500Principal());
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity();
	}

	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity(date);
	}

	public int getVersion() {
		return cert.getVersion();
	}

	public BigInteger getSerialNumber() {
		return cert.getSerialNumber();
	}

	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return cert.getTBSCertificate();
	}

	public byte[] getSignature() {
		return cert.getSignature();
	}

	public String getSigAlgName() {
		return cert.getSigAlgName();
	}

	public String getSigAlgOID() {
		return cert.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return cert.getSigAlgParams();
	}

	public boolean[] getIssuerUniqueID() {
		return cert.getIssuerUniqueID();
	}

	public boolean[] getSubjectUniqueID() {
		return cert.getSubjectUniqueID();
	}

	public boolean[] getKeyUsage() {
		return cert.getKeyUsage();
	}

	public int getBasicConstraints() {
		return cert.getBasicConstraints();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return cert.getEncoded();
	}

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		cert.verify(key);
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
		cert.verify(key, sigProvider);
	}

	public String toString() {
		return cert.toString();
	}

	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return cert.hasUnsupportedCriticalExtension();
	}

	public Set<String> getCriticalExtensionOIDs() {
		return cert.getCriticalExtensionOIDs();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return cert.getNonCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid) {
		return cert.getExtensionValue(oid);
	}
}
