/*
 * Shared base for public keys. It fixes the key store directory, the accepted file types and the
 * logging around storing, and leaves the actual write to subclasses through doStoreKey.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * This is a template class for a public key.
 * 
 * @see PrivateKey
 * @see Key
 */
public abstract class PublicKey extends Key {

	private final LoggingContext log;

	/**
	 * Constructs a new instance of {@code PublicKey}.
	 * 
	 * @param address
	 *            the address
	 * @param context
	 *            the context
	 */
	protected PublicKey(String address, OperationContext context) throws Exception {
		super(address, context);
		this.log = context.log();
	}

	protected PublicKey(String address, Object key, KeyType keyType, OperationContext context)
			throws Exception {
		super(address, key, keyType, context);
		this.log = context.log();
	}

	@Override
	protected final String getKeyStoreDir() {
		// The default directory can be overridden with the system property
		// dataspider.key.store.dir.public.
		return System.getProperty("dataspider.key.store.dir.public",
				"/system/security/publickeystore");
	}

	@Override
	protected final void storeKey() throws Exception {
		log.finest(Messages.getString("PublicKey.smime.public.key.installing", getAddress()));
		this.doStoreKey();
		log.finfo(Messages.getString("PublicKey.smime.public.key.installed", getAddress()));
	}

	protected abstract void doStoreKey() throws Exception;

	@Override
	protected final KeyType[] getAcceptKeyTypes() {
		return new KeyType[] { new KeyType("p7b"), new KeyType("p7c"), new KeyType("cer") };
	}

	/**
	 * Requires a non-null path. The parent directory is created only when it does not exist yet.
	 */
	protected final void createParentDirs(String path) throws Exception {
		Assert.notNull(path, "path");

		String parent = getParentDir(path);

		OperationContext context = this.getComponentContext();
		FileManager manager = context.getProxy(FileManager.class);
		if (!manager.exists(parent)) {
			manager.mkdir(parent, true);
			if (log.isDebugEnabled())
				log.debug(Messages.getString("PublicKey.smime.public.key.dir.created", parent));
		}
	}

	private final String getParentDir(String path) {
		// For example, /a/b/k.cer gives /a/b. A path whose only slash is at index 0, or that has
		// no slash at all, gives the root /.
		int index = path.lastIndexOf('/');
		return index > 0 ? path.substring(0, index) : String.valueOf('/');
	}
}
