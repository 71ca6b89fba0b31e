package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.explorer.FileOperationToolBar;

import javax.swing.Icon;

/**
 * The tool bar of a My Apps window; the root directory is shown with the window's own icon.
 */
@SuppressWarnings("serial")
public class MyAppsToolBar extends FileOperationToolBar {

	/**
	 * @param context the Studio context
	 * @param manager the window
	 */
	public MyAppsToolBar(StudioContext context, MyAppsManager manager) {
		super(context, manager);
	}

	/**
	 * @param context the Studio context
	 * @param manager the window
	 * @param chooser true for the wording of a chooser dialog
	 */
	public MyAppsToolBar(StudioContext context, MyAppsManager manager, boolean chooser) {
		super(context, manager, chooser);
	}

	@Override
	protected Icon getDirectoryIcon(FilePath directory) {
		// A null directory or any non-root directory keeps the default icon from the superclass.
		if (directory != null && directory.isRootDirectory()) {
			// The cast holds because both constructors take only a MyAppsManager; a null icon also
			// falls back to the default.
			Icon icon = ((MyAppsManager) manager).getMyAppsRootDirectoryIcon();
			if (icon != null) {
				return icon;
			}
		}
		return super.getDirectoryIcon(directory);
	}
}
