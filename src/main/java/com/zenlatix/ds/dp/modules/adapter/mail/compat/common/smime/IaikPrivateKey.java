package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.X509Certificate;

import java.io.InputStream;

/**
 * An implementation of a private key for IAIK.
 * <p>
 */
final class IaikPrivateKey extends PrivateKey {
    /**
     * Constructor.
     * <p>
     * @param address private file's address
     * @param password private file's password
     * @param ctx operation context
     * @exception Exception
     *              if anything fails during creating private key
     * @see PrivateKey#PrivateKey(java.lang.String, java.lang.String, OperationContext)
     */
    IaikPrivateKey(String address, String password, OperationContext ctx) throws Exception {
        super(address, password, ctx);
    }

    /**
     * Does get key(java logical obnject) for IAIK.
     * <p>
     * @return logical object
     * @exception Exception
     *              if anything fails during getting the key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PrivateKey#doGetKey()
     */
    protected Object doGetKey() throws Exception {
        // Reads the PKCS#12 file at the key path and decrypts it with the password; every other
        // key type is rejected.
        KeyInfo keyInfo = getKeyInfo();
        Assert.notNull(keyInfo, "KeyInfo"); //$NON-NLS-1$
        getOperationContext();
        FileManager fm = getFileManager();

        InputStream in = null;
        try {
            in = fm.getInputStream(keyInfo.getPath());
            KeyType type = keyInfo.getType();
            switch (type.getType()) {
                case KeyType.TYPE_PKCS12:
                    PKCS12 pkcs12 = new PKCS12(in);
                    // If getPassword returns null, toCharArray throws NullPointerException. The
                    // returned PKCS12 is already decrypted, so its key and certificate bags are
                    // read directly.
                    pkcs12.decrypt(getPassword().toCharArray());
                    return pkcs12;
                default:
                    throw new AssertionException("not support type : " + type); //$NON-NLS-1$
            }
        } finally {
            // The stream is closed even when decrypting fails or the type is not supported.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Does vaildate the file for IAIK.
     * <p>
     * @param obj logical object
     * @exception IllegalArgumentException
     *              if the obj is null
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PrivateKey#verify(java.lang.Object)
     */
    protected void verify(Object obj) throws Exception {
        // Only null is rejected; no certificate or date check is made for private keys.
        if (obj == null) {
            throw new IllegalArgumentException("private key can not be null."); //$NON-NLS-1$
        }
    }

    /**
     * Gets certificate for IAIK.
     * <p>
     * @return certificate
     * @exception Exception
     *              if there is no such certificate
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PrivateKey#getCertificate()
     */
    protected Object getCertificate() throws Exception {
        // The key is cast to PKCS12; any other key type throws ClassCastException.
        PKCS12 pkcs12 = (PKCS12) getKey();
        String address = getAddress();

        CertificateBag[] certBags = pkcs12.getCertificateBags();
        for (int i = 0, max = certBags.length; i < max; i++) {
            X509Certificate x509 = certBags[i].getCertificate();
            Name name = (Name) x509.getSubjectDN();
            String email = name.getRDN(IaikPublicKey.EMAIL);
            // The first bag whose subject e-mail equals the key address wins. A certificate with
            // no e-mail RDN (null) never matches.
            if (address.equals(email)) {
                return x509;
            }
        }

        // Reached when no bag matches, including when there are no certificate bags at all.
        throw new IllegalStateException(Messages.getString("IaikPrivateKey.key.public.no.certificate.info", address)); //$NON-NLS-1$
    }
}
