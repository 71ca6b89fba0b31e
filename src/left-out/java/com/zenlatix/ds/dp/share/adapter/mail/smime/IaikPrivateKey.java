/*
 * Private key backed by an IAIK PKCS12 file. The FileManager proxy reads the file at the key info
 * path, and the caller's password decrypts it. The certificate that goes with the key is the one
 * in the PKCS12 bags whose subject email equals this key's address. A null key object is rejected
 * by verify.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
import com.zenlatix.ds.dp.spi.OperationContext;

import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.X509Certificate;

import java.io.InputStream;

final class IaikPrivateKey extends PrivateKey {

	/**
	 * コンストラクタです。
	 * @param address メールアドレス
	 * @param password パスワード
	 * @param ctx コンポーネントコンテキスト
	 * @throws Exception 例外
	 */
	IaikPrivateKey( String address, String password, OperationContext ctx ) throws Exception {
		super( address, password, ctx );
	}
	
	/**
	 * 秘密鍵の実態を生成します。
	 * @return 秘密鍵の実態
	 * @throws Exception 例外
	 */
	@Override
    protected Object doGetKey() throws Exception {
	    final KeyInfo keyInfo = getKeyInfo();
	    Assert.notNull( keyInfo, "KeyInfo" );
	    
	    OperationContext ctx = getComponentContext();
	    
	    Object pkcs12 = null;
		InputStream in = null;
		try {
			// The file is opened through the FileManager proxy of the component context, using the
			// path from the key info. The stream is closed in finally whether or not decryption
			// succeeds.
			FileManager manager = ( FileManager )ctx.getProxy( FileManager.class );
			in = manager.getInputStream( keyInfo.getPath() );
			KeyType type = keyInfo.getType();
			switch( type.getType() ) {
				// Type 12 is the only type handled: the stream is parsed as PKCS12 and decrypted
				// with the password. Any other type raises AssertionException.
				case 12: {
				    pkcs12 = new PKCS12( in );
					( ( PKCS12 )pkcs12 ).decrypt( getPassword().toCharArray() );	
					break;
				}
				default: {
				    throw new AssertionException( "not support type : " + type );
				}
			}
		} finally {
			if( in != null ) {
				in.close();
			}
		}
		return pkcs12;
	}
	
	/**
	 * 秘密鍵がnullでないかチェックする。
	 * @param obj 秘密鍵
	 * @throws Exception 例外
	 */
	@Override
    protected void verify( Object obj ) throws Exception {
		if( obj == null ) {
			throw new IllegalArgumentException( "private key can not be null." );
		}
	}
	
	/**
	 * 鍵に含まれる証明書のうち、メールアドレスに一致する公開鍵証明書を返します。
	 * @return メールアドレスに関連する公開鍵証明書
	 * @throws Exception 例外
	 */
	@Override
    protected Object getCertificate() throws Exception {
		PKCS12 pkcs12 = ( PKCS12 )getKey();
		final String address = getAddress();
		final CertificateBag[] certBags = pkcs12.getCertificateBags();
		final int max = certBags.length;
		// The certificate bags are scanned in order, and the first certificate whose subject email
		// equals the address is returned. A certificate without an email RDN never matches.
		for( int i = 0; i < max; ++i ) {
			final X509Certificate x509 = certBags[i].getCertificate();
			final Name name = (Name)x509.getSubjectDN();
			final String email = name.getRDN( IaikPublicKey.EMAIL );
			if( address.equals( email ) ) {
				return x509;
			}
		}
		// If no bag matches, IllegalStateException is raised with a localized message naming the
		// address.
		throw new IllegalStateException( MailConstants.getString( MailLocalKeys.KEY_PUBLIC_NO_CERTIFICATE_INFO,
		        new String[] { address } ) );
	}	
}
