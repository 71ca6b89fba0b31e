/*
 * Implements S/MIME encrypt, sign, decrypt and verify for a mail message using the Phaos S/MIME
 * classes. Encryption and signing first rewrite the message's data handler so text bodies hold
 * decoded strings. They then wrap it in a body part whose content is replaced by an enveloped or
 * multipart-signed object. Decryption and verification expect the current data handler's content
 * to be an already parsed S/MIME object. Private keys come from the key manager as PKCS12 key
 * pairs and public keys as X509 certificates.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.modules.adapter.mail.common.AuthenticationContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailUtil;
import com.zenlatix.ds.dp.modules.adapter.mail.common.activation.MailContent;
import com.phaos.cert.KeyPairPKCS12;
import com.phaos.cert.X500Name;
import com.phaos.cert.X509;
import com.phaos.crypto.AlgorithmIdentifier;
import com.phaos.crypto.MD5RandomBitsSource;
import com.phaos.crypto.RC2AlgorithmIdentifier;
import com.phaos.crypto.RandomBitsSource;
import com.phaos.crypto.SpinnerEntropySource;
import com.phaos.smime.Smime;
import com.phaos.smime.SmimeCapabilities;
import com.phaos.smime.SmimeEnveloped;
import com.phaos.smime.SmimeMultipartSigned;
import com.phaos.smime.SmimeSignedObject;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePartDataSource;
import javax.mail.internet.MimeUtility;

final class PhaosSecureMailMessage extends SecureMailMessage {

	static {
		// Seeds an MD5-based random source from a spinner entropy source and makes it the library
		// default. Any failure is caught, and setDefault is the last step, so the default is
		// replaced only when seeding succeeds.
		try {
			MD5RandomBitsSource defRBS = new MD5RandomBitsSource(false);
			defRBS.seed(new SpinnerEntropySource().generateBytes(new byte[20]));
			RandomBitsSource.setDefault(defRBS);
		} catch (Throwable e) {
			// ignore
		}
	}

	private final LoggingContext log;

	/**
	 * Constructs a new instance of {@code PhaosSecureMailMessage}.
	 * 
	 * @param envelope
	 *            the message
	 * @param ctx
	 *            the mail context
	 * @throws Exception
	 *             if an exception occurs
	 */
	public PhaosSecureMailMessage(Message envelope, MailContext ctx) throws Exception {
		super(envelope, ctx);
		this.log = ctx.getLog();
	}

	/**
	 * Encrypts for the single address returned by getRecipient with the configured algorithm name.
	 * Key lookup and data handler preparation run outside the try, so their exceptions propagate
	 * unchanged; failures while building the envelope are wrapped in EncryptException.
	 */
	@Override
	public DataHandler doEncrypt() throws Exception {
		MailContext ctx = this.getContext();
		String address = this.getRecipient();
		X509 x509 = getPublicKey(address);
		String algorithm = ctx.getEncryptoinAlgorithm();

		DataHandler dh = this.getPhaosDataHandler();
		MimeBodyPart content = new PhaosMimeBodyPart();
		content.setDataHandler(dh);

		try {
			SmimeEnveloped env = new SmimeEnveloped(content, EncryptionAlgorithm
					.getAlgorithmIdentifier(algorithm));
			env.addRecipient(x509);
			// The enveloped object is built from this part before the part's own content is
			// replaced by it, so the returned handler carries the envelope and its generated
			// content type.
			content.setContent(env, env.generateContentType(false));
			return content.getDataHandler();
		} catch (Exception e) {
			throw new EncryptException(Messages.getString("PhaosSecureMailMessage.smime.encrypt.fail"), e);
		}
	}

	/**
	 * Signs with the sender's private key and the certificate from getBottomCert, using SHA-1 and
	 * advertising every algorithm in EncryptionAlgorithm as a capability. The signer's certificate
	 * is also attached, and getSenderCertification looks for that certificate on the receiving
	 * side.
	 */
	@Override
	public DataHandler doSign() throws Exception {
		// Sender
		String address = this.getFrom();
		KeyPairPKCS12 kp = getPrivateKey(address);
		com.phaos.crypto.PrivateKey key = kp.getPrivateKey();
		X509 cert = kp.getBottomCert();

		DataHandler dh = this.getPhaosDataHandler();
		MimeBodyPart content = new PhaosMimeBodyPart();
		content.setDataHandler(dh);

		try {
			SmimeCapabilities cap = EncryptionAlgorithm.getSmimeCapabilities();
			SmimeMultipartSigned signed = new SmimeMultipartSigned(content, Smime.sha_1);
			boolean detachSignature = true;
			signed.addSignature(key, cert, new Date(), cap);
			signed.addCertificate(cert);
			content.setContent(signed, signed.generateContentType(detachSignature));
			return content.getDataHandler();
		} catch (Exception e) {
			throw new SignException(Messages.getString("PhaosSecureMailMessage.smime.sign.fail"), e);
		}

	}

	/**
	 * Decrypts with the recipient's key pair. Any failure from reading the envelope onward,
	 * including content of the wrong type, becomes a DecryptException; key lookup errors are not
	 * wrapped.
	 */
	@Override
	public DataHandler doDecrypt() throws Exception {
		// Recipient
		String address = this.getRecipient();
		KeyPairPKCS12 kp = getPrivateKey(address);
		com.phaos.crypto.PrivateKey key = kp.getPrivateKey();
		X509 cert = kp.getBottomCert();

		SmimeEnveloped parser;
		MimeBodyPart content;
		try {
			parser = this.getSmimeEnveloped();
			content = parser.getEnclosedBodyPart(key, cert);
			MimePartDataSource ds = new MimePartDataSource(content);
			return new DataHandler(ds);
		} catch (Exception e) {
			throw new DecryptException(Messages.getString("PhaosSecureMailMessage.smime.decrypt.fail"), e);
		}
	}

	/**
	 * Every failure here is wrapped in VerifyException. When auto-install applies, the signature
	 * is checked against the embedded certificate before storeKey, so a bad signature stops the
	 * install. The final check uses whatever key the key manager returns for the sender address.
	 */
	@Override
	public DataHandler doVerify() throws Exception {
		String address = this.getFrom();
		try {
			SmimeSignedObject signed = this.getSmimeSignedObject();
			/*
			 * Install the sender's public key if auto-install is enabled, the
			 * signed message carries the sender's X509 certificate, the
			 * signature verifies against that certificate and the key manager
			 * accepts it.
			 */
			X509 certificate = this.getSenderCertification(signed);

			if (this.isPublicKeyAutoInstallEnabled()) {
				if (certificate != null && this.shouldInstallKey(address, certificate)) {
					signed.verifySignature(certificate);
					this.storeKey(certificate);
				}
			}
			X509 publicKey = getPublicKey(address);
			signed.verifySignature(publicKey);
			MimeBodyPart content = signed.getEnclosedBodyPart();
			return content.getDataHandler();
		} catch (Exception e) {
			throw new VerifyException(Messages.getString("PhaosSecureMailMessage.smime.verify.fail"), e);
		}
	}

	/**
	 * The lookup uses the address and password from the address's authentication context rather
	 * than the argument itself. The stored key object must be a KeyPairPKCS12, or the cast fails.
	 */
	private KeyPairPKCS12 getPrivateKey(String address) throws Exception {
		AuthenticationContext auth = this.getAuthenticationContext(address);
		KeyManager km = this.getKeyManager();
		com.zenlatix.ds.dp.modules.adapter.mail.common.smime.PrivateKey key = km.getPrivateKey(
				auth.getAddress(), auth.getPassword());
		Object obj = key.getKey();
		return (KeyPairPKCS12) obj;
	}

	private X509 getPublicKey(String address) throws Exception {
		KeyManager km = this.getKeyManager();
		com.zenlatix.ds.dp.modules.adapter.mail.common.smime.PublicKey key = km
				.getPublicKey(address);
		Object obj = key.getKey();
		return (X509) obj;
	}

	/**
	 * This method and getSmimeSignedObject expect the data handler to have already produced the
	 * parsed S/MIME object. Any other content gives an IllegalStateException naming the expected
	 * and actual classes.
	 */
	private SmimeEnveloped getSmimeEnveloped() throws Exception {
		DataHandler dataHandler = this.getDataHandler();
		Object content = dataHandler.getContent();
		if (content instanceof SmimeEnveloped) {
			return (SmimeEnveloped) content;
		} else {
			throw new IllegalStateException(Messages.getString("PhaosSecureMailMessage.content.type.unknown", 
					SmimeEnveloped.class.getName(), content.getClass().getName()));
		}
	}

	private SmimeSignedObject getSmimeSignedObject() throws Exception {
		DataHandler dataHandler = this.getDataHandler();
		Object content = dataHandler.getContent();
		if (content instanceof SmimeSignedObject) {
			return (SmimeSignedObject) content;
		} else {
			throw new IllegalStateException(Messages.getString("PhaosSecureMailMessage.content.type.unknown", 
					SmimeSignedObject.class.getName(), content.getClass().getName()));
		}
	}

	/**
	 * Returns the sender's X509 certification contained in the given signed
	 * object.
	 * 
	 * @param signedObject
	 *            the signed object
	 * @return the sender's X509 certification, or {@code null} if none is
	 *         contained
	 * @throws Exception
	 *             if an exception occurs
	 */
	private X509 getSenderCertification(SmimeSignedObject signedObject) throws Exception {
		String sender = this.getFrom();
		Vector certs = signedObject.getCertificates();
		if (certs != null) {
			if (log.isDebugEnabled())
				log.dev("===== certification infomation  =====");

			int count = certs.size();
			if (log.isDebugEnabled())
				log.dev("coun\tt=" + count);

			// Returns the first X509 whose subject email equals the From address exactly, case
			// included. A non-X509 entry met before a match throws; no match, or no certificate
			// list, gives null.
			for (int i = 0; i < count; i++) {
				Object obj = certs.get(i);
				if (obj instanceof X509) {
					X509 cert = (X509) obj;
					X500Name name = cert.getSubject();
					String email = name.getEmail();
					if (log.isDebugEnabled())
						log.dev("email=" + email);

					if (email != null && sender.equals(email)) {
						if (log.isDebugEnabled())
							log.dev("find the sender cert : " + sender);

						return cert;
					}
				} else {
					throw new IllegalStateException("sender certification is not X509 : "
							+ obj.getClass().getName());
				}
			}
		}

		if (log.isDebugEnabled())
			log.debug( "this singed message does not contain the public key of " + sender);
		return null;
	}

	private boolean shouldInstallKey(String address, X509 certificate) throws Exception {
		KeyManager km = this.getKeyManager();
		return km.shouldInstallPublicKey(address, certificate);
	}

	/**
	 * Stores under the certificate's subject email. getSenderCertification returns only
	 * certificates whose email equals the From address, so this matches the sender.
	 */
	private synchronized void storeKey(X509 certificate) throws Exception {
		KeyManager km = this.getKeyManager();
		X500Name name = certificate.getSubject();
		String address = name.getEmail();
		km.storePublicKey(address, certificate);
	}

	/**
	 * For a multipart body, each part is rebuilt in place as a PhaosMimeBodyPart that carries its
	 * converted handler and only its Content-Disposition, and the enclosing part's handler is
	 * returned. A multipart with no parent part throws. For a single body, only text content is
	 * converted.
	 */
	private DataHandler getPhaosDataHandler() throws Exception {
		DataHandler dataHandler = this.getDataHandler();
		ContentType contentType = new ContentType(dataHandler.getContentType());
		if (contentType.match("multipart/*")) {
			Multipart multipart = (Multipart) dataHandler.getContent();
			Part parent = multipart.getParent();
			if (parent != null) {
				int count = multipart.getCount();
				for (int i = 0; i < count; i++) {
					BodyPart oldPart = multipart.getBodyPart(i);
					DataHandler oldDataHandler = oldPart.getDataHandler();
					ContentType oldContentType = new ContentType(oldDataHandler.getContentType());
					if (oldContentType.match("text/*")) {
						oldDataHandler = PhaosDataHandlerUtil.toPhaosDataHandler(oldDataHandler);
					}

					// set each multipart properties
					String disposition = MailUtil.getHeader(oldPart, "Content-Disposition");
					MimeBodyPart newPart = new PhaosMimeBodyPart();
					newPart.setDataHandler(oldDataHandler);
					if (disposition != null && !disposition.equals("")) {
						newPart.setDisposition(disposition);
					}

					// Removing the part and then inserting at the same index keeps the order: with
					// parts A and B, the new A' goes back to index 0 before B is processed.
					multipart.removeBodyPart(oldPart);
					multipart.addBodyPart(newPart, i);
				}
				return parent.getDataHandler();
			} else {
				throw new IllegalStateException("the parent part can not be set.");
			}
		} else {
			if (contentType.match("text/*")) {
				dataHandler = PhaosDataHandlerUtil.toPhaosDataHandler(dataHandler);
			}
			return dataHandler;
		}
	}

	/**
	 * Converts a {@code DataHandler} whose content is a {@code MailContent}
	 * into a {@code DataHandler} holding the decoded text as a
	 * {@code String}, for use with the Phaos S/MIME classes.
	 */
	private static class PhaosDataHandlerUtil {
		static DataHandler toPhaosDataHandler(DataHandler org) throws Exception {
			if (org == null)
				return null;
			Object obj = org.getContent();
			if (obj instanceof MailContent) {
				MailContent content = (MailContent) obj;
				DataSource ds = content.getDataSource();
				ContentType contentType = new ContentType(ds.getContentType());
				// Maps the MIME charset parameter to a Java charset name. With no parameter the
				// mapped value is null, and the bytes are decoded as us-ascii.
				String charset = MimeUtility.javaCharset(contentType.getParameter("charset"));
				if (charset == null) {
					charset = "us-ascii";
				}

				InputStream in = null;
				try {
					in = new BufferedInputStream(ds.getInputStream());
					byte[] b = StreamUtil.toByteArray(in);
					String translation = new String(b, charset);
					String type = contentType.toString();
					return new DataHandler(translation, type);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			} else {
				return org;
			}
		}
	}

	private static class EncryptionAlgorithm {

		/**
		 * Maps the algorithm names DES-EDE3, DES, RC2-128, RC2-64 and RC2-40 to their identifiers.
		 * cap lists the same five algorithms in that order, and one shared instance is returned to
		 * every signer.
		 */
		private static final Map map = new HashMap();

		private static final SmimeCapabilities cap = new SmimeCapabilities();

		static {
			map.put("DES-EDE3", Smime.dES_EDE3_CBC);
			cap.addCapability(Smime.dES_EDE3_CBC);

			map.put("DES", Smime.dES_CBC);
			cap.addCapability(Smime.dES_CBC);

			map.put("RC2-128", new RC2AlgorithmIdentifier(128));
			cap.addCapability(new RC2AlgorithmIdentifier(128));

			map.put("RC2-64", new RC2AlgorithmIdentifier(64));
			cap.addCapability(new RC2AlgorithmIdentifier(64));

			map.put("RC2-40", new RC2AlgorithmIdentifier(40));
			cap.addCapability(new RC2AlgorithmIdentifier(40));
		}

		/**
		 * Unknown or null names throw IllegalArgumentException, because map.get returns null and
		 * the instanceof check fails.
		 */
		static AlgorithmIdentifier getAlgorithmIdentifier(String algorithm) {
			Object o = map.get(algorithm);
			if (o instanceof AlgorithmIdentifier) {
				return (AlgorithmIdentifier) o;
			}
			throw new IllegalArgumentException(Messages.getString(
					"PhaosSecureMailMessage.smime.algorithm.not.support", algorithm));
		}

		static SmimeCapabilities getSmimeCapabilities() {
			return cap;
		}
	}

	/**
	 * Assigns the handler to the inherited dh field directly instead of calling the superclass
	 * setter. Every part built by these methods uses this class.
	 */
	private class PhaosMimeBodyPart extends MimeBodyPart {

		@Override
		public void setDataHandler(DataHandler dh) throws MessagingException {
			this.dh = dh;
		}
	}
}
