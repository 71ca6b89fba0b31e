package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * Basic digest functionality. Concurrency safe. This means that digest method
 * can be called concurrently but need to be completed in sequence.
 */
public class Digest {
    private static final String ALGORITHM = "SHA";

    private static final String ENCODE = "UTF-16";

    private static MessageDigest digest;

    private static GeneralSecurityException initialFailure;

    static {
        MessageDigest md = null;
        GeneralSecurityException failure = null;
        try {
            // "SHA" is SHA-1 in the standard providers: a 20-byte hash, which is 28 Base64
            // characters.
            md = MessageDigest.getInstance(ALGORITHM);
        } catch (GeneralSecurityException gse) {
            failure = gse;
        } catch (Throwable t) {
            failure = new GeneralSecurityException();
            failure.initCause(t);
        } finally {
            digest = md;
            // A failure is kept so the class still loads; every digest call rethrows it.
            initialFailure = failure;
        }
    }

    /**
     * Digests passphrase and data.
     * @param passphrase passphrase
     * @param data data
     * @return digest string
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static String digest(String passphrase, String data) throws GeneralSecurityException, IOException {
        Assert.notNull(data, "data");
        // The passphrase is simply prefixed to the data before encoding, and a null passphrase
        // becomes the text "null".
        byte[] bytes = digest((passphrase + data).getBytes(ENCODE));
        return Codec.Base64.encode(bytes);
    }

    /**
     * Digests data.
     * @param data data to digest
     * @return digest string
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static String digest(String data) throws GeneralSecurityException, IOException {
        Assert.notNull(data, "data");
        byte[] bytes = digest(data.getBytes(ENCODE));
        return Codec.Base64.encode(bytes);
    }

    /**
     * Digests data.
     * @param data data to digest
     * @return digest bytes
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static byte[] digest(byte[] data) throws GeneralSecurityException, IOException {
        if (initialFailure != null) {
            throw initialFailure;
        }
        Assert.notNull(data, "data");
        // One MessageDigest is shared, so callers are serialized here. The reset in finally leaves
        // it clean even if hashing throws.
        synchronized (digest) {
            try {
                return digest.digest(data);
            } finally {
                digest.reset();
            }
        }
    }
}
