package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.studio.common.explorer.FileOperationManager;

import javax.swing.Icon;

/**
 * A "My Apps" window (My Projects, My Services, My Logs, My Triggers): an explorer over one kind
 * of server objects shown as files below a root directory, telling listeners when the selection
 * changes.
 */
public interface MyAppsManager extends FileOperationManager {

	/**
	 * @return the root directory of the window
	 * @throws Exception if the server fails
	 */
	MyAppsFile getMyAppsRootDirectory() throws Exception;

	/**
	 * @return the icon of the root directory
	 */
	Icon getMyAppsRootDirectoryIcon();

	/**
	 * @return the window's title
	 */
	String getMyAppsTitle();

	/**
	 * @param l told when the selected files change
	 */
	void addFileSelectionListener(FileSelectionListener l);

	/**
	 * @param l a listener added before
	 */
	void removeFileSelectionListener(FileSelectionListener l);
}
