// Stand-in for the Phaos toolkit's com.phaos.smime.SmimeEnveloped (commercial library, not served by
// Maven Central): only the members the mail adapter calls; the CMS enveloped data is made and
// opened by BouncyCastle.
package com.phaos.smime;

import com.phaos.cert.X509;
import com.phaos.crypto.AlgorithmIdentifier;
import com.phaos.crypto.PrivateKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * An encrypted S/MIME entity (application/pkcs7-mime, enveloped-data).
 */
public class SmimeEnveloped extends SmimeObject {

	private byte[] content;

	private AlgorithmIdentifier algorithm;

	private final List<X509> recipients = new ArrayList<X509>();

	private byte[] encoded;

	/**
	 * Prepares the encryption of a body part, whose content is taken now.
	 */
	public SmimeEnveloped(MimeBodyPart content, AlgorithmIdentifier algorithm)
			throws IOException, MessagingException {
		this.content = toEntityBytes(content.getDataHandler());
		this.algorithm = algorithm;
	}

	/**
	 * Reads received enveloped data (DER).
	 */
	public SmimeEnveloped(InputStream in) throws IOException {
		this.encoded = in.readAllBytes();
	}

	/**
	 * Adds a recipient whose certificate's public key wraps the content key.
	 */
	public void addRecipient(X509 cert) {
		recipients.add(cert);
		encoded = null;
	}

	/**
	 * Returns the MIME type of the encrypted entity.
	 * @param legacy true for application/x-pkcs7-mime
	 */
	public String generateContentType(boolean legacy) {
		return (legacy ? "application/x-pkcs7-mime" : "application/pkcs7-mime")
				+ "; smime-type=enveloped-data; name=\"smime.p7m\"";
	}

	/**
	 * Decrypts with the recipient's key and returns the enclosed body part.
	 */
	public MimeBodyPart getEnclosedBodyPart(PrivateKey key, X509 cert) throws Exception {
		CMSEnvelopedData data = new CMSEnvelopedData(encoded);
		JcaX509CertificateHolder holder = new JcaX509CertificateHolder(cert.getCertificate());
		RecipientInformation info = null;
		for (RecipientInformation candidate : data.getRecipientInfos().getRecipients()) {
			if (candidate.getRID().match(holder)) {
				info = candidate;
				break;
			}
		}
		if (info == null) {
			throw new CMSException("no recipient information for " + cert.getSubject());
		}
		byte[] plain = info.getContent(new JceKeyTransEnvelopedRecipient(key.getKey())
				.setProvider(provider()));
		return new MimeBodyPart(new ByteArrayInputStream(plain));
	}

	public void writeTo(OutputStream out) throws IOException, MessagingException {
		if (encoded == null) {
			try {
				CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
				for (X509 cert : recipients) {
					gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(
							cert.getCertificate()).setProvider(provider()));
				}
				ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(algorithm.getOID());
				JceCMSContentEncryptorBuilder builder = algorithm.getOID().equals("1.2.840.113549.3.2")
						? new JceCMSContentEncryptorBuilder(oid, algorithm.getKeyLength())
						: new JceCMSContentEncryptorBuilder(oid);
				encoded = gen.generate(new CMSProcessableByteArray(content),
						builder.setProvider(provider()).build()).getEncoded();
			} catch (Exception e) {
				throw new MessagingException("encryption failed: " + e.getMessage(), e);
			}
		}
		out.write(encoded);
	}

	static BouncyCastleProvider provider() {
		return PROVIDER;
	}

	private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
}
