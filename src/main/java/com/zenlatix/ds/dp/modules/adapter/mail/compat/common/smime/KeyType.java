/*
 * Maps a key file extension to one of three formats using a fixed table: X.509 certificate, PKCS#7
 * bundle or PKCS#12 store. The extension is kept in lower case. Unknown extensions are rejected at
 * construction, so every instance has a known type.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.fw.Assert;

class KeyType {

	static final String EXT_CER = "cer";
	static final String EXT_P7B = "p7b";
	static final String EXT_P7C = "p7c";
	static final String EXT_PFX = "pfx";
	static final String EXT_P12 = "p12";

	static final int TYPE_X509 = 0;
	/**
	 * The codes are only compared as integers, and two extensions can share one; for example, p7b
	 * and p7c both give 7.
	 */
	static final int TYPE_PKCS7 = 7;
	static final int TYPE_PKCS12 = 12;

	private static final Object[][] EXTENSION_PAIR = {
		{ EXT_CER, new Integer(TYPE_X509) },
		{ EXT_P7B, new Integer(TYPE_PKCS7) },
		{ EXT_P7C, new Integer(TYPE_PKCS7) },
		{ EXT_PFX, new Integer(TYPE_PKCS12) },
		{ EXT_P12, new Integer(TYPE_PKCS12) }
	};

	private final String extension;
	private final int type;

	KeyType(String extension) {
		if ( extension == null ) {
			throw new IllegalArgumentException( "extension can not be null.");
		}
		this.extension = extension.toLowerCase();
		// The lookup ignores case, so P12 gives type 12 with the stored extension p12.
		this.type = getTypeForExtension(extension).intValue();
	}

	String getExtension() {
		return extension;
	}

	int getType() {
		return type;
	}

	private static Integer getTypeForExtension(String extension) {
		Assert.notNull( extension, "extension");

		int max = EXTENSION_PAIR.length;
		for ( int i=0; i<max; i++ ) {
			String ext = (String)EXTENSION_PAIR[i][0];
			if (ext.equalsIgnoreCase(extension)) {
				return (Integer)EXTENSION_PAIR[i][1];
			}
		}

		throw new IllegalArgumentException( "not support extension : " + extension );
	}

	public String toString () {
		return "[extension="+extension
		   + ";type=" + type + "]";
	}
}
