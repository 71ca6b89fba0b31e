/*
 * Loads an S/MIME private key from a PKCS#12 (PFX) file and finds its certificate. doGetKey reads
 * the file named by the base class's KeyInfo through the FileManager and decrypts it with the
 * key's password. getCertificate takes that PKCS12 from getKey and returns the first certificate
 * whose subject email RDN equals the key's address.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
import com.zenlatix.ds.dp.spi.OperationContext;

import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.X509Certificate;

import java.io.InputStream;

final class IaikPrivateKey extends PrivateKey {
    
    IaikPrivateKey(String address, String password, OperationContext ctx)
    throws Exception {
        super(address, password, ctx);
    }
    
    /**
     * Method for creating Key.<br>
     */
    protected Object doGetKey()
    throws Exception {
        // KeyInfo must be set before the key is read; a null value stops here through Assert.
        KeyInfo keyInfo = this.getKeyInfo();
        Assert.notNull(keyInfo, "KeyInfo");
        
        this.getOperationContext();

        FileManager fileManager = this.getFileManager();

        InputStream in = null;
        try {
            in = fileManager.getInputStream(keyInfo.getPath());
            KeyType type = (KeyType)keyInfo.getType();
            // Only type code 12, PFX, is handled; any other code throws AssertionException.
            switch(type.getType()){
                case 12: // PFX.
                    PKCS12 pkcs12 = new PKCS12(in);
                    // getPassword must not return null, since toCharArray is called on its result.
                    pkcs12.decrypt(this.getPassword().toCharArray());
                    return pkcs12;
                default:
                    throw new AssertionException("not support type : " + type);
            }
        } finally{
            // The stream is closed whether decryption succeeds or throws.
            if(in != null){
                in.close();
            } 
        }
    }

    /**
     * Method for verification of private key. <br> If the key is
     * not set, an exception is thrown.
     */
    protected void verify(Object obj) throws Exception{
       	if (obj == null) {
            throw new IllegalArgumentException("private key can not be null.");
        }
    }
    
    protected Object getCertificate() throws Exception{
        PKCS12 pkcs12 = (PKCS12)this.getKey();
        
        String address = this.getAddress();

        CertificateBag[] certBags = pkcs12.getCertificateBags();
        int max = certBags.length;
        // Bags are scanned in order, and the first certificate whose email matches is returned.
        for(int i=0; i<max; i++){
        	X509Certificate x509 = certBags[i].getCertificate();

        	Name name = (Name)x509.getSubjectDN();
        	String email =  name.getRDN(IaikPublicKey.EMAIL);

        	// String.equals is case-sensitive, so addresses that differ only in letter case do not
        	// match.
        	if (address.equals(email)) {
        	    return x509;
        	}
        }
        // Reached when no certificate in the file carries the key's address.
        throw new IllegalStateException(MailConstants.getString(MailLocalKeys.KEY_PUBLIC_NO_CERTIFICATE_INFO, new String[]{address}));
    }
    
}
