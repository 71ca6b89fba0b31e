/*
 * Loads, checks and stores S/MIME keys with the Phaos certificate classes, treating X.509
 * certificates as public keys and PKCS#12 files as private keys. Lookups by address are handed to
 * PhaosPrivateKey and PhaosPublicKey. Checks against an installed certificate call getPublicKey
 * with the e-mail address from the certificate subject. Mail attachments become public keys
 * according to their MIME content type, read either as one X.509 certificate or as the first
 * certificate of a PKCS#7 bundle, and are given the KeyType built from "p7b". Every hook that
 * takes an Object key throws AssertionException unless that key is an X509.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.phaos.cert.PKCS7;
import com.phaos.cert.X500Name;
import com.phaos.cert.X509;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyManagementException;
import java.security.cert.CertificateExpiredException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.function.Supplier;

import javax.activation.DataHandler;
import javax.mail.internet.ContentType;

final class PhaosKeyManager extends KeyManager
{
    /**
     * SimpleDateFormatのファクトリメソッド 
     */
    private static final Supplier<SimpleDateFormat> DATE_FORMAT_SUPPLIER = () -> new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	PhaosKeyManager(OperationContext ctx)
	{
		super(ctx);
	}

    @Override
    protected PrivateKey doGetPrivateKey(String address, String password) throws Exception
    {
        // Only binds the address and password here; the PKCS#12 file itself is read in
        // PhaosPrivateKey.doGetKey.
        return new PhaosPrivateKey(address, password, super.getOperationContext());
    }

    @Override
    protected PublicKey doGetPublicKey(String address) throws Exception
    {
        return new PhaosPublicKey(address, super.getOperationContext());
    }

    @Override
    protected boolean existsPublicKey(Object key) throws Exception
    {
        if (key instanceof X509) {
            X509 x509 = (X509)key;
            // The installed key is looked up by the e-mail address in the certificate subject, not
            // by any address the caller holds.
            X500Name x509Name = x509.getSubject();
            String email = x509Name.getEmail();

            try {
                PublicKey publicKey = getPublicKey(email);
                X509 installedX509 = (X509)publicKey.getKey();

                // みつからないときはfalseを返す
                if (installedX509 == null) {
                    return false;
                }

                // A match needs equality with the installed certificate as decided by X509.equals,
                // so a different certificate for the same address gives false.
                return installedX509.equals(x509);
            }
            //could not find public key
            catch(KeyManagementException kme) {
                return false;
            }
            //certificate expired
            catch(CertificateExpiredException cee) {
                return false;
            }
        }

        throw new AssertionException("public key can not be " + X509.class.getName());
    }

    @Override
    protected boolean isNewPublicKey(Object key) throws Exception
    {
        if (key instanceof X509) {
            X509 x509 = (X509)key;
            X500Name x509Name = x509.getSubject();
            String email = x509Name.getEmail();

            // Unlike existsPublicKey, exceptions from getPublicKey, such as a missing or expired
            // key, are not caught here and reach the caller.
            PublicKey publicKey = getPublicKey(email);
            X509 installedX509 = (X509)publicKey.getKey();

            // みつからないときは true を返す
            if (installedX509 == null) {
                return true;
            }

            Date installedKeyBeforeDate = installedX509.getNotBeforeDate();
            // Both notBefore dates are formatted and re-parsed with the second-precision pattern,
            // which drops milliseconds; e.g. a new 10:00:00.800 against an installed 10:00:00.200
            // both become 10:00:00, compareTo gives 0 and the certificate is not counted as newer.
            SimpleDateFormat sdf = DATE_FORMAT_SUPPLIER.get();
            String buff = sdf.format(installedKeyBeforeDate);
            installedKeyBeforeDate = sdf.parse(buff);

            Date x509BeforeDate = x509.getNotBeforeDate();
            buff = sdf.format(x509BeforeDate);
            x509BeforeDate = sdf.parse(buff);

            // Only a strictly later start date counts as new; equal start dates return false.
            return x509BeforeDate.compareTo(installedKeyBeforeDate) > 0;
        }

        throw new AssertionException("public key can not be " + X509.class.getName());
    }

    @Override
    protected boolean isValidKey(Object key)
    {
        if (key instanceof X509) {
            Date now = new Date();
            X509 x509 = (X509)key;
            Date beforeDate = x509.getNotBeforeDate();
            Date afterDate = x509.getNotAfterDate();

            // Both bounds are exclusive, so at exactly notBefore or notAfter the key is reported
            // invalid.
            return now.after(beforeDate) && now.before(afterDate);
        }

        throw new AssertionException("public key can not be " + X509.class.getName());
    }

    @Override
    protected void doStorePublicKey(String address, Object key) throws Exception
    {
        if (key instanceof X509) {
            // The caller's address is used as given rather than the e-mail in the certificate
            // subject.
            PhaosPublicKey publicKey = new PhaosPublicKey(address, key, new KeyType("p7b"), super.getOperationContext());
            publicKey.storeKey();
        }
        else {
            throw new AssertionException("public key can not be " + X509.class.getName());
        }
    }

    @Override
    public PublicKey toPublicKey(DataHandler handler) throws Exception
    {
        if (handler == null) {
            throw new IllegalArgumentException("handler can not be null.");
        }

        // ContentType.match compares only primary and sub type, so parameters on the attachment's
        // content type do not affect which branch is taken.
        ContentType ct = new ContentType(handler.getContentType());

        if (ct.match(X_X509_CA_CERT) || ct.match(PKIX_CERT)) {
            return toPublicKeyForX509(handler);
        }
        else if (ct.match(X_PKCS7_CERTIFICATES)) {
            return toPublicKeyForPKCS7(handler);
        }
        else {
            // Any other content type fails with IllegalStateException instead of returning null.
            throw new IllegalStateException("this content can not be public key content. : " + ct);
        }
    }

    private PublicKey toPublicKeyForX509(DataHandler handler) throws Exception
    {
        Assert.notNull(handler, "handler");
        InputStream in = null;

        try {
            in = handler.getInputStream();
            X509 x509 = new X509(in);
            X500Name x509Name = x509.getSubject();
            String email = x509Name.getEmail();
            // The subject e-mail becomes the key's address, so the key belongs to the
            // certificate's own holder.
            return new PhaosPublicKey(email, x509, new KeyType("p7b"), super.getOperationContext());
        }
        finally {
            if (in != null) {
                // Closing in finally releases the stream even when parsing the certificate throws.
                in.close();
            }
        }
    }

    private PublicKey toPublicKeyForPKCS7(DataHandler handler) throws Exception
    {
        Assert.notNull(handler, "handler");
        InputStream in = null;

        try {
            in = handler.getInputStream();
            PKCS7 pkcs7 = new PKCS7(in);
            Vector certificates = pkcs7.getCertificates();

            if (certificates != null && certificates.size() > 0) {
                // Only the first certificate of the bundle is used; any further certificates are
                // ignored.
                Object element = certificates.elementAt(0);

                if (element instanceof X509) {
                    X509 x509 = (X509)element;
                    X500Name x509Name = x509.getSubject();
                    String email = x509Name.getEmail();
                    return new PhaosPublicKey(email, x509, new KeyType("p7b"), super.getOperationContext());
                }
                else {
                    throw new InvalidKeyException(Messages.getString("PhaosKeyManager.key.public.type.illegal", X509.class.getName(), element.getClass().getName()));
                }
            }
            else {
                // A null or empty certificate list is reported as KeyException.
                throw new KeyException(Messages.getString("PhaosKeyManager.attached.key.public.no.certificate.info"));
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }
}
