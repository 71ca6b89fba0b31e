// Stand-in for IAIK S/MIME iaik.smime.SignedContent (commercial library, not served by Maven
// Central): only the members the mail adapter calls; a multipart/signed entity whose detached CMS
// signature is made and checked by BouncyCastle.
package iaik.smime;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.Arrays;
import java.util.Collection;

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
import org.bouncycastle.util.Store;

/**
 * A signed S/MIME entity (multipart/signed with a detached signature). For sending, set the data
 * handler, the signer and the certificates; the parts are made when the content type is first
 * asked for. For receiving, it is read from the part and checked with {@link #verify()}.
 */
public class SignedContent extends MimeMultipart {

	private DataHandler dataHandler;

	private PrivateKey signerKey;

	private X509Certificate signerCert;

	private X509Certificate[] certificates;

	private boolean generated;

	/**
	 * Creates a content for sending.
	 * @param implicit true for application/pkcs7-mime signed-data (not supported), false for
	 *            multipart/signed
	 */
	public SignedContent(boolean implicit) {
		super("signed");
		if (implicit) {
			throw new UnsupportedOperationException("only multipart/signed is supported.");
		}
	}

	/**
	 * Reads a received multipart/signed entity.
	 */
	public SignedContent(DataSource ds) throws MessagingException {
		super(ds);
		generated = true;
	}

	/**
	 * Whether S/MIME parts inside the content are checked (unused here).
	 */
	public void checkForSMimeParts(boolean check) {
	}

	/**
	 * Sets the content to sign.
	 */
	public void setDataHandler(DataHandler handler) {
		this.dataHandler = handler;
	}

	/**
	 * Sets the signer's key and certificate.
	 */
	public void addSigner(PrivateKey key, X509Certificate cert) {
		this.signerKey = key;
		this.signerCert = cert;
	}

	/**
	 * Sets the certificates sent with the signature.
	 */
	public void setCertificates(X509Certificate[] certs) {
		this.certificates = certs;
	}

	public synchronized String getContentType() {
		generate();
		return super.getContentType();
	}

	public synchronized void writeTo(OutputStream os) throws IOException, MessagingException {
		generate();
		super.writeTo(os);
	}

	/** The signed parts are final: their headers must not change after signing. */
	protected synchronized void updateHeaders() {
	}

	/**
	 * Sets the headers of the part holding this content (nothing beyond its type).
	 */
	public void setHeaders(Part part) {
	}

	/**
	 * Checks the signature over the first part and returns the signer's certificate.
	 * @throws SignatureException if the signature does not match the content
	 */
	public X509Certificate verify() throws Exception {
		if (getCount() < 2) {
			throw new SignatureException("no signature part.");
		}
		byte[] signature = getBodyPart(1).getInputStream().readAllBytes();
		CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(canonical(getBodyPart(0))), signature);
		Store<X509CertificateHolder> store = signed.getCertificates();
		X509Certificate result = null;
		for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
			Collection<X509CertificateHolder> matches = store.getMatches(signer.getSID());
			if (matches.isEmpty()) {
				throw new SignatureException("signer certificate not included.");
			}
			java.security.cert.X509Certificate cert = new JcaX509CertificateConverter()
					.getCertificate(matches.iterator().next());
			if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
				throw new SignatureException("signature verification failed.");
			}
			if (result == null) {
				result = X509Certificate.of(cert);
			}
		}
		if (result == null) {
			throw new SignatureException("no signer.");
		}
		return result;
	}

	/**
	 * Returns the data handler of the signed entity.
	 */
	public DataHandler getDataHandler() throws MessagingException {
		if (dataHandler == null) {
			dataHandler = getBodyPart(0).getDataHandler();
		}
		return dataHandler;
	}

	private void generate() {
		if (generated) {
			return;
		}
		try {
			EncryptedContent.Entity entity = new EncryptedContent.Entity();
			entity.setDataHandler(dataHandler);
			entity.update();
			byte[] content = canonical(entity);
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			// This stub always signs with SHA-256 and RSA, so a signer key that is not RSA fails;
			// micalg below matches this digest.
			gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", signerKey,
					signerCert));
			if (certificates != null) {
				gen.addCertificates(new JcaCertStore(Arrays.asList(certificates)));
			}
			byte[] signature = gen.generate(new CMSProcessableByteArray(content), false).getEncoded();

			MimeBodyPart signaturePart = new MimeBodyPart();
			signaturePart.setDataHandler(new DataHandler(new ByteArrayDataSource(signature,
					"application/pkcs7-signature; name=smime.p7s")));
			signaturePart.setHeader("Content-Type", "application/pkcs7-signature; name=smime.p7s");
			signaturePart.setHeader("Content-Transfer-Encoding", "base64");
			signaturePart.setDisposition("attachment; filename=\"smime.p7s\"");
			addBodyPart(new MimeBodyPart(new ByteArrayInputStream(content)));
			addBodyPart(signaturePart);
			ContentType type = new ContentType(contentType);
			type.setParameter("protocol", "application/pkcs7-signature");
			type.setParameter("micalg", "sha-256");
			contentType = type.toString();
			generated = true;
		} catch (Exception e) {
			throw new IllegalStateException("signing failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the MIME bytes of the part (headers and body) with CRLF line ends, as signed.
	 */
	static byte[] canonical(Part part) throws IOException, MessagingException {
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
