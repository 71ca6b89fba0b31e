package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Random;

/**
 * Basic crypto functionality.
 */
public class Crypto {
    private static final String ENCODE = "UTF-16";

    private static DSCipher cipher;

    private static GeneralSecurityException initialFailure;

    private static final Random random = new Random();

    static {
        // A failure is stored instead of thrown so the class still loads. Every later call
        // rethrows that same exception, and non-security errors are wrapped as its cause.
        DSCipher c = null;
        GeneralSecurityException failure = null;
        try {
            c = new DSCipher();
        } catch (GeneralSecurityException gse) {
            failure = gse;
        } catch (Throwable t) {
            failure = new GeneralSecurityException();
            failure.initCause(t);
        } finally {
            cipher = c;
            initialFailure = failure;
        }
    }

    /**
     * Encrypts val using internal cipher.
     * @param val value to encode
     * @return encrypted string
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static String encrypt(String val) throws GeneralSecurityException, IOException {
        if (initialFailure != null) {
            throw initialFailure;
        }
        Assert.notNull(val, "val");
        byte[] plain = val.getBytes(ENCODE);
        // Two random bytes, each 0..14, go on each side so equal input encrypts differently. For
        // example, "ab" is 6 UTF-16 bytes including the byte order mark, giving 10 padded bytes
        // and 16 after block padding.
        byte[] padded = new byte[plain.length + 4];
        padded[0] = (byte) (random.nextInt(15) & 0xF);
        padded[1] = (byte) (random.nextInt(15) & 0xF);
        System.arraycopy(plain, 0, padded, 2, plain.length);
        padded[padded.length - 2] = (byte) (random.nextInt(15) & 0xF);
        padded[padded.length - 1] = (byte) (random.nextInt(15) & 0xF);
        byte[] encrypted = cipher.encrypt(padded);
        return Codec.Base64.encode(encrypted);
    }

    /**
     * Decrypts val using internal cipher and drops the two padding bytes added
     * at each end by {@link #encrypt(String)}.
     * @param val encrypted string
     * @return decrypted string
     * @throws GeneralSecurityException
     * @throws IOException
     */
    public static String decrypt(String val) throws GeneralSecurityException, IOException {
        if (initialFailure != null) {
            throw initialFailure;
        }
        Assert.notNull(val, "val");
        byte[] encoded = Codec.Base64.decode(val);
        byte[] padded = cipher.decrypt(encoded);
        // Drops the 2 bytes at each end. Decrypted data shorter than 4 bytes gives a negative
        // array size and throws.
        byte[] plain = new byte[padded.length - 4];
        System.arraycopy(padded, 2, plain, 0, plain.length);
        return new String(plain, ENCODE);
    }
}
