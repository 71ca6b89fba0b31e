package com.zenlatix.ds.common.fw.log;

import java.io.Serializable;

/**
 * リソースキー。メッセージを {@link com.zenlatix.ds.common.fw.i18n.ResourceStrings} から引くためのキー。
 * The LocalKeys interfaces of the packages hold these as constants.
 */
public class ResourceKey implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key string in the bundle.
	 */
	public final String key;

	/**
	 * @param key the key string in the bundle
	 */
	public ResourceKey(String key) {
		// ILogAPI looks texts up by this value unchanged, so it must equal the bundle key exactly;
		// null is accepted here.
		this.key = key;
	}

	/**
	 * @return the key string
	 */
	@Override
	public String toString() {
		return key;
	}
}
