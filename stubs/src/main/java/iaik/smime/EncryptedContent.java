// Stand-in for IAIK S/MIME iaik.smime.EncryptedContent (commercial library, not served by Maven
// Central): only the members the mail adapter calls; the CMS enveloped data is made and opened by
// BouncyCastle.
package iaik.smime;

import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Part;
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

/**
 * An encrypted (enveloped-data) S/MIME entity. Built with {@link #setContent(Object, String)},
 * {@link #setEncryptionAlgorithm(AlgorithmID, int)} and {@link #addRecipient(X509Certificate,
 * AlgorithmID)} for sending, or read from a received part and opened with
 * {@link #decryptSymmetricKey(PrivateKey, int)}.
 */
public class EncryptedContent {

	private static final String CONTENT_TYPE =
			"application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"";

	private Object content;

	private String contentType;

	private AlgorithmID algorithm = AlgorithmID.des_EDE3_CBC;

	private int keyLength = 192;

	private final List<X509Certificate> recipients = new ArrayList<X509Certificate>();

	private byte[] encoded;

	private CMSEnvelopedData enveloped;

	private MimeBodyPart decrypted;

	/**
	 * Creates an empty content for sending.
	 */
	public EncryptedContent() {
	}

	/**
	 * Reads received enveloped data (DER).
	 */
	public EncryptedContent(InputStream in) throws IOException {
		try {
			this.encoded = in.readAllBytes();
			this.enveloped = new CMSEnvelopedData(encoded);
		} catch (CMSException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Sets the content to encrypt and its MIME type.
	 */
	public void setContent(Object content, String type) {
		this.content = content;
		this.contentType = type;
		this.encoded = null;
	}

	/**
	 * Sets the symmetric cipher and its key length in bits.
	 */
	public void setEncryptionAlgorithm(AlgorithmID algorithm, int keyLength) {
		this.algorithm = algorithm;
		this.keyLength = keyLength;
		this.encoded = null;
	}

	/**
	 * Adds a recipient whose certificate's public key wraps the content key.
	 */
	public void addRecipient(X509Certificate cert, AlgorithmID keyEncryption) {
		// The key encryption algorithm is ignored in this stub; BouncyCastle takes the key
		// transport from the certificate's public key.
		recipients.add(cert);
		this.encoded = null;
	}

	/**
	 * Returns the MIME type of the encrypted entity.
	 */
	public String getContentType() {
		return CONTENT_TYPE;
	}

	/**
	 * Sets the disposition and transfer encoding of the part holding this content.
	 */
	public void setHeaders(Part part) throws MessagingException {
		part.setDisposition("attachment; filename=\"smime.p7m\"");
		part.setHeader("Content-Transfer-Encoding", "base64");
		part.setHeader("Content-Description", "S/MIME Encrypted Message");
	}

	/**
	 * Returns the index of the recipient information for the certificate.
	 */
	public int getRecipientInfoIndex(X509Certificate cert) throws Exception {
		List<RecipientInformation> infos = new ArrayList<RecipientInformation>(
				enveloped.getRecipientInfos().getRecipients());
		JcaX509CertificateHolder holder = new JcaX509CertificateHolder(cert);
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getRID().match(holder)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no recipient information for " + cert.getSubjectDN());
	}

	/**
	 * Decrypts the content with the private key of the recipient at the index.
	 */
	public void decryptSymmetricKey(PrivateKey key, int recipientInfoIndex) throws Exception {
		List<RecipientInformation> infos = new ArrayList<RecipientInformation>(
				enveloped.getRecipientInfos().getRecipients());
		byte[] plain = infos.get(recipientInfoIndex).getContent(
				new JceKeyTransEnvelopedRecipient(key).setProvider("BC"));
		decrypted = new MimeBodyPart(new ByteArrayInputStream(plain));
	}

	/**
	 * Returns the decrypted entity's data handler.
	 */
	public DataHandler getDataHandler() throws MessagingException {
		if (decrypted == null) {
			throw new IllegalStateException("content not decrypted.");
		}
		return decrypted.getDataHandler();
	}

	/**
	 * Returns the decrypted entity's content.
	 */
	public Object getContent() throws IOException, MessagingException {
		return getDataHandler().getContent();
	}

	/**
	 * Writes the enveloped data (DER), encrypting the content first when needed.
	 */
	public void writeTo(OutputStream out) throws IOException, MessagingException {
		if (encoded == null) {
			encoded = encrypt();
		}
		out.write(encoded);
	}

	private byte[] encrypt() throws IOException, MessagingException {
		Entity part = new Entity();
		part.setContent(content, contentType);
		part.update();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		part.writeTo(bytes);
		try {
			CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
			for (X509Certificate cert : recipients) {
				gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider("BC"));
			}
			ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(algorithm.getAlgorithmOID());
			JceCMSContentEncryptorBuilder builder = oid.getId().equals("1.2.840.113549.3.2")
					? new JceCMSContentEncryptorBuilder(oid, keyLength)
					: new JceCMSContentEncryptorBuilder(oid);
			return gen.generate(new CMSProcessableByteArray(bytes.toByteArray()),
					builder.setProvider("BC").build()).getEncoded();
		} catch (Exception e) {
			throw new MessagingException("encryption failed: " + e.getMessage(), e);
		}
	}

	/**
	 * A body part whose headers (type, transfer encoding) can be brought up to date before writing.
	 */
	static final class Entity extends MimeBodyPart {

		void update() throws MessagingException {
			updateHeaders();
		}
	}
}
