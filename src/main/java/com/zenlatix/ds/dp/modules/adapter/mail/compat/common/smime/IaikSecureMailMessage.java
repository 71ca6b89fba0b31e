/*
 * Performs S/MIME encryption, signing, decryption and signature verification of a mail message's
 * content with the IAIK library, and each operation returns a DataHandler for the resulting MIME
 * content. Keys come from the KeyManager supplied by the superclass. Encryption uses public
 * certificates. Signing and decryption use PKCS#12 private keys, opened with the address's
 * authentication context. The cipher and key length for encryption come from a fixed table, looked
 * up by the ENCRYPTIION_ALGORITHM property. Verification may store the signer's certificate when
 * auto-install is enabled and the key manager agrees.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.AuthenticationContext;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.smime.EncryptedContent;
import iaik.smime.SignedContent;
import iaik.x509.X509Certificate;

import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.internet.MimeBodyPart;

final class IaikSecureMailMessage extends SecureMailMessage {

	static {
		// This runs once, when the class loads and before any instance exists. Any failure aborts
		// class loading with ExceptionInInitializerError.
		try {
			// The provider is added only when none named IAIK is registered, so a provider that is
			// already installed is left as it is.
			if ( Security.getProvider("IAIK") == null ) {
				if ( Res.boot().isDebugEnabled() ) {
					Res.boot().dev("No IAIK Security Provider is loaded.");
				}

				// add iaik security provider
				IAIK.addAsJDK14Provider(Res.boot().isDebugEnabled());

				if ( Res.boot().isDebugEnabled() ) {
					Res.boot().dev("IAIK Security Provider is successfully loaded.");
				}
			}
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	// constructor
	public IaikSecureMailMessage(Message message, MailProperties props) throws Exception {
		// super class constructor throw Exception, we have too...
		super( message, props );
	}

	/**
	 * Encrypts the content for the single address returned by getRecipient, wrapping the content
	 * key with RSA under that address's certificate. Key lookup and the property read happen
	 * before the try, so their failures propagate unwrapped. Any failure while building the
	 * envelope becomes an EncryptException.
	 */
	public DataHandler doEncrypt() throws Exception {
		MailProperties props = getProperties();

		String recipient = getRecipient();

		X509Certificate x509 = getPublicKey( recipient );

		// A null or unlisted value makes the table lookup throw IllegalArgumentException, which
		// the catch below wraps as an EncryptException.
		String algorithm = props.getProperty( "ENCRYPTIION_ALGORITHM" );

		try {
			EncryptedContent encrypt = new EncryptedContent();
			DataHandler handler = getDataHandler();
			// Both the content object and its content type are taken from the current handler, so
			// the envelope carries the original MIME type inside.
			encrypt.setContent( handler.getContent(), handler.getContentType() );
			EncryptionAlgorithm ea = EncryptionAlgorithmHolder.getEncriptionAlgorithm( algorithm );
			encrypt.setEncryptionAlgorithm( ea.getAlgorithmID(), ea.getKeyLength() );
			encrypt.addRecipient( x509, AlgorithmID.rsaEncryption );

			// The envelope goes into a fresh MimeBodyPart, and setHeaders adds the S/MIME headers
			// to it. The part's DataHandler is returned, not the part itself.
			MimeBodyPart body = new MimeBodyPart();
			body.setContent( encrypt, encrypt.getContentType());
			encrypt.setHeaders( body );
			return body.getDataHandler();
		} catch ( Exception e ) {
			throw new EncryptException( Messages.getString("IaikSecureMailMessage.smime.encrypt.fail"), e );
		}
	}

	/**
	 * Signs with the sender's private key and attaches every certificate found in the sender's
	 * PKCS#12 store. The key is requested twice, once here and once in
	 * getCertificateFromPrivateKey. KeyManager caches it per address and password, so the second
	 * request returns the cached entry when the password is unchanged.
	 */
	public DataHandler doSign() throws Exception {
		String sender = getFrom();

		PKCS12 pkcs12 = getPrivateKey( sender );

		X509Certificate x509 = getCertificateFromPrivateKey( sender );

		KeyBag keyBag = pkcs12.getKeyBag();
		java.security.PrivateKey privateKey = keyBag.getPrivateKey();

		CertificateBag[] certBags = pkcs12.getCertificateBags();
		X509Certificate[] certs = CertificateBag.getCertificates( certBags );

		try {
			DataHandler handler = getDataHandler();
			// With false, IAIK produces an explicit (multipart/signed) signature, so the signed
			// content stays readable as plain MIME.
			SignedContent signed = new SignedContent( false );
			signed.checkForSMimeParts( false );
			signed.setDataHandler( handler );
			signed.addSigner( privateKey, x509 );
			signed.setCertificates( certs );

			MimeBodyPart parent = new MimeBodyPart();
			parent.setContent( signed, signed.getContentType() );
			signed.setHeaders( parent );
			return parent.getDataHandler();
		} catch ( Exception e ) {
			throw new SignException( Messages.getString("IaikSecureMailMessage.smime.sign.fail"), e );
		}
	}

	/**
	 * The content must already be an IAIK EncryptedContent. Any other type raises
	 * IllegalStateException inside the try and surfaces as a DecryptException.
	 */
	public DataHandler doDecrypt() throws Exception {
		String recipient = getRecipient();

		PKCS12 pkcs12 = getPrivateKey( recipient );

		try {
			EncryptedContent encrypt = getEncryptedContent();

			X509Certificate x509 = getCertificateFromPrivateKey( recipient );
			// The index selects which recipient entry was encrypted for the certificate stored
			// with this private key. decryptSymmetricKey uses it to choose which wrapped key to
			// open.
			int recipientInfoIndex = encrypt.getRecipientInfoIndex( x509 );

			KeyBag keyBag = pkcs12.getKeyBag();
			java.security.PrivateKey privateKey = keyBag.getPrivateKey();
			encrypt.decryptSymmetricKey( privateKey, recipientInfoIndex );
			DataHandler dh = encrypt.getDataHandler();
			encrypt.getContent();
			return dh;
		} catch ( Exception e ) {
			throw new DecryptException( Messages.getString("IaikSecureMailMessage.smime.decrypt.fail"), e );
		}
	}

	/**
	 * The content must already be an IAIK SignedContent. verify returns the signer certificate,
	 * and the inner DataHandler is returned. When auto-install is on, the key manager decides
	 * whether that certificate is stored.
	 */
	public DataHandler doVerify() throws Exception {
		String sender = getFrom();

		try {
			SignedContent signed = getSignedContent();
			X509Certificate senderCert = signed.verify();

			// The null check keeps storeKey from reading a subject from a missing certificate.
			if ( isPublicKeyAutoInstallEnabled() && senderCert != null ) {
				if ( shouldInstallKey( sender, senderCert ) ) {
					storeKey(senderCert);
				}
			}
			return signed.getDataHandler();
		} catch ( Exception e ) {
			throw new VerifyException( Messages.getString("IaikSecureMailMessage.smime.verify.fail"), e );
		}
	}

	// private methods
	private PKCS12 getPrivateKey( String address ) throws Exception {
		// The authentication context supplies both the address used as the cache key and the
		// password. The stored key must hold an IAIK PKCS12 object, or the cast throws
		// ClassCastException.
		AuthenticationContext auth = getAuthenticationContext( address );

		KeyManager manager = getKeyManager();
		PrivateKey key = manager.getPrivateKey( auth.getAddress(), auth.getPassword() );
		return (PKCS12)key.getKey();
	}

	private X509Certificate getCertificateFromPrivateKey( String address ) throws Exception {
		AuthenticationContext auth = getAuthenticationContext( address );

		KeyManager manager = getKeyManager();
		PrivateKey key = manager.getPrivateKey( auth.getAddress(), auth.getPassword() );
		return (X509Certificate)key.getCertificate();
	}

	/**
	 * Uses the raw address without an authentication context, because the public certificate needs
	 * no password. KeyManager throws if no key is found.
	 */
	private X509Certificate getPublicKey( String address ) throws Exception {
		KeyManager manager = getKeyManager();
		PublicKey key = manager.getPublicKey( address );
		return (X509Certificate)key.getKey();
	}

	/**
	 * Accepts only content that the handler already returns as an EncryptedContent. Otherwise the
	 * exception message names both the expected class and the actual class.
	 */
	private EncryptedContent getEncryptedContent() throws Exception {
		DataHandler handler = getDataHandler();
		Object content = handler.getContent();

		if ( content instanceof EncryptedContent ) {
			return (EncryptedContent)content;
		} else {
			throw new IllegalStateException( Messages.getString("IaikSecureMailMessage.content.type.unknown", EncryptedContent.class.getName(), content.getClass().getName()));
		}
	}

	private SignedContent getSignedContent() throws Exception {
		DataHandler handler = getDataHandler();
		Object content = handler.getContent();

		if ( content instanceof SignedContent ) {
			return (SignedContent)content;
		} else {
			throw new IllegalStateException( Messages.getString("IaikSecureMailMessage.content.type.unknown", SignedContent.class.getName(),
					content.getClass().getName()));
		}
	}

	private boolean shouldInstallKey( String address, X509Certificate x509 ) throws Exception {
		KeyManager manager = getKeyManager();
		return manager.shouldInstallPublicKey( address, x509 );
	}

	/**
	 * The certificate is stored under the e-mail RDN of its subject, not under the message's From
	 * address. The cast assumes the subject DN is an IAIK Name.
	 */
	private synchronized void storeKey( X509Certificate x509 ) throws Exception {
		KeyManager manager = getKeyManager();

		Name name = (Name)x509.getSubjectDN();
		String email = name.getRDN( IaikPublicKey.EMAIL );

		manager.storePublicKey( email, x509 );
	}

	private static class IaikDataHandlerUtil {
	}

	private DataHandler getIaikDataHandler() throws Exception {
		return null;
	}

	/**
	 * Pairs an IAIK cipher identifier with the key length in bits requested from EncryptedContent.
	 */
	private interface EncryptionAlgorithm {
		AlgorithmID getAlgorithmID();

		int getKeyLength();
	}

	/**
	 * Maps the configured name to its cipher settings. Because this is a plain HashMap, names must
	 * match exactly, including case.
	 */
	private static class EncryptionAlgorithmHolder {
		private static final Map map = new HashMap();

		static {
			map.put("DES-EDE3", new DES_EDE3() );
			map.put("DES", new DES() );
			map.put("RC2-128", new RC2_128() );
			map.put("RC2-64", new RC2_64() );
			map.put("RC2-40", new RC2_40() );
		}

		static EncryptionAlgorithm getEncriptionAlgorithm( String algorithm ) {
			EncryptionAlgorithm ea = (EncryptionAlgorithm)map.get( algorithm );
			if ( ea == null ) throw new IllegalArgumentException( Messages.getString("IaikSecureMailMessage.smime.algorithm.not.support", algorithm ));
			return ea;
		}
	}

	private static class DES_EDE3 implements EncryptionAlgorithm {
		public AlgorithmID getAlgorithmID() {
			// Each call returns a clone of the shared IAIK constant instead of the constant
			// itself; every entry below does the same.
			return (AlgorithmID)(AlgorithmID.des_EDE3_CBC).clone();
		}

		public int getKeyLength() {
			// 192 bits is the three-key size counted with parity bits.
			return 192;
		}
	}

	private static class DES implements EncryptionAlgorithm {
		public AlgorithmID getAlgorithmID() {
			return (AlgorithmID)(AlgorithmID.des_CBC).clone();
		}

		public int getKeyLength() {
			return 56;
		}
	}

	/**
	 * The three RC2 entries share one cipher identifier and differ only in key length; for
	 * example, RC2-40 requests a 40-bit key.
	 */
	private static class RC2_128 implements EncryptionAlgorithm {
		public AlgorithmID getAlgorithmID() {
			return (AlgorithmID)(AlgorithmID.rc2_CBC).clone();
		}

		public int getKeyLength() {
			return 128;
		}
	}

	private static class RC2_64 implements EncryptionAlgorithm {
		public AlgorithmID getAlgorithmID() {
			return (AlgorithmID)(AlgorithmID.rc2_CBC).clone();
		}

		public int getKeyLength() {
			return 64;
		}
	}

	private static class RC2_40 implements EncryptionAlgorithm {
		public AlgorithmID getAlgorithmID() {
			return (AlgorithmID)(AlgorithmID.rc2_CBC).clone();
		}

		public int getKeyLength() {
			return 40;
		}
	}
}
