/*
 * Represents one S/MIME key kept as a file under a per-address directory, accessed through the
 * FileManager proxy taken from the operation context. The load-mode constructor resolves the key
 * file at once by scanning `<getKeyStoreDir()>/<address>` for the first file whose extension
 * matches a type from getAcceptKeyTypes. The store-mode constructor keeps the given key object and
 * only computes its target path `key.<ext>` in that directory, without touching the file system.
 * getKey loads lazily through doGetKey and verify and caches the result. Both hooks are called
 * from the constructor, before subclass fields are assigned, so they must not depend on those
 * fields.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.security.KeyManagementException;

/**
 * 暗号鍵を表す基底クラス.
 * 
 * 
 */
public abstract class Key {

	/**
	 * Checked by checkAddress, so it is always usable as a single directory name under the store
	 * directory.
	 */
	private final String address;

	private final OperationContext ctx;

	/**
	 * Null in load mode until getKey succeeds; set directly in store mode.
	 */
	private Object key;

	/**
	 * Path and type of the key file, fixed at construction; remove and exists act only on this
	 * path.
	 */
	private final KeyInfo keyInfo;

	private FileManager manager;

	private LoggingContext log;

	/**
	 * 暗号鍵データを読み込む際に適用するコンストラクタ.
	 * 
	 * @param address
	 * @param ctx
	 */
	protected Key(final String address, final OperationContext ctx)
			throws Exception {
		if (address == null) {
			throw new IllegalArgumentException(Messages
					.getString("Key.key.address.null"));
		}
		// Validation runs before any path is built, so a value such as ".." or "a/b" is rejected
		// before it can reach the store directory.
		checkAddress(address);
		this.address = address;
		if (ctx == null) {
			throw new IllegalArgumentException(
					"OperationContext can not be null.");
		}
		this.ctx = ctx;
		this.log = ctx.log();
		this.manager = ctx.getProxy(FileManager.class);
		// Must run after manager and log are set, because createKeyInfo uses both; it throws
		// KeyManagementException when no matching key file exists.
		this.keyInfo = this.createKeyInfo();
	}

	/**
	 * 暗号鍵データを保存する際に適用するコンストラクタ.
	 * 
	 * @param address
	 * @param key
	 * @param type
	 * @param ctx
	 */
	protected Key(final String address, final Object key, final KeyType type,
			final OperationContext ctx) throws Exception {
		if (address == null) {
			throw new IllegalArgumentException(Messages
					.getString("Key.key.address.null"));
		}
		checkAddress(address);
		this.address = address;
		if (ctx == null) {
			throw new IllegalArgumentException(
					"OperationContext can not be null.");
		}
		this.ctx = ctx;
		if (key == null) {
			throw new IllegalArgumentException("Key can not be null.");
		}
		this.key = key;
		// No file-system check is made here; for example, store dir "keys", address "x@y" and type
		// p7b give the path keys/x@y/key.p7b.
		this.keyInfo = this.createStoreKeyInfo(type);
	}

	/**
	 * 暗号鍵のメールアドレスを取得する.
	 * 
	 * @return 暗号鍵のメールアドレス
	 */
	public String getAddress() {
		return this.address;
	}

	/**
	 * 暗号鍵データを取得する.
	 * 
	 * @return 暗号鍵データ
	 * @throws Exception
	 */
	public Object getKey() throws Exception {
		// verify runs before the key is cached, so a key that fails verification is never kept and
		// the next call reads the file again.
		if (this.key == null) {
			final Object tmpKey = this.doGetKey();
			this.verify(tmpKey);
			this.key = tmpKey;
		}
		return this.key;
	}

	/**
	 * 暗号鍵データを削除する.
	 * 
	 * @throws Exception
	 */
	public void remove() throws Exception {
		final String path = this.keyInfo.getPath();
		this.manager.rm(path);
	}

