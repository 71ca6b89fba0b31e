/*
 * Implements every KeyManager hook as a no-op. The private key, public key and toPublicKey lookups
 * return null, the existence, newness and validity checks return false, and storing a key does
 * nothing.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.dp.spi.OperationContext;

import javax.activation.DataHandler;

class DefaultKeyManager extends KeyManager {
    DefaultKeyManager(OperationContext ctx) {
        super(ctx);
    }
    
    /**
     * Callers get null here rather than an exception.
     */
    protected PrivateKey doGetPrivateKey(String address, String password) {
        return null;
    }
    
    protected PublicKey doGetPublicKey(String address) {
        return null;
    }
    
    protected boolean existsPublicKey(Object key) {
        return false;
    }
    
    protected boolean isNewPublicKey(Object key) {
        return false;
    }
    
    protected boolean isValidKey(Object key) {
        return false;
    }
    
    protected void doStorePublicKey(String address, Object key) {
    }
    
    public PublicKey toPublicKey(DataHandler handler) {
        return null;
    }
}
