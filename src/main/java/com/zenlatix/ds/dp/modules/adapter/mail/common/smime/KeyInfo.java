package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

/**
 * Where a key file lies in the key store and of which type it is.
 */
class KeyInfo {

	private final String path;

	private final KeyType type;

	/**
	 * Both values are kept as given and never change; nothing is checked here.
	 */
	KeyInfo(String path, KeyType type) {
		this.path = path;
		this.type = type;
	}

	/**
	 * Returns the path of the key file in the file system of the server.
	 */
	String getPath() {
		return path;
	}

	/**
	 * Returns the key type, taken from the file extension.
	 */
	KeyType getType() {
		return type;
	}

	public String toString() {
		return "[path=" + path + ";type=" + type + "]";
	}
}
