/*
 * Manages S/MIME keys with the IAIK library: private keys load as IaikPrivateKey, and public keys
 * are IaikPublicKey objects that wrap X.509 certificates. The check and store methods accept only
 * an X509Certificate and throw AssertionException for anything else. To compare a certificate with
 * what is installed, they read the email RDN from its subject and fetch the installed key for that
 * address through getPublicKey. toPublicKey turns a MIME attachment into a public key by content
 * type, parsing either one certificate or a PKCS#7 list, and every public key built here is typed
 * p7b.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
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
    /**
     * Used only by isNewPublicKey; its pattern has no milliseconds, which gives the comparison
     * there its second precision. Calls on the same manager share this one instance.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    
    IaikKeyManager(OperationContext ctx) {
        super(ctx);
    }
    
    protected PrivateKey doGetPrivateKey(String address, String password)
    throws Exception {
        return new IaikPrivateKey(address, password, getOperationContext());
    }
    
    protected PublicKey doGetPublicKey(String address)
    throws Exception {
        return new IaikPublicKey(address, getOperationContext());
    }

    protected boolean existsPublicKey(Object key) throws Exception {
        if (key instanceof X509Certificate) {
            X509Certificate x509 = (X509Certificate)key;
            
            Name name = (Name) x509.getSubjectDN();
            // The email RDN of the subject is the address under which the installed certificate is
            // looked up.
            String email =  name.getRDN(IaikPublicKey.EMAIL);

            try{
                PublicKey publicKey = this.getPublicKey(email);
                X509Certificate installedX509 = (X509Certificate)publicKey.getKey();
                if(installedX509 == null){
                	return false;
                }
                
                // Counts as installed only if the stored certificate equals this one; a different
                // certificate for the same address counts as absent.
                return installedX509.equals(x509);
            } catch(KeyManagementException kme){
            	return false;
            } catch(CertificateExpiredException cee){
            	return false;
            } 
        } else{
            throw new AssertionException("public key can not be " + X509Certificate.class.getName());
        }
    }
    
    protected boolean isNewPublicKey(Object key) throws Exception {
        if (key instanceof X509Certificate) {
            X509Certificate x509 = (X509Certificate)key;
            
            Name name = (Name) x509.getSubjectDN();
            String email =  name.getRDN(IaikPublicKey.EMAIL);

            // Unlike in existsPublicKey, lookup exceptions propagate to the caller here.
            PublicKey publicKey = this.getPublicKey(email);
            X509Certificate installedX509 = (X509Certificate)publicKey.getKey();
            if(installedX509 == null){
            	return true;
            }

            // Round-trip through the format to compare at second precision
            Date installedKeyBeforeDate = installedX509.getNotBefore();
            String dateText = this.format.format(installedKeyBeforeDate);
            installedKeyBeforeDate = this.format.parse(dateText);
            
            Date x509BeforeDate = x509.getNotBefore();
            dateText = this.format.format(x509BeforeDate);
            x509BeforeDate = this.format.parse(dateText);

            // Only a strictly later notBefore counts as new; for example, installed 10:00:00.400
            // and incoming 10:00:00.900 both become 10:00:00, compareTo gives 0, and the incoming
            // key is not new.
            return x509BeforeDate.compareTo(installedKeyBeforeDate) > 0;
        } else{
            throw new AssertionException("public key can not be " + X509Certificate.class.getName());
        }
    }
    
    protected boolean isValidKey(Object key) {
        try{
            if (key instanceof X509Certificate) {
                X509Certificate x509 = (X509Certificate)key;
                
                // Throws one of the two caught exceptions when the current time is outside the
                // certificate's validity period, and either one maps to false.
                x509.checkValidity();
                return true;
            } else{
                // This AssertionException is not one of the caught types, so it escapes to the
                // caller.
                throw new AssertionException("public key can not be " + X509Certificate.class.getName());
            }
        } catch(CertificateExpiredException cee){
            return false;
        } catch(CertificateNotYetValidException cnve){
        	return false;
        } 
    }
    
    protected void doStorePublicKey(String address, Object key)
    throws Exception {
        if (key instanceof X509Certificate) {
   	        // The address comes from the caller, not from the certificate subject.
   	        IaikPublicKey publicKey = new IaikPublicKey(address, key, new KeyType("p7b"), this.getOperationContext());
   	        publicKey.storeKey();
        } else{
            throw new AssertionException("public key can not be " + X509Certificate.class.getName());
        }
    }
    
    public PublicKey toPublicKey(DataHandler handler)
    throws Exception {
        if (handler == null)
            throw new IllegalArgumentException("handler can not be null.");
        
        // ContentType.match compares only the primary type and subtype, so parameters in the
        // header do not affect the choice.
        ContentType ct = new ContentType(handler.getContentType());
        if (ct.match(X_X509_CA_CERT)
        || ct.match(PKIX_CERT)) {
            return this.toPublicKeyForX509(handler);
        } else if (ct.match(X_PKCS7_CERTIFICATES)) {
            return this.toPublicKeyForPKCS7(handler);
        } else {
            // Any other content type is rejected rather than parsed.
            throw new IllegalStateException("this content can not be public key content. : " + ct);
        }
    }
    
    private PublicKey toPublicKeyForX509(DataHandler handler)
    throws Exception {
        Assert.notNull(handler, "handler");
        
        InputStream in = null;
        try {
            in = (InputStream)handler.getInputStream();
            X509Certificate x509 = new X509Certificate(in);
            
            Name name = (Name)x509.getSubjectDN();
            String email = name.getRDN(IaikPublicKey.EMAIL);
            // The key's address is taken from the certificate subject.
            return new IaikPublicKey(email, x509, new KeyType("p7b"), this.getOperationContext());
        } finally {
            // Closed in finally, so the stream is released even when parsing throws.
            if (in != null)
                in.close();
        }
    }
    
    private PublicKey toPublicKeyForPKCS7(DataHandler handler)
    throws Exception {
        Assert.notNull(handler, "handler");
        
        InputStream in = null;
        try {
            in = (InputStream)handler.getInputStream();
            PKCS7CertList pkcs7 = new PKCS7CertList(in);
            X509Certificate[] list = pkcs7.getCertificateList();
            if (list==null || list.length <= 0) {
                throw new KeyException(MailConstants.getString(MailLocalKeys.ATTACHED_KEY_PUBLIC_NO_CERTIFICATE_INFO));
            } else {
                // Only the first certificate in the list is used; any others are ignored.
                X509Certificate x509 = list[0];

                Name name = (Name)x509.getSubjectDN();
                String email = name.getRDN(IaikPublicKey.EMAIL);
                return new IaikPublicKey(email, x509, new KeyType("p7b"), this.getOperationContext());
            }
        } finally {
            if (in != null)
                in.close();
        }
    }
    
}
