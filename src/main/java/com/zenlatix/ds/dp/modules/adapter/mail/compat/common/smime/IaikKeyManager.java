package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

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

/**
 * An implementation of key manager for IAIK.
 * <p>
 */
final class IaikKeyManager extends KeyManager {
    /** Date format */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //$NON-NLS-1$

    /**
     * Constructor.
     * <p>
     * @param ctx operation context
     */
    IaikKeyManager(OperationContext ctx) {
        super(ctx);
    }

    /**
     * Does get PrivateKey for IAIK.
     * <p>
     * @param address file's address
     * @param password file's password
     * @return PrivateKey
     * @exception Exception
     *              if something fails during getting private key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#doGetPrivateKey(java.lang.String, java.lang.String)
     */
    protected PrivateKey doGetPrivateKey(String address, String password) throws Exception {
        return new IaikPrivateKey(address, password, getOperationContext());
    }

    /**
     * Does get PublicKey for IAIK.
     * <p>
     * @param address file's address
     * @return PublicKey
     * @exception Exception
     *              if something fails during getting public key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#doGetPublicKey(java.lang.String)
     */
    protected PublicKey doGetPublicKey(String address) throws Exception {
        return new IaikPublicKey(address, getOperationContext());
    }

    /**
     * Checks the saved key for IAIK.
     * <p>
     * @param key attached key
     * @return true if the saved key exists, false otherwise
     * @exception Exception
     *              if something fails during checking public key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#existsPublicKey(java.lang.Object)
     */
    protected boolean existsPublicKey(Object key) throws Exception {
        // Only X509Certificate keys are accepted, and anything else throws AssertionException. The
        // installed key is looked up by the email RDN of the subject DN.
        if (key instanceof X509Certificate) {
            X509Certificate x509 = (X509Certificate) key;

            Name name = (Name) x509.getSubjectDN();
            String email = name.getRDN(IaikPublicKey.EMAIL);
            // A lookup that fails with KeyManagementException or CertificateExpiredException
            // counts as no saved key, while other exceptions propagate.
            try {
                PublicKey publicKey = getPublicKey(email);
                X509Certificate installedX509 = (X509Certificate) publicKey.getKey();
                if (installedX509 == null) {
                    return false;
                }
                // The key exists only when the installed certificate equals this one, so a
                // different certificate for the same address gives false.
                return installedX509.equals(x509);
            } catch (KeyManagementException kme) {
                return false;
            } catch (CertificateExpiredException cee) {
                return false;
            }
        } else {
            throw new AssertionException("public key can not be " //$NON-NLS-1$
                + X509Certificate.class.getName());
        }
    }

    /**
     * Checks whether the key to install for IAIK is new.
     * <p>
     * @param key attached key
     * @return true if the key to install is new, false otherwise
     * @exception Exception
     *              if something fails during checking the key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#isNewPublicKey(java.lang.Object)
     */
    protected boolean isNewPublicKey(Object key) throws Exception {
        if (key instanceof X509Certificate) {
            X509Certificate x509 = (X509Certificate) key;
            // installed key
            Name name = (Name) x509.getSubjectDN();
            String email = name.getRDN(IaikPublicKey.EMAIL);
            // Unlike existsPublicKey, this method does not catch lookup failures, so they reach
            // the caller.
            PublicKey publicKey = getPublicKey(email);
            X509Certificate installedX509 = (X509Certificate) publicKey.getKey();
            // With no installed certificate, any key counts as new.
            if (installedX509 == null) {
                return true;
            }
            // Formatting and re-parsing drops milliseconds, so 12:00:00.900 and 12:00:00.100
            // compare equal, and both sides use the default time zone. The SimpleDateFormat field
            // keeps mutable state, so one instance must not run this from several threads at once.
            Date installedKeyBeforeDate = installedX509.getNotBefore();
            String dateText = format.format(installedKeyBeforeDate);
            installedKeyBeforeDate = format.parse(dateText);

            // key to install
            Date x509BeforeDate = x509.getNotBefore();
            dateText = format.format(x509BeforeDate);
            x509BeforeDate = format.parse(dateText);

            // Only a strictly later notBefore counts as new, so an equal date, such as the same
            // certificate sent again, gives false.
            return (x509BeforeDate.compareTo(installedKeyBeforeDate) > 0);
        } else {
            throw new AssertionException("public key can not be " //$NON-NLS-1$
                + X509Certificate.class.getName());
        }
    }

