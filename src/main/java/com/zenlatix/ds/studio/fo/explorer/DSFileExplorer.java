package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.explorer.Explorer;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

/**
 * The explorer of the server's file system: an {@link Explorer} that also opens files in their
 * editors, shows file properties, creates text and XML files and lists directories for its tree.
 */
interface DSFileExplorer extends Explorer {

	/**
	 * Closes the explorer without choosing a file.
	 */
	void cancel();

	/**
	 * @param file the file to open in its editor
	 */
	void open(StudioFile file);

	/**
	 * Opens the mount manager.
	 */
	void launchMountManager();

	/**
	 * @param file the file whose properties to show
	 */
	void launchPropertiesDialog(StudioFile file);

	/**
	 * @param path a directory's path
	 * @return the directories in it
	 */
	StudioFile[] getDirectories(String path);

	/**
	 * @param containingDirectory the directory to create the file in
	 * @return the new text file
	 */
	StudioFile createNewTextFile(StudioFile containingDirectory);

	/**
	 * @param containingDirectory the directory to create the file in
	 * @return the new XML file
	 */
	StudioFile createNewXmlFile(StudioFile containingDirectory);

	/**
	 * @return the Studio context
	 */
	StudioContext getStudioContext();
}
