package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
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
 * An implementation of a public key for IAIK.
 * <p>
 */
final class IaikPublicKey extends PublicKey {
    /**
     * Subject RDN types used to match certificates to mail addresses and to name holders in error
     * messages.
     */
    static final ObjectID EMAIL = ObjectID.emailAddress;
    static final ObjectID CN = ObjectID.commonName;

    /** Date format */
    private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.getDefault());

    /**
     * Constructor.
     * <p>
     * @param address public file's address
     * @param ctx operation context
     * @exception Exception
     *              if anything fails during creating public key
     * @see PublicKey#PublicKey(java.lang.String, OperationContext)
     */
    IaikPublicKey(String address, OperationContext ctx) throws Exception {
        super(address, ctx);
    }

    /**
     * Constructor.
     * <p>
     * @param address public file's address
     * @param key key
     * @param type key type
     * @param ctx operation context
     * @exception Exception
     *              if anything fails during creating key
     * @see PublicKey#PublicKey(java.lang.String, java.lang.Object,
     *                            com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyType, OperationContext)
     */
    IaikPublicKey(String address, Object key, KeyType type, OperationContext ctx) throws Exception {
        super(address, key, type, ctx);
    }

    /**
     * Does get key(java logical obnject) for IAIK.
     * <p>
     * @return X509Certificate logical object
     * @exception Exception
     *              if anything fails during getting the key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PublicKey#doGetKey()
     */
    protected Object doGetKey() throws Exception {
        KeyInfo keyInfo = getKeyInfo();
        Assert.notNull(keyInfo, "KeyInfo"); //$NON-NLS-1$
        getOperationContext();
        FileManager fm = getFileManager();

        InputStream in = null;
        try {
            in = fm.getInputStream(keyInfo.getPath());
            KeyType type = keyInfo.getType();
            switch (type.getType()) {
                case KeyType.TYPE_X509:
                    if (Res.boot().isDebugEnabled()) {
                        Res.boot().debug("key type is X509."); //$NON-NLS-1$
                    }
                    // An X509 file is returned as read, without comparing its e-mail to the
                    // address.
                    return new X509Certificate(in);
                case KeyType.TYPE_PKCS7:
                    if (Res.boot().isDebugEnabled()) {
                        Res.boot().debug("key type is PKCS7."); //$NON-NLS-1$
                    }
                    PKCS7CertList pkcs7 = new PKCS7CertList(in);
                    X509Certificate[] list = pkcs7.getCertificateList();
                    // In a PKCS7 list the first certificate whose subject e-mail equals the
                    // address is returned, and the rest are ignored.
                    for (int i = 0, max = list.length; i < max; i++) {
                        X509Certificate x509 = list[i];

                        Name name = (Name) x509.getSubjectDN();
                        String email = name.getRDN(EMAIL);

                        // getAddress().equals(email) means a certificate without an e-mail RDN
                        // never matches.
                        if (getAddress().equals(email)) {
                            return x509;
                        }
                    }
                    // No match, or an empty list, ends here; finally still closes the stream.
                    throw new KeyException(Messages.getString("IaikPublicKey.key.public.no.certificate.info", getAddress())); //$NON-NLS-1$
                default:
                    throw new AssertionException("not support type : " + type); //$NON-NLS-1$
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Does vaildate the X509Certificate to the file for IAIK.
     * <p>
     * @param obj logical object. this must be the X509Certificate object
     * @exception IllegalArgumentException
     *              if the obj is null
     * @exception CertificateExpiredException
     *              if the certificate has expired
     * @exception CertificateNotYetValidException
     *              if the certificate is not yet valid
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PublicKey#verify(java.lang.Object)
     */
    protected void verify(Object obj) throws Exception {
        if (obj == null) {
            throw new IllegalArgumentException("public key can not be null."); //$NON-NLS-1$
        }

        // Callers must pass an X509Certificate; anything else throws ClassCastException.
        X509Certificate x509 = (X509Certificate) obj;

        Name name = (Name) x509.getSubjectDN();
        String cn = name.getRDN(CN);
        String email = name.getRDN(EMAIL);
        // Label for the error message. CN "X" with e-mail "e" gives "X <e>", and without an e-mail
        // it gives "X " with a trailing space. A missing CN prints as "null".
        String address = ((email == null) ? "" : "<" + email + ">"); //$NON-NLS-1$ //$NON-NLS-2$
        address = cn + " " + address; //$NON-NLS-1$

        // Both dates are read before the check so either failure message can show the whole
        // validity window.
        Date before = x509.getNotBefore();
        Date after = x509.getNotAfter();
        try {
            // checkValidity compares against the current time. The rethrown exception carries a
            // message naming the holder and window, and the original exception is not attached.
            x509.checkValidity();
        } catch (CertificateExpiredException cee) {
            throw new CertificateExpiredException(Messages.getString("IaikPublicKey.key.cert.verify.invalid.date", address, format.format(before), format.format(after))); //$NON-NLS-1$
        } catch (CertificateNotYetValidException cnve) {
            throw new CertificateNotYetValidException(Messages.getString("IaikPublicKey.key.cert.verify.invalid.date", address, format.format(before), format.format(after))); //$NON-NLS-1$
        }
    }

    /**
     * Does store the X509Certificate to the file for IAIK.
     * <p>
     * @exception Exception
     *              if anything fails during storing the key
     * @see com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PublicKey#doStoreKey()
     */
    protected void doStoreKey() throws Exception {
        // The stored key must be an X509Certificate, or the cast throws ClassCastException.
        X509Certificate x509 = (X509Certificate) getKey();
        KeyInfo keyInfo = getKeyInfo();
        String path = keyInfo.getPath();
        createParentDirs(path);

        OutputStream out = null;
        try {
            getOperationContext();
            FileManager fm = getFileManager();
            out = fm.getOutputStream(path, false, null);
            KeyType keyType = keyInfo.getType();
            switch (keyType.getType()) {
                case KeyType.TYPE_X509:
                    x509.writeTo(out);
                    break;
                case KeyType.TYPE_PKCS7:
                    // PKCS7 output wraps the single certificate in a one-entry list, which
                    // doGetKey reads back by e-mail match.
                    PKCS7CertList pkcs7 = new PKCS7CertList();
                    pkcs7.setCertificateList(new X509Certificate[] { x509 });
                    pkcs7.writeTo(out);
                    break;
                default:
                    throw new AssertionException("not support type : " //$NON-NLS-1$
                        + keyType);
            }

            // This logging is gated by MailConstants.DEBUG, not by Res.boot().isDebugEnabled() as
            // in doGetKey.
            if (MailConstants.DEBUG) {
                Res.boot().debug("writing to " + path + "..."); //$NON-NLS-1$ //$NON-NLS-2$
            }
            out.flush();
            if (MailConstants.DEBUG) {
                Res.boot().debug("done."); //$NON-NLS-1$
            }
        } finally {
            // The stream is closed even when the key type is not supported.
            if (out != null) {
                out.close();
            }
        }
    }
}
