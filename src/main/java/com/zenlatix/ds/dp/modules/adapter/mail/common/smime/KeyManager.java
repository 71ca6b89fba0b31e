/*
 * Manages S/MIME private and public keys per mail address and caches the loaded key objects in two
 * synchronized maps keyed by address. Subclasses supply loading, storing and certificate
 * comparison through the abstract hooks. The public getters look in the cache first and fall back
 * to the hooks, throwing KeyManagementException when a hook returns null. storePublicKey deletes
 * the current file and drops the cache entry before delegating, so the next getPublicKey reloads
 * from storage. isPublicKey and shouldInstallPublicKey let callers decide whether a MIME part
 * carries a certificate worth installing.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * S/MIMEの暗号鍵を管理するクラス.
 * 
 * 
 */
public abstract class KeyManager {
	
	/**
	 * Shared content types that subclasses match against in toPublicKey.
	 */
	protected static final ContentType X_PKCS7_CERTIFICATES;

	protected static final ContentType X_X509_CA_CERT;
	
	protected static final ContentType PKIX_CERT;

	private static final List publicKeyMimeTypeList = new ArrayList();
	
	/**
	 * Copied once from publicKeyMimeTypeList at class load; isPublicKey checks a part against
	 * exactly these three types.
	 */
	private static final ContentType[] PUBLIC_KEY_MIME_TYPE;
	
	static {
		try {
			X_PKCS7_CERTIFICATES = new ContentType("application/x-pkcs7-certificates");
			X_X509_CA_CERT = new ContentType("application/x-x509-ca-cert");
			PKIX_CERT = new ContentType("application/pkix-cert");
			
			publicKeyMimeTypeList.add(new ContentType("application/x-pkcs7-certificates"));
			publicKeyMimeTypeList.add(new ContentType("application/x-x509-ca-cert"));
			publicKeyMimeTypeList.add(new ContentType("application/pkix-cert"));
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
		PUBLIC_KEY_MIME_TYPE = (ContentType[])publicKeyMimeTypeList.toArray(new ContentType[0]);
	}

	private final OperationContext ctx;

	private final Map privateKeyMap;

	private final Map publicKeyMap;

	private final LoggingContext log;

	protected KeyManager(final OperationContext ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("context can not be null.");
		}
		this.ctx = ctx;
		this.log = ctx.log();
		// Each single get, put or remove is synchronized on its map.
		this.privateKeyMap = Collections.synchronizedMap(new HashMap());
		this.publicKeyMap = Collections.synchronizedMap(new HashMap());
	}

	protected OperationContext getComponentContext() {
		return this.ctx;
	}

	public PrivateKey getPrivateKey(final String address, final String password)
			throws Exception {
		// A cached private key is reused only when its password equals the requested one, with two
		// nulls counting as equal. For example, a key cached with "a" and requested with "b" leads
		// to a new load, and on success the "b" key replaces the cached one.
		PrivateKey key = (PrivateKey) this.privateKeyMap.get(address);
		if (key != null) {
			String previousPassword = key.getPassword();
			if (previousPassword == null ? password == null
					: previousPassword.equals(password)) {
				return key;
			}
		}

		key = this.doGetPrivateKey(address, password);
		if (key == null) {
			throw new KeyManagementException(Messages.getString(
					"KeyManager.key.private.not.found", address));
		}
		this.privateKeyMap.put(address, key);
		return key;
	}

	/**
	 * このアドレスの秘密鍵を返す.
	 * 
	 * @param address
	 *            メールアドレス
	 * @param password
	 * @return 秘密鍵
	 * @throws Exception
	 */
	protected abstract PrivateKey doGetPrivateKey(String address,
			String password) throws Exception;

	public PublicKey getPublicKey(final String address) throws Exception {
		// Public keys are cached by address alone and stay cached until storePublicKey removes
		// them.
		PublicKey key = (PublicKey) this.publicKeyMap.get(address);
		if (key == null) {
			key = this.doGetPublicKey(address);
			if (key == null) {
				throw new KeyManagementException(Messages.getString(
						"KeyManager.key.public.not.found", address));
			}
			this.publicKeyMap.put(address, key);
		}
		return key;
	}

	protected abstract PublicKey doGetPublicKey(final String address)
			throws Exception;

	protected abstract boolean existsPublicKey(Object key) throws Exception;

	protected abstract boolean isNewPublicKey(Object key) throws Exception;

	protected abstract boolean isValidKey(Object key) throws Exception;

	public void storePublicKey(final String address, final Object key)
			throws Exception {
		// The old file is deleted and the cache entry cleared before doStorePublicKey runs, so if
		// storing fails, the old key is already gone.
		final PublicKey publicKey = (PublicKey) this.publicKeyMap.get(address);
		if (publicKey != null && publicKey.exists()) {
			publicKey.remove();
			if (this.log.isDebugEnabled()) {
				this.log.debug("public key removed.: "
						+ publicKey.getKeyInfo().getPath());
			}
		}
		this.publicKeyMap.remove(address);
		this.doStorePublicKey(address, key);
	}

	protected abstract void doStorePublicKey(final String address,
			final Object key) throws Exception;

	public abstract PublicKey toPublicKey(final DataHandler handler)
			throws Exception;

	public boolean isPublicKey(final DataHandler handler)
			throws ParseException {
		if (handler == null) {
			throw new IllegalArgumentException("handler can not be null.");
		}
		// ContentType.match compares only the primary and sub types, so "application/pkix-cert;
		// name=a.cer" still matches.
		final ContentType contentType = new ContentType(
				handler.getContentType());
		for (int i = 0; i < PUBLIC_KEY_MIME_TYPE.length; i++) {
			if (contentType.match(PUBLIC_KEY_MIME_TYPE[i])) {
				return true;
			}
		}
		return false;
	}

	public boolean shouldInstallPublicKey(final String address, final Object key)
			throws Exception {
		// A valid key already present is installed only if newer; a valid key not yet present is
		// always installed; an invalid key is never installed, and a warning is logged when it is
		// newer than the installed one.
		if (this.isValidKey(key)) {
			if (this.existsPublicKey(key)) {
				return this.isNewPublicKey(key);
			}
			if (this.log.isDebugEnabled()) {
				this.log.debug("the public key for " + address
						+ " already installed.");
			}
			return true;
		}
		if (this.isNewPublicKey(key)) {
			this.log.fwarn(Messages.getString(
					"KeyManager.smime.public.key.not.installed", address));
		}
		return false;
	}
}
