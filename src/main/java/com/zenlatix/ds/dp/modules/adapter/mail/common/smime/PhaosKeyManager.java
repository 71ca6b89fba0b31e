/*
 * Implements KeyManager with the Phaos library: private keys are PhaosPrivateKey objects, and
 * public keys are PhaosPublicKey objects holding X509 certificates. Every hook that receives a key
 * object accepts only an X509 and throws AssertionException for anything else. An incoming
 * certificate is matched to an installed key through the email in its subject. toPublicKey reads
 * either a single certificate or a PKCS#7 bundle from a MIME part and wraps it as a store-mode key
 * of type p7b.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.phaos.cert.PKCS7;
import com.phaos.cert.X500Name;
import com.phaos.cert.X509;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyManagementException;
import java.security.cert.CertificateExpiredException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.function.Supplier;

import javax.activation.DataHandler;
import javax.mail.internet.ContentType;

/**
 * {@link KeyManager}の実装クラス. <br>
 * Phaosの鍵に対応する.
 * 
 * 
 */
final class PhaosKeyManager extends KeyManager {

	/**
	 * Yields a new SimpleDateFormat on each call, since one instance must not be shared between
	 * threads.
	 */
	private static final Supplier<SimpleDateFormat> DATE_FORMAT_SUPPLIER = () -> new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	PhaosKeyManager(final OperationContext ctx) {
		super(ctx);
	}

	// overrides
	protected PrivateKey doGetPrivateKey(final String address,
			final String password) throws Exception {
		return new PhaosPrivateKey(address, password, getComponentContext());
	}

	// overrides
	protected PublicKey doGetPublicKey(final String address) throws Exception {
		return new PhaosPublicKey(address, getComponentContext());
	}

	// overrides
	protected boolean existsPublicKey(final Object key) throws Exception {
		if (key instanceof X509) {
			final X509 x509 = (X509) key;
			final X500Name x509Name = x509.getSubject();
			final String email = x509Name.getEmail();
			try {
				// Goes through the manager cache, so the lookup uses the certificate's subject
				// email rather than the address the caller passed.
				final PublicKey publicKey = getPublicKey(email);
				final X509 installedX509 = (X509) publicKey.getKey();
				if (installedX509 == null) {
					return false;
				}
				return installedX509.equals(x509);
			} catch (KeyManagementException kme) {
				return false;
			} catch (CertificateExpiredException cee) {
				return false;
			}
		}
		throw new AssertionException("public key can not be "
				+ X509.class.getName());
	}

	// overrides
	protected boolean isNewPublicKey(final Object key) throws Exception {
		if (key instanceof X509) {
			final X509 x509 = (X509) key;
			final X500Name x509Name = x509.getSubject();
			final String email = x509Name.getEmail();
			// Unlike in existsPublicKey, a failed lookup here propagates to the caller.
			final PublicKey publicKey = getPublicKey(email);
			final X509 installedX509 = (X509) publicKey.getKey();
			if (installedX509 == null) {
				// 通常は発生しないはず
				return true;
			}
			// インストールされている公開鍵の有効期間の開始日時
			Date installedKeyBeforeDate = installedX509.getNotBeforeDate();
			// Both dates are formatted to whole seconds and parsed back in the default time zone.
			// For example, 10:00:00.900 installed and 10:00:00.100 new both become 10:00:00,
			// compare as 0, and the key is not treated as newer.
			final SimpleDateFormat format = DATE_FORMAT_SUPPLIER.get();
			String str = format.format(installedKeyBeforeDate);
			// Formatting and parsing back drops milliseconds.
			installedKeyBeforeDate = format.parse(str);
			// インストールしようとしている公開鍵の有効期間の開始日時
			Date x509BeforeDate = x509.getNotBeforeDate();
			str = format.format(x509BeforeDate);
			x509BeforeDate = format.parse(str);
			return x509BeforeDate.compareTo(installedKeyBeforeDate) > 0;
		}
		throw new AssertionException("public key can not be "
				+ X509.class.getName());
	}

	// overrides
	protected boolean isValidKey(final Object key) {
		if (key instanceof X509) {
			final Date now = new Date();

			final X509 x509 = (X509) key;
			final Date beforeDate = x509.getNotBeforeDate();
			final Date afterDate = x509.getNotAfterDate();
			// Both bounds are exclusive, so a key exactly at its notBefore or notAfter instant
			// counts as invalid.
			return (now.after(beforeDate) && now.before(afterDate));
		}
		throw new AssertionException("public key can not be "
				+ X509.class.getName());
	}

	// overrides
	protected void doStorePublicKey(final String address, final Object key)
			throws Exception {
		if (key instanceof X509) {
			// Always stored as p7b, whatever format the certificate arrived in.
			PhaosPublicKey publicKey = new PhaosPublicKey(address, key,
					new KeyType(KeyType.EXT_P7B), getComponentContext());
			publicKey.storeKey();
		} else {
			throw new AssertionException("public key can not be "
					+ X509.class.getName());
		}
	}

	// overrides
	public PublicKey toPublicKey(final DataHandler handler) throws Exception {
		if (handler == null) {
			throw new IllegalArgumentException("handler can not be null.");
		}
		final ContentType ct = new ContentType(handler.getContentType());
		// A single certificate is parsed as X509 and a PKCS#7 type as a bundle; any other type
		// throws IllegalStateException.
		if (ct.match(X_X509_CA_CERT) || ct.match(PKIX_CERT)) {
			return toPublicKeyForX509(handler);
		} else if (ct.match(X_PKCS7_CERTIFICATES)) {
			return toPublicKeyForPKCS7(handler);
		}
		throw new IllegalStateException(
				"this content can not be public key content. : " + ct);
	}

	private PublicKey toPublicKeyForX509(final DataHandler handler)
			throws Exception {
		Assert.notNull(handler, "handler");
		InputStream in = null;
		try {
			in = handler.getInputStream();
			// The stream is closed in finally, even when parsing throws.
			final X509 x509 = new X509(in);
			final X500Name x509Name = x509.getSubject();
			final String email = x509Name.getEmail();
			return new PhaosPublicKey(email, x509, new KeyType(KeyType.EXT_P7B),
					getComponentContext());
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private PublicKey toPublicKeyForPKCS7(final DataHandler handler)
			throws Exception {
		Assert.notNull(handler, "handler");
		InputStream in = null;
		try {
			in = handler.getInputStream();
			final PKCS7 pkcs7 = new PKCS7(in);
			// A null or empty certificate list throws KeyException; otherwise only the first
			// certificate is used and the rest are ignored.
			Vector v = pkcs7.getCertificates();
			if (v == null || v.size() <= 0) {
				throw new KeyException(Messages
						.getString("PhaosKeyManager.attached.key.public.no.certificate.info"));
			}
			Object obj = v.elementAt(0);
			// A first element that is not an X509 throws InvalidKeyException, with both class
			// names in the message.
			if (!(obj instanceof X509)) {
				throw new InvalidKeyException(Messages.getString("PhaosKeyManager.key.public.type.illegal", X509.class.getName(), obj.getClass().getName()));
			}
			final X509 x509 = (X509) obj;
			final X500Name x509Name = x509.getSubject();
			final String email = x509Name.getEmail();
			return new PhaosPublicKey(email, x509, new KeyType(KeyType.EXT_P7B),
					getComponentContext());
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
