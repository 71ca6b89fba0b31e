/*
 * Loads, checks and stores a correspondent's X.509 certificate kept as a file through FileManager,
 * in either raw X.509 or PKCS#7 list form as set by the KeyInfo type. doGetKey reads the file,
 * verify checks the validity dates and reports failures with a readable name and date range, and
 * doStoreKey writes the certificate back in the form the type names. EMAIL is the subject
 * attribute other classes in this package use to match certificates to addresses.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;
import iaik.pkcs.PKCS7CertList;
import iaik.x509.X509Certificate;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

final class IaikPublicKey extends PublicKey{

	final static ObjectID EMAIL = ObjectID.emailAddress;
	final static ObjectID CN = ObjectID.commonName;

	/**
	 * Full date and time in the default locale, used only to print the validity bounds in verify's
	 * error messages.
	 */
	private final DateFormat format = DateFormat.getDateTimeInstance(
		DateFormat.FULL, DateFormat.FULL, Locale.getDefault());

	private LoggingContext log;
	
	IaikPublicKey(String address, OperationContext ctx)throws Exception{
		super(address, ctx);
		this.log = ctx.log();
	}

	IaikPublicKey(String address, Object key, KeyType type, OperationContext ctx)throws Exception{
		super(address, key, type, ctx);
		this.log = ctx.log();
	}

	/**
	 * Reads the file named by KeyInfo and decodes it by type; types other than X509 and PKCS7
	 * throw AssertionException, and the stream is closed in every case.
	 */
	protected Object doGetKey()throws Exception{
		KeyInfo keyInfo = getKeyInfo();
		Assert.notNull(keyInfo, "KeyInfo"); //$NON-NLS-1$

		OperationContext ctx = getComponentContext();
		InputStream in = null;
		try{
			FileManager manager = ctx.getProxy(FileManager.class);

			in = manager.getInputStream(keyInfo.getPath());
			KeyType type = keyInfo.getType();
			switch(type.getType()){
				case KeyType.TYPE_X509 : {
					if(log.isDebugEnabled()){
						log.debug("key type is X509."); //$NON-NLS-1$
					}
					return new X509Certificate(in);
				}
				case KeyType.TYPE_PKCS7 : {
					if(log.isDebugEnabled()){
						log.debug("key type is PKCS7."); //$NON-NLS-1$
					}
					// Returns the first certificate whose subject email equals this key's address,
					// whatever its position, unlike IaikKeyManager.toPublicKeyForPKCS7, which
					// always takes entry zero; no match throws KeyException.
					PKCS7CertList pkcs7 = new PKCS7CertList(in);
					X509Certificate[] list = pkcs7.getCertificateList();
					int max = list.length;
					for(int i = 0; i < max; i++){
						X509Certificate x509 = list[i];
						Name name = (Name)x509.getSubjectDN();
						String email = name.getRDN(EMAIL);
						if(getAddress().equals(email)){
							return x509;
						}
					}
					throw new KeyException(
						Messages.getString("IaikPublicKey.key.public.no.certificate.info", getAddress())); //$NON-NLS-1$
				}
				default : {
					throw new AssertionException("not support type : " + type); //$NON-NLS-1$
				}
			}
		}finally{
			if(in != null){
				in.close();
			}
		}
	}

	protected void verify(Object obj)throws Exception{
		if(obj == null){
			throw new IllegalArgumentException("public key can not be null."); //$NON-NLS-1$
		}
		X509Certificate x509 = (X509Certificate)obj;
		Name name = (Name)x509.getSubjectDN();
		String cn = name.getRDN(CN);
		String email = name.getRDN(EMAIL);
		// Builds the text cn followed by the email in angle brackets, or cn plus a trailing space
		// when the subject has no email.
		String address = email == null ? "" : "<" + email + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		address = cn + " " + address; //$NON-NLS-1$

		Date before = x509.getNotBefore();
		Date after = x509.getNotAfter();

		// Validity is checked against the current time; either failure is rethrown as the same
		// exception type with a localized message carrying the display name and both bounds,
		// without the original exception as cause.
		try{
			x509.checkValidity();
		}catch (CertificateExpiredException cee){
			throw new CertificateExpiredException(Messages.getString(
				"IaikPublicKey.key.cert.verify.invalid.date", //$NON-NLS-1$
				address, format.format(before), format.format(after)));
		}catch (CertificateNotYetValidException cnve) {
			throw new CertificateNotYetValidException(Messages.getString(
				"IaikPublicKey.key.cert.verify.invalid.date", //$NON-NLS-1$
				address, format.format(before), format.format(after)));
		}
	}

	/**
	 * Writes the key from getKey to the KeyInfo path after calling createParentDirs. X509 writes
	 * the certificate encoding directly and PKCS7 wraps it as a one-element certificate list; the
	 * stream is flushed before close and closed even when the type is unsupported.
	 */
	protected void doStoreKey()throws Exception{
		X509Certificate x509 = (X509Certificate)getKey();

		KeyInfo keyInfo = getKeyInfo();
		String path = keyInfo.getPath();

		createParentDirs(path);

		OutputStream out = null;
		try{
			OperationContext ctx = getComponentContext();
			FileManager manager = ctx.getProxy(FileManager.class);

			out = manager.getOutputStream(path);
			KeyType keyType = keyInfo.getType();
			int type = keyType.getType();
			switch(type){
				case KeyType.TYPE_X509 : {
					x509.writeTo(out);
					break;
				}
				case KeyType.TYPE_PKCS7 : {
					PKCS7CertList pkcs7 = new PKCS7CertList();
					pkcs7.setCertificateList(new X509Certificate[]{ x509 });
					pkcs7.writeTo(out);
					break;
				}
				default : {
					throw new AssertionException("not support type : " + keyType); //$NON-NLS-1$
				}
			}
			if(log.isDebugEnabled()){
				log.debug("writing to " + path + "..."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			out.flush();
			if(log.isDebugEnabled()){
				log.debug("done."); //$NON-NLS-1$
			}
		}finally{
			if(out != null){
				out.close();
			}
		}
	}
}
