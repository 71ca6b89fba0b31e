package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * A private key of an address, read from the private key store with its password. Private keys
 * are installed by the user; the adapter only reads them.
 */
public abstract class PrivateKey extends Key {

	private final String password;

	/**
	 * Finds the key file of the address in the private key store.
	 * @param address mail address
	 * @param password password of the key file
	 * @param ctx operation context
	 * @throws Exception when no key file exists for the address
	 */
	protected PrivateKey(String address, String password, OperationContext ctx) throws Exception {
		super(address, ctx);
		// The password is stored as given; null or empty is not checked here.
		this.password = password;
	}

	/**
	 * Returns the password the key was opened with.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns the certificate of the key's own address.
	 */
	protected abstract Object getCertificate() throws Exception;

	@Override
	protected final String getKeyStoreDir() {
		// When the system property is set, it replaces the default store path. It is read on every
		// call, not cached.
		return System.getProperty("dataspider.key.store.dir.private",
				"/system/security/privatekeystore");
	}

	@Override
	protected final KeyType[] getAcceptKeyTypes() {
		// Only files of the EXT_PFX key type are looked for in the private store.
		return new KeyType[] { new KeyType(KeyType.EXT_PFX) };
	}

	/**
	 * Private keys are never written by the adapter.
	 */
	@Override
	protected final void storeKey() throws Exception {
		// Always throws, so no private key is ever written; the message names the address.
		throw new UnsupportedOperationException(Messages.getString(
				"PrivateKey.key.private.store.unsupported", getAddress()));
	}
}