    /**
     * Checks whether the date from <CODE>#notBefore</CODE> to
     * <CODE>#notAfter</CODE> is vaild for IAIK.
     * <p>
     * @param key attached key
     * @return true if the date is valid, false otherwise
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#isValidKey(java.lang.Object)
     */
    protected boolean isValidKey(Object key) {
        try {
            if (key instanceof X509Certificate) {
                X509Certificate x509 = (X509Certificate) key;
                // The check runs against the current time, and both expired and not yet valid map
                // to false.
                x509.checkValidity();
                return true;
            } else {
                throw new AssertionException("public key can not be " //$NON-NLS-1$
                    + X509Certificate.class.getName());
            }
        } catch (CertificateExpiredException cee) {
            return false;
        } catch (CertificateNotYetValidException cnve) {
            return false;
        }
    }

    /**
     * Does store key to the file for IAIK.
     * <p>
     * @param address file's address
     * @param key key to store
     * @exception Exception
     *              if something fails during storing the key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#doStorePublicKey(java.lang.String, java.lang.Object)
     */
    protected void doStorePublicKey(String address, Object key) throws Exception {
        if (key instanceof X509Certificate) {
            // The key is stored as p7b under the given address, not under the certificate's own
            // email.
            IaikPublicKey publicKey = new IaikPublicKey(address, key, new KeyType("p7b"), getOperationContext()); //$NON-NLS-1$
            publicKey.storeKey();
        } else {
            throw new AssertionException("public key can not be " //$NON-NLS-1$
                + X509Certificate.class.getName());
        }
    }

    /**
     * Converts <code>DataHandler</code> to <code>PublicKey</code> for IAIK.
     * <p>
     * @param handler handler of public key
     * @return PublicKey
     * @exception Exception
     *              if something fails during converting the data handler
     *                            into public key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager#toPublicKey(javax.activation.DataHandler)
     */
    public PublicKey toPublicKey(DataHandler handler) throws Exception {
        // A null handler fails fast with IllegalArgumentException before any content type is read.
        if (handler == null) {
            throw new IllegalArgumentException("handler can not be null."); //$NON-NLS-1$
        }

        // The match compares only primary type and sub type, so parameters such as charset do not
        // affect the choice. A malformed header throws from the ContentType constructor.
        ContentType ct = new ContentType(handler.getContentType());
        if (ct.match(X_X509_CA_CERT) || ct.match(PKIX_CERT)) {
            return toPublicKeyForX509(handler);
        } else if (ct.match(X_PKCS7_CERTIFICATES)) {
            return toPublicKeyForPKCS7(handler);
        } else {
            // Any other content type is refused with IllegalStateException.
            throw new IllegalStateException("this content can not be public key content. : "  //$NON-NLS-1$
                + ct);
        }
    }

    /**
     * Converts X509 content type for IAIK.
     * <p>
     * @param handler handler of public key
     * @return PublicKey
     * @exception Exception
     *              if something fails during converting the data handler
     *                            into public key
     */
    private PublicKey toPublicKeyForX509(DataHandler handler) throws Exception {
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        InputStream in = null;
        try {
            in = handler.getInputStream();
            // This parses a single certificate from the stream, and the key's address comes from
            // its subject email RDN, not from the caller.
            X509Certificate x509 = new X509Certificate(in);

            Name name = (Name) x509.getSubjectDN();
            String email = name.getRDN(IaikPublicKey.EMAIL);
            return new IaikPublicKey(email, x509, new KeyType("p7b"), getOperationContext()); //$NON-NLS-1$
        } finally {
            // The stream is closed whether parsing succeeded or threw.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Converts PKCS7 content type for IAIK.
     * <p>
     * @param handler handler of public key
     * @return PublicKey
     * @exception Exception
     *              if something fails during converting the data handler
     *                            into public key
     * @see #toPublicKey(javax.activation.DataHandler)
     */
    private PublicKey toPublicKeyForPKCS7(DataHandler handler) throws Exception {
        Assert.notNull(handler, "handler"); //$NON-NLS-1$

        InputStream in = null;
        try {
            in = handler.getInputStream();
            PKCS7CertList pkcs7 = new PKCS7CertList(in);
            X509Certificate[] list = pkcs7.getCertificateList();
            // A missing or empty list is rejected with KeyException before any indexing.
            if (list == null || list.length <= 0) {
                throw new KeyException(Messages.getString("IaikKeyManager.attached.key.public.no.certificate.info")); //$NON-NLS-1$
            }
            // Only the first certificate is used, and any further certificates in the list are
            // ignored.
            X509Certificate x509 = list[0];

            Name name = (Name) x509.getSubjectDN();
            String email = name.getRDN(IaikPublicKey.EMAIL);
            return new IaikPublicKey(email, x509, new KeyType("p7b"), getOperationContext()); //$NON-NLS-1$
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
