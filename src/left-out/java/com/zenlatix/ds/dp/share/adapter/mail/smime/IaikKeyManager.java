/*
 * Key manager built on the IAIK library, which ties certificates to mail addresses through the
 * subject's email RDN. It creates IaikPrivateKey and IaikPublicKey objects for an address from the
 * component context. For an incoming key it can test whether that exact certificate is already
 * installed, whether it is newer than the installed one, and whether its dates are valid, and it
 * can store it. It also parses X509 or PKCS7 certificate attachments into public keys. Every
 * key-taking hook accepts only X509Certificate and throws AssertionException for anything else.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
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

final class IaikKeyManager extends KeyManager {
    
    /** 日付のフォーマット。 */
    private final SimpleDateFormat format = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );

    IaikKeyManager( OperationContext ctx ) {
		super( ctx );
	}

	/**
	 * PrivateKeyのインスタンスを作成し、返します。
	 * @param address メールアドレス
	 * @param password パスワード
	 * @return 秘密鍵
	 * @throws Exception 例外
	 */
	@Override
    protected PrivateKey doGetPrivateKey( String address, String password ) throws Exception {
		return new IaikPrivateKey( address, password, getComponentContext() );
	}

	/**
	 * PublicKeyのインスタンスを作成し、返します。
	 * @param address メールアドレス
	 * @return 公開鍵
	 * @throws Exception 
	 */
	@Override
    protected PublicKey doGetPublicKey( String address ) throws Exception {
		return new IaikPublicKey( address, getComponentContext() );
	}
	
	/**
	 * 既に鍵が存在するかどうかを判定し、結果を返します。
	 * true ... 既に存在する。
	 * false ... 存在しない。
	 * @param key リストに存在するかどうかを判定する鍵
	 * @return リストに既に存在すればtrue
	 * @throws Exception 例外
	 */
	@Override
    protected boolean existsPublicKey( Object key ) throws Exception {
		// The installed key is looked up through the email address in the incoming certificate's
		// subject, then compared with equals against the certificate found.
		if( key instanceof X509Certificate ) {
		    X509Certificate x509 = ( X509Certificate )key;
		    Name name = ( Name )x509.getSubjectDN();
			String email = name.getRDN( IaikPublicKey.EMAIL );
			try {
				PublicKey publicKey = getPublicKey( email );
				X509Certificate installedX509 = ( X509Certificate )publicKey.getKey();
				// A lookup that yields no certificate counts as not installed.
				if( installedX509 == null ) {
				    return false;	
				}
				return ( installedX509.equals( x509 ) );
			} catch( KeyManagementException kme ) {
				return false;
			} catch (CertificateExpiredException cee) {
				return false;
			}
		} else {
		    throw new AssertionException( "public key can not be " + X509Certificate.class.getName() );    
		}
		
	}
	
	/**
	 * 鍵が新しいものかどうかを返します。
	 * @param key 新しいものかどうか判定する鍵
	 * @return 新しいものの場合true
	 * @throws Exception 例外
	 */
	@Override
    protected boolean isNewPublicKey( Object key ) throws Exception {
		// Unlike existsPublicKey, exceptions from getPublicKey are not caught here and reach the
		// caller.
		if( key instanceof X509Certificate ) {
		    X509Certificate x509 = ( X509Certificate )key;
		    Name name = ( Name )x509.getSubjectDN();
			String email = name.getRDN( IaikPublicKey.EMAIL );
			final PublicKey publicKey = getPublicKey( email );
			final X509Certificate installedX509 = ( X509Certificate )publicKey.getKey();
			
			// With nothing installed for the address, any incoming certificate counts as new.
			if( installedX509 == null ) {
			    return true;	
			}
			// フォーマットを通して秒未満を切り捨ててから比較します
			Date installedKeyBeforeDate = installedX509.getNotBefore();
			// For example, an installed notBefore of 10:00:00.900 and an incoming one of
			// 10:00:00.100 both become 10:00:00, so they compare equal and the result is false.
			String str = format.format( installedKeyBeforeDate );
			installedKeyBeforeDate = format.parse( str );
			
			Date x509BeforeDate = x509.getNotBefore();
			str = format.format( x509BeforeDate );
			x509BeforeDate = format.parse( str );
			
			// Only a strictly later notBefore counts as new; an equal start date returns false.
			return ( x509BeforeDate.compareTo( installedKeyBeforeDate ) > 0 );
		} else {
		    throw new AssertionException( "public key can not be " + X509Certificate.class.getName() );    
		}
	}
	
	/**
	 * 公開鍵の情報に問題ないかチェックする。
	 * 問題ない場合はtrue、問題ある場合はfalseを返す。
	 * @param key チェックする公開鍵
	 * @return エラーがあればfalse エラーがなければtrue
	 */
	@Override
    protected boolean isValidKey( Object key ) {
		try {
			if( key instanceof X509Certificate ) {	    
			    X509Certificate x509 = ( X509Certificate )key;
			    // checkValidity checks against the current time; an expired or not-yet-valid
			    // certificate gives false. Other exceptions, including the AssertionException for
			    // a non-X509 key, are not caught.
			    x509.checkValidity();
			} else {		    
			    throw new AssertionException( "public key can not be " + X509Certificate.class.getName() );    
			}
		} catch( CertificateExpiredException cee ) {
			return false;
		} catch (CertificateNotYetValidException cnve) {
            return false;
        }
		
		return true;
	}
	
	/**
	 * 公開鍵を格納します。
	 * @param address メールアドレス
	 * @param key 格納する鍵
	 * @throws Exception 例外
	 */
	@Override
    protected void doStorePublicKey( String address, Object key ) throws Exception {
		if( key instanceof X509Certificate ) {
			// The certificate is wrapped with key type "p7b" and the subject address supplied by
			// the caller. Writing is then left to IaikPublicKey.storeKey.
			final IaikPublicKey publicKey = new IaikPublicKey( address, key, new KeyType( "p7b" ),
					getComponentContext() );
			publicKey.storeKey();
		} else {
		    throw new AssertionException( "public key can not be " + X509Certificate.class.getName() );    
		}
		
	}
	
	/**
	 * {@link DataHandler} の保持するバイナリイメージを解析して、公開鍵のインスタンスを返します。
	 * @param handler 公開鍵をバイナリイメージで保持する{@link DataHandler}
	 * @return 公開鍵のインスタンス
	 * @throws Exception 
	 */
	@Override
    public PublicKey toPublicKey( DataHandler handler ) throws Exception {
	    if( handler == null ) {
	        throw new IllegalArgumentException( "handler can not be null." );
	    }
	    
		// The attachment's MIME content type picks the parser. X_X509_CA_CERT and PKIX_CERT go to
		// the single-certificate path, X_PKCS7_CERTIFICATES goes to the list path, and any other
		// type raises IllegalStateException.
		final ContentType ct = new ContentType( handler.getContentType() );
		
		if( ct.match( X_X509_CA_CERT ) || ct.match( PKIX_CERT ) ) {
			return toPublicKeyForX509( handler );
		} else if( ct.match( X_PKCS7_CERTIFICATES ) ) {
			return toPublicKeyForPKCS7( handler );
		} else {
			throw new IllegalStateException( "this content can not be public key content. : " + ct );
		}

	}
	
	/**
	 * X509形式のバイナリイメージを解析して、公開鍵のインスタンスを返します。
	 * @param handler 公開鍵をバイナリイメージで保持する{@link DataHandler}
	 * @return 公開鍵のインスタンス
	 * @throws Exception 
	 */
	private PublicKey toPublicKeyForX509( DataHandler handler ) throws Exception {
	    Assert.notNull( handler, "handler" );
	    
		InputStream in = null;
		try {
			in = handler.getInputStream();
			// The stream is parsed as one certificate, and the resulting key's address comes from
			// the subject's email RDN. The stream is closed in finally even when parsing fails.
			X509Certificate x509 = new X509Certificate( in );
			Name name = ( Name )x509.getSubjectDN();
			String email = name.getRDN( IaikPublicKey.EMAIL );
			return new IaikPublicKey( email, x509, new KeyType( "p7b" ), getComponentContext() );
		} finally {
			if( in != null ) {
				in.close();
			}
		}
	}
	
	/**
	 * PKCS7形式のバイナリイメージを解析して、公開鍵のインスタンスを返します。
	 * @param handler 公開鍵をバイナリイメージで保持する{@link DataHandler}
	 * @return 公開鍵のインスタンス
	 * @throws Exception 
	 */
	private PublicKey toPublicKeyForPKCS7( DataHandler handler ) throws Exception {
	    Assert.notNull( handler, "handler" );
	    
		InputStream in = null;
		try {
			in = handler.getInputStream();
			PKCS7CertList pkcs7 = new PKCS7CertList( in );
			
			X509Certificate[] list = pkcs7.getCertificateList();
			// Only the first certificate of a PKCS7 list is used; later ones are ignored.
			if( list != null && list.length > 0 ) {	
			    X509Certificate x509 = list[0];
			    Name name = ( Name )x509.getSubjectDN();
				String email = name.getRDN( IaikPublicKey.EMAIL );
				return new IaikPublicKey( email, x509, new KeyType( "p7b" ),
						getComponentContext() );
			}
			// A null or empty certificate list raises KeyException with a localized message.
			throw new KeyException( MailConstants.getString( MailLocalKeys.ATTACHED_KEY_PUBLIC_NO_CERTIFICATE_INFO ) );
		} finally {
			if( in != null ) {
				in.close();
			}
		}
	}

} // IaikKeyManager
