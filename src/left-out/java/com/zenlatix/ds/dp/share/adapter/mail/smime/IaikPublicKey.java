/*
 * Public key backed by an IAIK X509 certificate, read from and written to the key info path
 * through the FileManager proxy. Type 0 stores a single certificate. Type 7 stores a PKCS7 list,
 * from which the certificate whose subject email equals the key's address is picked. verify
 * rejects null and out-of-date certificates, using a localized message that gives the name and
 * validity window. The EMAIL and CN object IDs are also used by the manager and private key to
 * read subject RDNs.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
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

/**
 * ライブラリ iaik.jar 用の {@link PublicKey} の実装クラス。
 *
 */
final class IaikPublicKey extends PublicKey {
	/** Email Address */
	static final ObjectID EMAIL = ObjectID.emailAddress;
	/** Common Name */
	static final ObjectID CN = ObjectID.commonName;
	
	/** 日付のフォーマット */
	private final DateFormat format = DateFormat.getDateTimeInstance( DateFormat.FULL, DateFormat.FULL, Locale
			.getDefault() );
	/** ロギング用 */
	private LoggingContext log;
	
	/**
	 * コンストラクタです。
	 * @param address メールアドレス
	 * @param ctx コンポーネントコンテキスト
	 * @throws Exception 例外
	 */
	IaikPublicKey( String address, OperationContext ctx ) throws Exception {
		super( address, ctx );
		log = ctx.log();
	}
	
	/**
	 * コンストラクタです。
	 * @param address メールアドレス
	 * @param key 鍵の実態
	 * @param type 鍵の種類
	 * @param ctx コンポーネントコンテキスト
	 * @throws Exception 例外
	 */
	IaikPublicKey( String address, Object key, KeyType type, OperationContext ctx ) throws Exception {
		super( address, key, type, ctx );
		// The four-argument constructor accepts a null context, in which case log is not assigned
		// here.
		if( ctx != null ) {
			log = ctx.log();
		}
	}
	
	/**
	 * 公開鍵の実態を生成します。
	 * @return 公開鍵の実態
	 * @throws Exception 例外
	 */
	@Override
    protected Object doGetKey() throws Exception {
	    // Reading needs key info; Assert.notNull stops early if the base class has none.
	    final KeyInfo keyInfo = getKeyInfo();
	    Assert.notNull( keyInfo, "KeyInfo" );
	    
	    final OperationContext ctx = getComponentContext();
	    
	    X509Certificate certificate = null;
		InputStream in = null;
		try {
			final FileManager manager = ( FileManager )ctx.getProxy( FileManager.class );
			in = manager.getInputStream( keyInfo.getPath() );
			final KeyType type = keyInfo.getType();
			switch( type.getType() ) {
				// Type 0 parses the whole stream as one X509 certificate.
				case 0: {
				    if( log.isDebugEnabled() ) {
				        log.debug( "key type is X509." );
				    }
				    certificate = new X509Certificate( in );
					break;
				}
				case 7: {
				    if( log.isDebugEnabled() ) {
				        log.debug( "key type is PKCS7." );
				    }
				    final PKCS7CertList pkcs7 = new PKCS7CertList( in );				
					final X509Certificate[] list = pkcs7.getCertificateList();
					final int max = list.length;
					// Type 7 takes the first certificate in the PKCS7 list whose subject email
					// equals getAddress(). This break leaves only the for loop; the break after
					// the null check leaves the switch.
					for( int i = 0; i < max; ++i ) {
						final X509Certificate x509 = list[i];
						final Name name = ( Name )x509.getSubjectDN();
						final String email = name.getRDN( EMAIL );
						if( getAddress().equals( email ) ) {
							certificate = x509;
							break;
						}
					}
					// If no certificate in the list matches the address, KeyException is raised
					// with a localized message naming the address.
					if( certificate == null ) {
					    throw new KeyException( MailConstants.getString( MailLocalKeys.KEY_PUBLIC_NO_CERTIFICATE_INFO,
					            new String[] { getAddress() } ) );
					}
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
		return certificate;
	}
	
	/**
	 * 公開鍵の情報に問題ないかチェックする。
	 * @param obj 公開鍵
	 * @throws Exception 例外
	 */
	@Override
    protected void verify( Object obj ) throws Exception {
		if( obj == null ) {
			throw new IllegalArgumentException( "public key can not be null." );
		}
		final X509Certificate x509 = ( X509Certificate )obj;
		final Name name = ( Name )x509.getSubjectDN();
		final String cn = name.getRDN( CN );
		final String email = name.getRDN( EMAIL );
		// The display name is "cn <email>", or the CN followed by a single space when there is no
		// email. The CN may itself be null, which then appears as the text null.
		String address = ( email == null ) ? "" : "<" + email + ">";
		address = cn + " " + address;
		final Date before = x509.getNotBefore();
		final Date after = x509.getNotAfter();
		
		// Validity failures are rethrown as the same exception types, now carrying the localized
		// message with both dates in full default-locale format. Callers that catch
		// CertificateExpiredException or CertificateNotYetValidException therefore still match.
		try {
			x509.checkValidity();
		} catch( CertificateExpiredException cee ) {
			throw new CertificateExpiredException( MailConstants.getString( MailLocalKeys.KEY_CERT_VERIFY_INVALID_DATE,
			        new String[] { address, format.format( before ), format.format( after ) } ) );
		} catch( CertificateNotYetValidException cnve ) {
            throw new CertificateNotYetValidException( MailConstants.getString( MailLocalKeys.KEY_CERT_VERIFY_INVALID_DATE,
                    new String[] { address, format.format( before ), format.format( after ) } ) );
        }
	}	
	
	/**
	 * 新しい鍵を保存します。
	 * @throws Exception 例外
	 */
	@Override
    protected void doStoreKey() throws Exception {
	    final X509Certificate x509 = ( X509Certificate )getKey();
	    final KeyInfo keyInfo = getKeyInfo();
	    final String path = keyInfo.getPath();
	    // Parent directories are created before the output stream is opened on the path.
	    createParentDirs( path );
	    
	    OutputStream out = null;
		try {
		    final OperationContext ctx = getComponentContext();
		    final FileManager manager = ( FileManager )ctx.getProxy( FileManager.class );
			out = manager.getOutputStream( path );
			final KeyType keyType = keyInfo.getType();
			final int type = keyType.getType();
			// Type 0 writes the bare certificate. Type 7 wraps it as a one-element PKCS7 list. Any
			// other type raises AssertionException before anything is flushed.
			switch( type ) {
			case 0: {
				x509.writeTo( out );
				break;
			}
			case 7: {
				// X509のリストに変換
				final PKCS7CertList pkcs7 = new PKCS7CertList();
				pkcs7.setCertificateList( new X509Certificate[] { x509 } );
				pkcs7.writeTo( out );
				break;
			}
			default: {
			    throw new AssertionException( "not support type : " + keyType );
			}
			}
			if( log.isDebugEnabled() ) {
			    log.debug( "writing to " + path + "..." );
			}
			// Flushing happens before close in finally; the stream is closed even if writing
			// fails.
			out.flush();
			if( log.isDebugEnabled() ) {
			    log.debug( "done." );
			}
		} finally {
		    if( out != null ) {
		        out.close();
		    }
		}

	}
}
