// Stand-in for the Phaos toolkit's com.phaos.smime.SmimeMultipartSigned (commercial library, not
// served by Maven Central): only the members the mail adapter calls; the detached signature is made
// and checked by BouncyCastle.
package com.phaos.smime;

import com.phaos.cert.X509;
import com.phaos.crypto.AlgorithmIdentifier;
import com.phaos.crypto.PrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;

/**
 * A multipart/signed S/MIME entity (clear-signed, detached signature). When sending, the entity is
 * fixed when it is signed ({@link #generateContentType(boolean)}): its parts can be read afterwards,
 * but what is written is the signed entity.
 */
public class SmimeMultipartSigned extends SmimeSignedObject {

	private MimeBodyPart content;

	private AlgorithmIdentifier digest;

	private PrivateKey key;

	private X509 signer;

	private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();

	private MimeMultipart signed;

	private byte[] signedBytes;

	/**
	 * Prepares the signing of a body part, whose content is taken now.
	 */
	public SmimeMultipartSigned(MimeBodyPart content, AlgorithmIdentifier digest)
			throws IOException, MessagingException {
		super("signed");
		SmimeObject.Entity part = new SmimeObject.Entity();
		part.setDataHandler(content.getDataHandler());
		part.update();
		this.content = part;
		this.digest = digest;
	}

	/**
	 * Reads a received multipart/signed entity.
	 */
	public SmimeMultipartSigned(DataSource ds) throws MessagingException {
		super(ds);
	}

	/**
	 * Sets the signer's key and certificate; the date and capabilities are not sent.
	 */
	public void addSignature(PrivateKey key, X509 cert, Date date, SmimeCapabilities capabilities) {
		this.key = key;
		this.signer = cert;
	}

	/**
	 * Adds a certificate sent with the signature.
	 */
	public void addCertificate(X509 cert) {
		certificates.add(cert.getCertificate());
	}

	/**
	 * Signs and returns the MIME type of the multipart.
	 * @param detached unused: the signature is always detached
	 */
	public String generateContentType(boolean detached) throws MessagingException {
		sign();
		return contentType;
	}

	public synchronized void writeTo(OutputStream out) throws IOException, MessagingException {
		if (signedBytes != null) {
			out.write(signedBytes);
		} else {
			super.writeTo(out);
		}
	}

	public void verifySignature(X509 cert) throws Exception {
		SMIMESigned signed = new SMIMESigned(this);
		for (SignerInformation info : signed.getSignerInfos().getSigners()) {
			if (!info.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(SmimeEnveloped.provider())
					.build(cert.getCertificate()))) {
				throw new SignatureException("signature verification failed.");
			}
		}
	}

	public MimeBodyPart getEnclosedBodyPart() throws Exception {
		return (MimeBodyPart) getBodyPart(0);
	}

	public Vector getCertificates() throws Exception {
		Vector result = new Vector();
		SMIMESigned signed = new SMIMESigned(this);
		JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
		for (X509CertificateHolder holder : signed.getCertificates().getMatches(null)) {
			result.add(new X509(converter.getCertificate(holder)));
		}
		return result;
	}

	private void sign() throws MessagingException {
		if (signedBytes != null) {
			return;
		}
		try {
			String algorithm = "1.3.14.3.2.26".equals(digest.getOID()) ? "SHA1withRSA" : "SHA256withRSA";
			SMIMESignedGenerator gen = new SMIMESignedGenerator();
			gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
					.setProvider(SmimeEnveloped.provider())
					.build(algorithm, key.getKey(), signer.getCertificate()));
			gen.addCertificates(new JcaCertStore(certificates));
			signed = gen.generate(content);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			signed.writeTo(bytes);
			signedBytes = bytes.toByteArray();
			contentType = signed.getContentType();
			// the parts of this multipart are a copy of the signed ones
			MimeMultipart copy = new MimeMultipart(new ByteArrayDataSource(signedBytes, contentType));
			for (int i = 0; i < copy.getCount(); i++) {
				addBodyPart(new MimeBodyPart(copy.getBodyPart(i).getInputStream() == null ? null
						: toStream(copy.getBodyPart(i))));
			}
		} catch (Exception e) {
			throw new MessagingException("signing failed: " + e.getMessage(), e);
		}
	}

	private static java.io.InputStream toStream(javax.mail.BodyPart part) throws IOException, MessagingException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		part.writeTo(bytes);
		return new java.io.ByteArrayInputStream(bytes.toByteArray());
	}
}
