/*
 * Static helpers for the adapter: joining slash-separated paths, testing for an absolute path, and
 * building the target-directory, data-mode and recursive parameters of the operation's
 * configurator.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

final class FileSystemUtil {
	/**
	 * Joins with exactly one slash between the parts, e.g. ("/data", "sub") and ("/data/", "sub")
	 * both give "/data/sub". A blank or whitespace-only base returns name unchanged. A blank name
	 * returns base with one trailing slash removed, so ("/data/", "") gives "/data". Null
	 * arguments fail the Assert.
	 */
	public static String concatPathName(String base, String name){
		Assert.notNull(base, "base");
		Assert.notNull(name, "name");
		if (base.trim().equals("")) { //$NON-NLS-1$
			return name;
		} else if (name.trim().equals("")) { //$NON-NLS-1$
			return (base.endsWith(new Character('/').toString()) ? 
							base.substring(0, base.length() - 1) : base);
		} else {
			StringBuffer concatName = new StringBuffer(base);
			if (!base.endsWith(new Character('/').toString())) {
				concatName.append('/');
			}
			concatName.append(name);
			return concatName.toString();
		}
	}
	public static SimpleParameter createDataModeParameter() {
		return new SimpleParameter(FileSystemPropertyKey.KEY_DATA_MODE,
							new DataMode());
	}
	/**
	 * Offered as the required items "true" and "false", with "false" as the initial value, so
	 * recursion is off unless chosen.
	 */
	public static SimpleParameter createRetrieveRecursiveParameter() {
		Multi multi = new Multi();
		multi.setLabel(Messages.getString("FileSystemUtil.7")); //$NON-NLS-1$
		multi.setShortcut("R"); //$NON-NLS-1$
		multi.setRequired(true);
		multi.setItems(new Item[] {new Item("true"), new Item("false")}); //$NON-NLS-1$ //$NON-NLS-2$
		multi.setInitialValue("false"); //$NON-NLS-1$
		multi.setDescription(Messages.getString("FileSystemUtil.12")); //$NON-NLS-1$
		return new SimpleParameter(FileSystemPropertyKey.KEY_RECURSIVE, multi);
	}
	public static SimpleParameter createTargerDirParameter() {
		return new SimpleParameter(FileSystemPropertyKey.KEY_TARGET_DIR,
								new TargetDirectoryFillin());
	}
	/**
	 * Absolute here means starting with FilePath.SEPARATOR; a null path throws
	 * IllegalArgumentException rather than returning false.
	 */
	static boolean isAbsolutePath(String path){
		if(path == null) {
			throw new IllegalArgumentException("path can not be null.");
		}
		return path.startsWith(FilePath.SEPARATOR);
	}
	private FileSystemUtil(){}
}
