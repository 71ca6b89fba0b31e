package com.zenlatix.ds.common.fw.util;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cipher wrapper.
 */
class DSCipher {
    /**
     * The key and IV are fixed for the life of this instance; data only decrypts with the same
     * pair that encrypted it.
     */
    private final SecretKey key = DESKey.generateKey();

    private final IvParameterSpec spec = InitializationVector.createSpec();

    /**
     * Cipher wrapper default c'tor.
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    DSCipher() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
    }

    /**
     * Encrypts data.
     * @param data data to encrypt
     * @return encrypted data
     * @throws GeneralSecurityException
     */
    byte[] encrypt(byte[] data) throws GeneralSecurityException {
        // A new Cipher is made on each call, so no cipher state is shared between calls or
        // threads. Output is padded to 8-byte blocks, e.g. 10 bytes becomes 16.
        Cipher encrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
        encrypt.init(Cipher.ENCRYPT_MODE, key, spec);
        return encrypt.doFinal(data);
    }

    /**
     * Decrypts data.
     * @param data data to decrypt
     * @return decrypted data
     * @throws GeneralSecurityException
     */
    byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher decrypt = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // A wrong key or corrupted input usually fails the padding check and throws a
        // GeneralSecurityException.
        decrypt.init(Cipher.DECRYPT_MODE, key, spec);
        return decrypt.doFinal(data);
    }
}
