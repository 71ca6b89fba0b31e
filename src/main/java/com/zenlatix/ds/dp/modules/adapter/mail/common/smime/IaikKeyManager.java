/*
 * Implements the key manager's IAIK-specific hooks: it builds private and public key objects for
 * an address, compares a received X.509 certificate with the one already installed for the email
 * in its subject, and stores certificates. toPublicKey turns an attached certificate, either a
 * single X.509 or a PKCS#7 list, into an IaikPublicKey keyed by the certificate's subject email.
 * Each method that takes a raw key object accepts only X509Certificate and throws
 * AssertionException for anything else. Input streams opened from a DataHandler are closed in
 * finally blocks whether or not parsing succeeds.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.spi.OperationContext;

import iaik.asn1.structures.Name;
import iaik.pkcs.PKCS7CertList;
import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.security.KeyException;
import java.security.KeyManagementException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.activation.DataHandler;
import javax.mail.internet.ContentType;

final class IaikKeyManager extends KeyManager{

	/**
	 * Second-precision pattern used by isNewPublicKey: formatting a date and parsing it back keeps
	 * only year through seconds, dropping milliseconds.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //$NON-NLS-1$

	IaikKeyManager(OperationContext ctx) {
		super(ctx);
	}

	protected PrivateKey doGetPrivateKey(String address, String password)throws Exception{
		return new IaikPrivateKey(address, password, getComponentContext());
	}

	protected PublicKey doGetPublicKey(String address)throws Exception{
		return new IaikPublicKey(address, getComponentContext());
	}

	/**
	 * Reports whether the given certificate equals the one installed for the email in its subject.
	 * A null installed key, or a lookup that throws KeyManagementException or
	 * CertificateExpiredException, counts as not installed; other exceptions propagate.
	 */
	protected boolean existsPublicKey(Object key)throws Exception{
		if(key instanceof X509Certificate){
			X509Certificate x509 = (X509Certificate)key;
			Name name = (Name)x509.getSubjectDN();
			String email = name.getRDN(IaikPublicKey.EMAIL);

			try {
				PublicKey publicKey = getPublicKey(email);

				X509Certificate installedX509 = (X509Certificate)publicKey.getKey();
				if(installedX509 == null){
					return false;
				}

				return installedX509.equals(x509);

			} catch (KeyManagementException kme) {
				return false;
			} catch (CertificateExpiredException cee){
				return false;
			}
		}else{
			throw new AssertionException("public key can not be " //$NON-NLS-1$
				+ X509Certificate.class.getName());
		}
	}

	/**
	 * Treats a certificate as new when its notBefore date is later than the installed one's at
	 * whole-second precision, and as new when nothing is installed. Unlike existsPublicKey, lookup
	 * exceptions are not caught here.
	 */
	protected boolean isNewPublicKey(Object key)throws Exception{
		if(key instanceof X509Certificate){
			X509Certificate x509 = (X509Certificate)key;
			Name name = (Name)x509.getSubjectDN();
			String email = name.getRDN(IaikPublicKey.EMAIL);
			PublicKey publicKey = getPublicKey(email);
			X509Certificate installedX509 = (X509Certificate)publicKey.getKey();
			if(installedX509 == null){
				return true;
			}

			// if generated date of a new key is the same as an installed key,
			// the comparison must not be affected by milliseconds,
			// so cut millisecond unit
			Date installedKeyBeforeDate = installedX509.getNotBefore();
			String str = format.format(installedKeyBeforeDate);
			installedKeyBeforeDate = format.parse(str);

			Date x509BeforeDate = x509.getNotBefore();
			str = format.format(x509BeforeDate);
			x509BeforeDate = format.parse(str);

			// Strictly greater: installed 10:00:00.200 and incoming 10:00:00.900 both truncate to
			// 10:00:00, so compareTo gives 0 and the key is not new, while an incoming 10:00:01
			// gives 1 and it is.
			return (x509BeforeDate.compareTo(installedKeyBeforeDate) > 0);
		}else{
			throw new AssertionException("public key can not be " //$NON-NLS-1$
				+ X509Certificate.class.getName());
		}
	}

	/**
	 * Checks the validity period against the current time; an expired or not-yet-valid certificate
	 * returns false, while a non-certificate throws AssertionException, which the catch clauses do
	 * not cover.
	 */
	protected boolean isValidKey(Object key){
		try{
			if(key instanceof X509Certificate){
				X509Certificate x509 = (X509Certificate)key;
				x509.checkValidity();
				return true;
			}else{
				throw new AssertionException("public key can not be " //$NON-NLS-1$
					+ X509Certificate.class.getName());
			}

		}catch (CertificateExpiredException cee){
			return false;
		} catch (CertificateNotYetValidException cnve) {
			return false;
		}
	}

	/**
	 * Wraps the certificate in an IaikPublicKey of key type p7b under the given address and lets
	 * it write itself through storeKey.
	 */
	protected void doStorePublicKey(String address, Object key)throws Exception{
		if(key instanceof X509Certificate){
			KeyType type = new KeyType("p7b"); //$NON-NLS-1$
			IaikPublicKey publicKey =
				new IaikPublicKey(address, key, type, getComponentContext());
			publicKey.storeKey();
		}else{
			throw new AssertionException("public key can not be " //$NON-NLS-1$
				+ X509Certificate.class.getName());
		}
	}

	/**
	 * Picks a parser by the handler's MIME content type: X_X509_CA_CERT and PKIX_CERT go to the
	 * single-certificate path and X_PKCS7_CERTIFICATES to the list path. Any other type is an
	 * IllegalStateException, and a null handler is an IllegalArgumentException.
	 */
	public PublicKey toPublicKey(DataHandler handler)throws Exception{
		if(handler == null){
			throw new IllegalArgumentException("handler can not be null."); //$NON-NLS-1$
		}
		ContentType ct = new ContentType(handler.getContentType());
		if(ct.match(X_X509_CA_CERT) || ct.match(PKIX_CERT)){
			return toPublicKeyForX509(handler);
		}else if(ct.match(X_PKCS7_CERTIFICATES)){
			return toPublicKeyForPKCS7(handler);
		}else{
			throw new IllegalStateException(
				"this content can not be public key content. : " + ct); //$NON-NLS-1$
		}
	}

	/**
	 * Parses one certificate from the stream and keys the result by its subject email; the p7b key
	 * type is used here as well, the same as for PKCS#7 input.
	 */
	private PublicKey toPublicKeyForX509(DataHandler handler)throws Exception{
		Assert.notNull(handler, "handler"); //$NON-NLS-1$

		InputStream in = null;
		try{
			in = handler.getInputStream();

			X509Certificate x509 = new X509Certificate(in);
			Name name = (Name)x509.getSubjectDN();
			String email = name.getRDN(IaikPublicKey.EMAIL);

			KeyType type = new KeyType("p7b"); //$NON-NLS-1$
			return new IaikPublicKey(email, x509, type, getComponentContext());
		}finally{
			if(in != null){
				in.close();
			}
		}
	}

	private PublicKey toPublicKeyForPKCS7(DataHandler handler)throws Exception{
		Assert.notNull(handler, "handler"); //$NON-NLS-1$

		InputStream in = null;
		try{
			in = handler.getInputStream();

			PKCS7CertList pkcs7 = new PKCS7CertList(in);
			X509Certificate[] list = pkcs7.getCertificateList();
			// Other certificates in the list are ignored, and an empty or missing list ends in
			// KeyException.
			if(list != null && list.length > 0){
				// 첫번째 인증서가 사용자의 것
				X509Certificate x509 = list[0];
				Name name = (Name)x509.getSubjectDN();
				String email = name.getRDN(IaikPublicKey.EMAIL);

				KeyType type = new KeyType("p7b"); //$NON-NLS-1$
				return new IaikPublicKey(email, x509, type, getComponentContext());
			}else{
				throw new KeyException(
					Messages.getString("IaikKeyManager.attached.key.public.no.certificate.info")); //$NON-NLS-1$
			}
		}finally{
			if(in != null){
				in.close();
			}
		}
	}
}
