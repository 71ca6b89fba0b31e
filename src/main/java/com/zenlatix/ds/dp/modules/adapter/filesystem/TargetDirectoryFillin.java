/*
 * Input field for picking the target directory; its required flag and description are taken from
 * FileSystemPropertyKey.TARGET_DIR, so they follow that key.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;

class TargetDirectoryFillin extends FileInputFillin
{
	TargetDirectoryFillin(){
		setLabel(Messages.getString("TargetDirectoryFillin.0")); //$NON-NLS-1$
		setShortcut("D"); //$NON-NLS-1$
		setRequired(FileSystemPropertyKey.TARGET_DIR.isRequired());
		setDescription(FileSystemPropertyKey.TARGET_DIR.getDescription());
		super.setFileSelectionMode(0);
	}
}
