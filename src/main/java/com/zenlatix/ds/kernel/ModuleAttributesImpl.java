/*
 * Gives a module, or a nested part of its attributes, read and write access to the attributes kept
 * in a ModuleAttributesStore. Each view holds only a path of names from the store's root and walks
 * it again on every call, under the store's lock. Writes notify the store so it can save, and
 * passwords pass through the string methods encrypted.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.kernel.AttributeStoreFailedException;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleAttributesAdapter;

/**
 * The attributes of a module, or nested attributes of them, kept in a {@link ModuleAttributesStore}.
 * Nested attributes are found again by their path on every access, so a view stays valid after a
 * rollback.
 */
class ModuleAttributesImpl extends ModuleAttributesAdapter {

	private final ModuleAttributesStore store;

	/**
	 * Names from the root to this view's attributes; empty for the module root, one longer per
	 * nested level.
	 */
	private final String[] path;

	ModuleAttributesImpl(ModuleAttributesStore store) {
		this(store, new String[0]);
	}

	private ModuleAttributesImpl(ModuleAttributesStore store, String[] path) {
		this.store = store;
		this.path = path;
	}

	/**
	 * Starts from the store's current root each call, so it sees contents refilled by a rollback.
	 */
	private Attributes resolve() {
		Attributes attrs = store.getRoot();
		for (int i = 0; i < path.length; i++) {
			attrs = attrs.getAttributes(path[i]);
		}
		return attrs;
	}

	/** {@inheritDoc} */
	public String getString(String key) {
		synchronized (store) {
			return resolve().getString(key);
		}
	}

	/** {@inheritDoc} */
	public void setString(String key, String value) throws AttributeStoreFailedException {
		synchronized (store) {
			resolve().setString(key, value);
			// Stays inside the lock after the write: the store saves at once unless a transaction
			// is active.
			store.changed();
		}
	}

	/** {@inheritDoc} */
	public String getPassword(String key, String defaultValue) {
		String encrypted = getString(key);
		// An empty stored value counts as unset, like null.
		if (encrypted == null || encrypted.length() == 0) {
			return defaultValue;
		}
		try {
			return Crypto.decrypt(encrypted);
		} catch (Exception e) {
			throw new IllegalStateException("The password attribute " + key + " cannot be decrypted.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** {@inheritDoc} */
	public void setPassword(String key, String value) throws AttributeStoreFailedException {
		// Null is stored as is, not encrypted.
		if (value == null) {
			setString(key, null);
			return;
		}
		String encrypted;
		try {
			encrypted = Crypto.encrypt(value);
		} catch (Exception e) {
			throw new AttributeStoreFailedException("The password attribute " + key + " cannot be encrypted.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		setString(key, encrypted);
	}

	/** {@inheritDoc} */
	public ModuleAttributes getAttributes(String name) {
		// Copies the path rather than sharing it, so sibling views stay apart; path {a} with name
		// b gives {a, b}.
		String[] child = new String[path.length + 1];
		System.arraycopy(path, 0, child, 0, path.length);
		child[path.length] = name;
		return new ModuleAttributesImpl(store, child);
	}
}
