/*
 * Maps a key file extension to a format code using a fixed table: cer to X509, p7b and p7c to
 * PKCS7, and pfx to PKCS12. Instances are immutable, and construction rejects any extension
 * outside the table.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.fw.Assert;

/**
 * ファイル拡張子を表すクラス.
 * 
 */
class KeyType {
	static final String EXT_CER = "cer";
	
	static final String EXT_P7B = "p7b";
	
	static final String EXT_P7C = "p7c";
	
	static final String EXT_PFX = "pfx";

	static final int TYPE_X509 = 0;

	static final int TYPE_PKCS7 = 7;

	static final int TYPE_PKCS12 = 12;
	
	/**
	 * Searched in order, ignoring case, and the first match gives the type code.
	 */
	private static final Object[][] EXTENSION_PAIR = {
		{EXT_CER, new Integer(TYPE_X509)},
		{EXT_P7B, new Integer(TYPE_PKCS7)}, 
		{EXT_P7C,new Integer(TYPE_PKCS7)}, 
		{EXT_PFX, new Integer(TYPE_PKCS12)}};

	private final String extension;

	private final int type;

	KeyType(final String extension) {
		if (extension == null) {
			throw new IllegalArgumentException("extension can not be null.");
		}
		// Stored in lowercase, so paths built from it, such as key.p7b, always use a lowercase
		// extension.
		this.extension = extension.toLowerCase();
		// An unknown extension throws IllegalArgumentException, so every instance carries a
		// supported type; for example "P7C" gives extension "p7c" and type 7.
		this.type = getTypeForExtension(extension);
	}

	String getExtension() {
		return this.extension;
	}

	int getType() {
		return this.type;
	}

	private static int getTypeForExtension(String extension) {
		Assert.notNull(extension, "extension");

		final int max = EXTENSION_PAIR.length;
		for (int i = 0; i < max; i++) {
			final String ext = (String)EXTENSION_PAIR[i][0];
			if (ext.equalsIgnoreCase(extension)) {
				final Integer type = (Integer)EXTENSION_PAIR[i][1];
				return type.intValue();
			}
		}

		// ここまで到達したら、パラメータが不正
		throw new IllegalArgumentException("not support extension : " + extension);
	}

	public String toString() {
		return "[extension=" + this.extension + ";type=" + this.type + "]";
	}

}
