// Stand-in for the Phaos toolkit's com.phaos.smime.SmimeMultipartSigned (commercial library, not
// served by Maven Central): only the members the mail adapter calls; the detached signature is made
// and checked by BouncyCastle.
package com.phaos.smime;

import com.phaos.cert.X509;
import com.phaos.crypto.AlgorithmIdentifier;
import com.phaos.crypto.PrivateKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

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
		for (SignerInformation info : signedData().getSignerInfos().getSigners()) {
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
		JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
		for (X509CertificateHolder holder : signedData().getCertificates().getMatches(null)) {
			result.add(new X509(converter.getCertificate(holder)));
		}
		return result;
	}

	/**
	 * Returns the signature over the first part of a received entity.
	 */
	private CMSSignedData signedData() throws Exception {
		if (getCount() < 2) {
			throw new SignatureException("no signature part.");
		}
		byte[] signature = getBodyPart(1).getInputStream().readAllBytes();
		return new CMSSignedData(new CMSProcessableByteArray(canonical(getBodyPart(0))), signature);
	}

	private void sign() throws MessagingException {
		if (signedBytes != null) {
			return;
		}
		try {
			String algorithm = "1.3.14.3.2.26".equals(digest.getOID()) ? "SHA1withRSA" : "SHA256withRSA";
			byte[] canonicalContent = canonical(content);
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
					.setProvider(SmimeEnveloped.provider()).build(algorithm, key.getKey(), signer.getCertificate()));
			gen.addCertificates(new JcaCertStore(certificates));
			byte[] signature = gen.generate(new CMSProcessableByteArray(canonicalContent), false).getEncoded();

			MimeMultipart signed = new MimeMultipart("signed");
			signed.addBodyPart(new MimeBodyPart(new ByteArrayInputStream(canonicalContent)));
			MimeBodyPart signaturePart = new MimeBodyPart();
			signaturePart.setDataHandler(new DataHandler(new ByteArrayDataSource(signature,
					"application/pkcs7-signature; name=smime.p7s")));
			signaturePart.setHeader("Content-Type", "application/pkcs7-signature; name=smime.p7s");
			signaturePart.setHeader("Content-Transfer-Encoding", "base64");
			signaturePart.setDisposition("attachment; filename=\"smime.p7s\"");
			signed.addBodyPart(signaturePart);
			ContentType type = new ContentType(signed.getContentType());
			type.setParameter("protocol", "application/pkcs7-signature");
			type.setParameter("micalg", algorithm.startsWith("SHA1") ? "sha1" : "sha-256");
			contentType = type.toString();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			signed.writeTo(bytes);
			signedBytes = bytes.toByteArray();
			// the parts of this multipart are a copy of the signed ones
			MimeMultipart copy = new MimeMultipart(new ByteArrayDataSource(signedBytes, contentType));
			for (int i = 0; i < copy.getCount(); i++) {
				addBodyPart(new MimeBodyPart(toStream(copy.getBodyPart(i))));
			}
		} catch (Exception e) {
			throw new MessagingException("signing failed: " + e.getMessage(), e);
		}
	}

	private static ByteArrayInputStream toStream(BodyPart part) throws IOException, MessagingException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		part.writeTo(bytes);
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	/**
	 * Returns the MIME bytes of the part (headers and body) with CRLF line ends, as signed.
	 */
	private static byte[] canonical(Part part) throws IOException, MessagingException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		part.writeTo(raw);
		byte[] in = raw.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length + 64);
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '\n' && (i == 0 || in[i - 1] != '\r')) {
				out.write('\r');
			}
			out.write(in[i]);
		}
		return out.toByteArray();
	}
}
