/*
 * Fixed set of configuration keys for the file-system adapter, each pairing a raw name with a
 * localized description and a required flag.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;

public class FileSystemPropertyKey implements PropertyKey {
	public static final String KEY_DATA_MODE = "DATA_MODE"; //$NON-NLS-1$
	public static final String KEY_RECURSIVE = "RECURSIVE"; //$NON-NLS-1$
	public static final String KEY_TARGET_DIR = "TARGET_DIR"; //$NON-NLS-1$
	/**
	 * Only the target directory is required; data mode and recursion are optional. Descriptions
	 * are resolved through FileSystemI18N when the class initializes.
	 */
	public static final FileSystemPropertyKey TARGET_DIR = new FileSystemPropertyKey(KEY_TARGET_DIR, FileSystemI18N.getString(LocalKeys.PROP_KEY_TARGET_DIR), true);
	public static final FileSystemPropertyKey DATA_MODE = new FileSystemPropertyKey(KEY_DATA_MODE, FileSystemI18N.getString(LocalKeys.PROP_KEY_DATA_MODE), false);
	public static final FileSystemPropertyKey RECURSIVE = new FileSystemPropertyKey(KEY_RECURSIVE, FileSystemI18N.getString(LocalKeys.PROP_KEY_RECURSIVE), false);
	private final String name;
	private final String desc;
	private final boolean required;
	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getDescription() {
		return desc;
	}
	@Override
	public boolean isRequired() {
		return required;
	}
	/**
	 * Private, so the three constants above are the only instances; a null name or description
	 * fails the Assert.
	 */
	private FileSystemPropertyKey(String name, String desc, boolean required) {
		Assert.notNull(name, "name");
		Assert.notNull(desc, "desc");

		this.name = name;
		this.desc = desc;
		this.required = required;
	}
}
