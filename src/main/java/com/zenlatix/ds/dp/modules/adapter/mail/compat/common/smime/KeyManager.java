/*
 * Front end for key storage that caches private and public keys per address in synchronized maps.
 * Loading, storing and key checks are left to subclasses. A cached private key is reused only when
 * the password matches the one it was loaded with; otherwise it is reloaded and replaces the
 * entry. Storing a public key first deletes the file of any cached key for that address and evicts
 * it, so the next lookup reloads from storage. Certificate attachments are recognized by three
 * MIME types.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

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

public abstract class KeyManager {
	protected static final ContentType X_PKCS7_CERTIFICATES;

	protected static final ContentType X_X509_CA_CERT;

	protected static final ContentType PKIX_CERT;

	/**
	 * Filled by the static block below and then copied into PUBLIC_KEY_MIME_TYPE. That array's
	 * initializer comes after the block in source order, so the list already holds all three types
	 * when it is copied.
	 */
	private static final List publicKeyMimeTypeList = new ArrayList();
	static {
		try {
			X_PKCS7_CERTIFICATES = new ContentType(
			"application/x-pkcs7-certificates");
			X_X509_CA_CERT = new ContentType(
			"application/x-x509-ca-cert");
			PKIX_CERT = new ContentType(
			"application/pkix-cert");
			publicKeyMimeTypeList.add( X_PKCS7_CERTIFICATES );
			publicKeyMimeTypeList.add( X_X509_CA_CERT );
			publicKeyMimeTypeList.add( PKIX_CERT );
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}
	private static final ContentType[] PUBLIC_KEY_MIME_TYPE = (ContentType[])publicKeyMimeTypeList.toArray(new ContentType[0] );

	private final OperationContext ctx;
	private final Map privateKeyMap;
	private final Map publicKeyMap;

	protected KeyManager(OperationContext ctx) {
		if ( ctx == null ) {
			throw new IllegalArgumentException( "context can not be null.");
		}
		this.ctx = ctx;
		// Each single map call is synchronized, but a get followed by a put is not atomic. Two
		// threads may both load the same key, and the later put wins.
		privateKeyMap = Collections.synchronizedMap(new HashMap());
		publicKeyMap = Collections.synchronizedMap(new HashMap());
	}

	protected OperationContext getOperationContext() {
		return ctx;
	}

	// if password of same address not equals previous requested password,
	// then this method try to get key with given password.
	public PrivateKey getPrivateKey(String address, String password)
	throws Exception {

		// try to get cached key from map.
		PrivateKey key = (PrivateKey)privateKeyMap.get( address );
		// Two null passwords count as equal. For example, a key cached with "a" is returned for
		// "a", while a request with "b" or null reloads it.
		if ( key != null ) {
			String previousPassword = key.getPassword();
			if ( previousPassword == null && password == null ||
					previousPassword != null && previousPassword.equals( password ) ) {
				return key;
			}
		}

		// creates private key
		key = doGetPrivateKey( address, password );

		// if no key was found, then throw exception.
		if ( key == null ) {
			throw new KeyManagementException(Messages.getString("KeyManager.key.private.not.found", address));
		}

		// cache it.
		privateKeyMap.put( address, key );

		return key;
	}

	protected abstract PrivateKey doGetPrivateKey( String address, String password)
	throws Exception;

	/**
	 * A null from doGetPublicKey becomes KeyManagementException and is never cached.
	 */
	public PublicKey getPublicKey( String address ) throws Exception {
		PublicKey key = (PublicKey)publicKeyMap.get( address );
		if ( key == null ) {
			key = doGetPublicKey(address);

			if ( key == null ) {
				throw new KeyManagementException(Messages.getString("KeyManager.key.public.not.found", address));
			}

			publicKeyMap.put( address, key );
		}
		return key;
	}


	protected abstract PublicKey doGetPublicKey( String address) throws Exception;


	protected abstract boolean existsPublicKey( Object key ) throws Exception;
	protected abstract boolean isNewPublicKey( Object key ) throws Exception;
	protected abstract boolean isValidKey( Object key ) throws Exception;

	// removes the cached public key for the address before storing the new one.
	public void storePublicKey( String address, Object key ) throws Exception {
		PublicKey publicKey = (PublicKey)publicKeyMap.get( address );
		// Only a key already cached for this address is deleted here; a stored file that is not
		// cached is not removed by this method.
		if ( publicKey != null && publicKey.exists() ) {
			publicKey.remove();
			if ( Res.boot().isDebugEnabled() ) {
				Res.boot().debug("public key removed.: " + publicKey.getKeyInfo().getPath() );
			}
		}
		publicKeyMap.remove( address );

		doStorePublicKey(address, key);
	}

	protected abstract void doStorePublicKey( String address, Object key ) throws Exception;

	public abstract PublicKey toPublicKey(DataHandler handler) throws Exception;

	public boolean isPublicKey(DataHandler handler) throws ParseException {
		if ( handler == null ) {
			throw new IllegalArgumentException( "handler can not be null." );
		}

		// ContentType.match compares only the primary type and subtype, so application/pkix-cert;
		// name=a.cer counts as a match. A malformed type throws ParseException.
		ContentType contentType = new ContentType( handler.getContentType() );

		for ( int i=0; i<PUBLIC_KEY_MIME_TYPE.length; i++ ) 	{
			if ( contentType.match(PUBLIC_KEY_MIME_TYPE[i]) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A valid key is installed when no key exists yet, or when one exists and isNewPublicKey
	 * reports the key as new. An invalid key is never installed; the warning is logged only when
	 * it would have been new.
	 */
	public boolean shouldInstallPublicKey(String address, Object key ) throws Exception {
		if ( isValidKey(key) ) {
			if( existsPublicKey(key) ) {
				return isNewPublicKey( key );
			} else {
				if ( Res.boot().isDebugEnabled() ) {
					Res.boot().debug("the public key for " + address + " already installed." );
				}
				return true;
			}
		} else {
			if ( isNewPublicKey( key ) ) {
				Res.boot().fwarn( Messages.getString("KeyManager.smime.public.key.not.installed", address));
			}
			return false;
		}
	}
}
