/*
 * Base for stored public keys. The store directory comes from the system property
 * dataspider.key.store.dir.public, falling back to a fixed default. storeKey logs before and after
 * the subclass hook doStoreKey, and only the p7b, p7c and cer key types are accepted.
 * createParentDirs creates the directory above a key path in the FileManager when it is missing.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class PublicKey extends Key {
    
    protected PublicKey(String address, OperationContext ctx) throws Exception {
        super(address, ctx);
    }
    
    protected PublicKey(String address, Object key, KeyType type, OperationContext ctx) throws Exception {
        super(address, key, type, ctx);
    }

    protected final String getKeyStoreDir() {
        return System.getProperty("dataspider.key.store.dir.public", "/system/security/publickeystore");
    }
    
    protected final void storeKey() throws Exception {
        Res.boot().finest(Messages.getString("PublicKey.smime.public.key.installing", getAddress()));
        doStoreKey();
        Res.boot().finfo(Messages.getString("PublicKey.smime.public.key.installed", getAddress()));
    }
    
    protected abstract void doStoreKey() throws Exception;
    
    protected final KeyType[] getAcceptKeyTypes() {
        return new KeyType[] {new KeyType("p7b"), new KeyType("p7c"), new KeyType("cer")};
    }
    
    protected final void createParentDirs(String path) throws Exception {
        Assert.notNull(path, "path");
        String parentPath = getParentDir(path);
        getOperationContext();
        FileManager fm = getFileManager();
        if (!fm.exists(parentPath)) {
            fm.mkdir(parentPath, true);
            if (Res.boot().isDebugEnabled()) Res.boot().debug(Messages.getString("PublicKey.smime.public.key.dir.created", parentPath));
        }
    }
    
    /**
     * Cuts the path at the last DataSpiderSystem.SEPARATOR. When the separator occurs only at
     * index 0 or not at all, the separator alone is returned as the parent.
     */
    private final String getParentDir(String path) {
        int index = path.lastIndexOf(DataSpiderSystem.SEPARATOR);
        return index > 0 ? path.substring(0, index) : DataSpiderSystem.SEPARATOR;
    }
}