	/**
	 * 暗号鍵データが存在するかどうかを判定する.
	 * 
	 * @return 暗号鍵データが存在する:<code>true</code>
	 *         <br>
	 *         暗号鍵データが存在しない:<code>false</code>
	 * @throws Exception
	 */
	public boolean exists() throws Exception {
		final String path = this.keyInfo.getPath();
		return this.manager.exists(path);
	}

	protected OperationContext getComponentContext() {
		return this.ctx;
	}

	protected KeyInfo getKeyInfo() {
		return this.keyInfo;
	}

	/**
	 * 暗号鍵データを実際に取得する.
	 * 
	 * @return 暗号鍵データ
	 * @throws Exception
	 */
	protected abstract Object doGetKey() throws Exception;

	/**
	 * 暗号鍵データを検証する.
	 * 
	 * @param key
	 * @throws Exception
	 */
	protected abstract void verify(Object key) throws Exception;

	/**
	 * 暗号鍵データを保存するディレクトリを返す.
	 * 
	 * @return 暗号鍵データを保存するディレクトリ
	 */
	protected abstract String getKeyStoreDir();

	protected abstract KeyType[] getAcceptKeyTypes();

	protected abstract void storeKey() throws Exception;

	private KeyInfo createKeyInfo() throws Exception {
		final String storeDir = this.getKeyStoreDir();
		final KeyType[] acceptKeyTypes = this.getAcceptKeyTypes();
		// For example, store dir "keys" and address "x@y" give the directory keys/x@y.
		final String directory = storeDir + '/' + this.address;
		if (!this.manager.exists(directory)) {
			throw new KeyManagementException(Messages.getString(
					"Key.key.file.not.found", this.address, directory));
		}
		if (!this.manager.isDirectory(directory)) {
			throw new KeyManagementException(directory
					+ " can not be directory.");
		}
		// The first file in listing order whose extension matches any accepted type wins, so when
		// several files match, the order returned by listNames decides which one is used.
		final String[] list = this.manager.listNames(directory);
		for (int i = 0; i < list.length; i++) {
			final String ext = this.getExtension(list[i]);
			for (int j = 0; j < acceptKeyTypes.length; j++) {
				// The comparison ignores case; a file with no usable extension yields null, which
				// never matches.
				if (acceptKeyTypes[j].getExtension().equalsIgnoreCase(ext)) {
					final String path = directory + '/' + list[i];
					if (this.log.isDebugEnabled()) {
						this.log.debug("key matches for " + this.address + ": "
								+ path);
					}
					return new KeyInfo(path, acceptKeyTypes[j]);
				}
			}
		}
		// Reached when nothing matches, including when the directory is empty.
		throw new KeyManagementException(Messages.getString(
				"Key.key.file.not.found", this.address, directory));
	}

	private KeyInfo createStoreKeyInfo(final KeyType type) throws Exception {
		final String storeDir = this.getKeyStoreDir();
		final String directory = storeDir + '/' + this.address;
		final String path = directory + '/' + "key." + type.getExtension();
		return new KeyInfo(path, type);
	}

	/**
	 * Rejects both kinds of path separator, NUL, "." and "..", so the address maps to exactly one
	 * directory level.
	 */
	private static void checkAddress(final String address) {
		if (address.indexOf('/') >= 0 || address.indexOf('\\') >= 0
				|| address.indexOf('\0') >= 0 || address.equals(".")
				|| address.equals("..")) {
			throw new IllegalArgumentException(
					"address can not be used as a directory name: " + address);
		}
	}

	/**
	 * Returns the lowercased text after the last dot, or null; for example "key.PFX" gives "pfx",
	 * while ".pfx" (dot at index 0), "key." and "key" all give null.
	 */
	private String getExtension(final String fileName) {
		if (fileName == null) {
			return null;
		}
		String ext = null;
		final int index = fileName.lastIndexOf('.');
		if (index > 0 && index < fileName.length() - 1) {
			ext = fileName.substring(index + 1).toLowerCase();
		}
		return ext;
	}
}
