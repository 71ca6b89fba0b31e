/*
 * Base for a key kept as a file in a per-address directory of the operation's file manager. The
 * key is loaded lazily and verified on first use. A subclass supplies the store directory and the
 * accepted key types, and defines how to read, verify and store the key. The first constructor
 * finds an existing key file by its extension. The second takes an in-memory key and builds its
 * target path, key.<ext>. Both constructors reject addresses that contain path separators or equal
 * . or .., so each address names exactly one directory.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.security.KeyManagementException;

public abstract class Key {

    private final String address;

    private final OperationContext ctx;

    private final FileManager fm;

    private final KeyInfo keyInfo;

    /**
     * Null until getKey loads it, unless the storing constructor sets it directly.
     */
    private Object key;

    protected Key(String address, OperationContext ctx) throws Exception {
        if (address == null) {
            throw new IllegalArgumentException(Messages.getString("Key.key.address.null"));
        }
        checkAddressSegment(address);

        this.address = address;

        if (ctx == null) {
            throw new IllegalArgumentException("DataSpiderComponentContext can not be null.");
        }

        this.ctx = ctx;
        this.fm = ctx.getProxy(FileManager.class);
        // createKeyInfo runs inside the constructor, so a subclass's getKeyStoreDir and
        // getAcceptKeyTypes run before that subclass's own fields are set.
        this.keyInfo = createKeyInfo();
    }

    protected Key(String address, Object key, KeyType type, OperationContext ctx) throws Exception {
        if (address == null) {
            throw new IllegalArgumentException(Messages.getString("Key.key.address.null"));
        }
        checkAddressSegment(address);

        this.address = address;

        if (ctx == null) {
            throw new IllegalArgumentException("DataSpiderComponentContext can not be null.");
        }

        this.ctx = ctx;
        this.fm = ctx.getProxy(FileManager.class);

        if (key == null) {
            throw new IllegalArgumentException("Key can not be null.");
        }
        this.key = key;

        this.keyInfo = createStoreKeyInfo(type);
    }

    public String getAddress() {
        return address;
    }

    /**
     * Loads through doGetKey and verify only while key is null. If verify throws, key stays null,
     * and the next call tries again.
     */
    public Object getKey() throws Exception {
        if (key == null) {
            Object tmpKey = doGetKey();
            verify(tmpKey);
            key = tmpKey;
        }
        return key;
    }

    /**
     * For a key built by the storing constructor, this path is key.<ext>, whether or not that file
     * was ever written.
     */
    public void remove() throws Exception {
        String path = keyInfo.getPath();
        fm.rm(path);
    }

    public boolean exists() throws Exception {
        String path = keyInfo.getPath();
        return fm.exists(path);
    }

    protected OperationContext getOperationContext() {
        return ctx;
    }

    protected FileManager getFileManager() {
        return fm;
    }

    protected KeyInfo getKeyInfo() {
        return keyInfo;
    }

    protected abstract Object doGetKey() throws Exception;

    protected abstract void verify(Object key) throws Exception;

    protected abstract String getKeyStoreDir();

    protected abstract KeyType[] getAcceptKeyTypes();

    protected abstract void storeKey() throws Exception;

    /**
     * Takes the first listed file whose extension matches any accepted type, ignoring case. For
     * example, with p12 and pfx accepted, a directory holding notes.txt and Mail.P12 resolves to
     * Mail.P12. A missing directory, a path that is not a directory, or no match all throw
     * KeyManagementException.
     */
    private KeyInfo createKeyInfo() throws Exception {
        String storeDir = getKeyStoreDir();
        KeyType[] acceptKeyTypes = getAcceptKeyTypes();

        String directory = storeDir + DataSpiderSystem.SEPARATOR + address;
        if (!fm.exists(directory)) {
            throw new KeyManagementException(Messages.getString("Key.key.file.not.found", address, directory));
        }
        if (!fm.isDirectory(directory)) {
            throw new KeyManagementException(directory + " can not be directory.");
        }

        String[] list = fm.listNames(directory);
        for (int i = 0; i < list.length; i++) {
            String ext = getExtension(list[i]);

            for (int j = 0; j < acceptKeyTypes.length; j++) {
                if (acceptKeyTypes[j].getExtension().equalsIgnoreCase(ext)) {
                    String path = directory + DataSpiderSystem.SEPARATOR + list[i];
                    if (Res.boot().isDebugEnabled()) {
                        Res.boot().debug("key matches for " + address + ": " + path);
                    }
                    return new KeyInfo(path, acceptKeyTypes[j]);
                }
            }
        }

        throw new KeyManagementException(Messages.getString("Key.key.file.not.found", address, directory));
    }

    private KeyInfo createStoreKeyInfo(KeyType type) throws Exception {
        String storeDir = getKeyStoreDir();

        String directory = storeDir + DataSpiderSystem.SEPARATOR + address;
        String path = directory + DataSpiderSystem.SEPARATOR + "key." + type.getExtension();

        return new KeyInfo(path, type);
    }

    /**
     * Keeps the address to one path segment, so the joined directory stays directly under the
     * store directory.
     */
    private static void checkAddressSegment(String address) {
        if (address.indexOf('/') >= 0 || address.indexOf('\\') >= 0
                || address.equals(".") || address.equals("..")) {
            throw new IllegalArgumentException("invalid key address : " + address);
        }
    }

    private String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }

        String ext = null;
        int index = fileName.lastIndexOf('.');
        // A dot at position 0 or at the end yields null, which matches no type. For example,
        // key.p12 gives p12, while .p12 and key. give null.
        if (0 < index && index < fileName.length() - 1) {
            ext = fileName.substring(index + 1).toLowerCase();
        }
        return ext;
    }
}
