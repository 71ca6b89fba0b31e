/*
 * Loads an address's private key from a password-protected PKCS#12 file read through FileManager,
 * and finds the certificate in it whose subject email matches the key's address.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.X509Certificate;

import java.io.InputStream;

final class IaikPrivateKey extends PrivateKey{

	IaikPrivateKey(String address, String password, OperationContext ctx)throws Exception{
		super(address, password, ctx);
	}

	/**
	 * Only KeyType.TYPE_PKCS12 is accepted: the file at the KeyInfo path is parsed and decrypted
	 * with the stored password, so a wrong password fails here. Other types throw
	 * AssertionException, and the stream is closed either way.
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
				case KeyType.TYPE_PKCS12 : {
					PKCS12 pkcs12 = new PKCS12(in);
					pkcs12.decrypt(getPassword().toCharArray());
					return pkcs12;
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

	/**
	 * Only rejects null; no further checks are made on the private key object.
	 */
	protected void verify(Object obj)throws Exception{
		if(obj == null){
			throw new IllegalArgumentException("private key can not be null."); //$NON-NLS-1$
		}
	}

	/**
	 * Scans the certificate bags in order and returns the first whose subject email equals the
	 * address under case-sensitive String.equals. No match, including an empty bag array, throws
	 * IllegalStateException.
	 */
	protected Object getCertificate()throws Exception{
		PKCS12 pkcs12 = (PKCS12)getKey();
		String address = getAddress();

		CertificateBag[] certBags = pkcs12.getCertificateBags();
		int max = certBags.length;
		for(int i = 0; i < max; i++){
			X509Certificate x509 = certBags[i].getCertificate();
			Name name = (Name)x509.getSubjectDN();
			String email = name.getRDN(IaikPublicKey.EMAIL);
			if(address.equals(email)){
				return x509;
			}
		}
		throw new IllegalStateException(
			Messages.getString("IaikPrivateKey.key.public.no.certificate.info", address)); //$NON-NLS-1$
	}
}
