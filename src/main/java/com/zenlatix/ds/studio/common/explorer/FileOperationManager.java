package com.zenlatix.ds.studio.common.explorer;

import javax.swing.ActionMap;

/**
 * What the actions, tool bars and views of an explorer window ask of the window: the current
 * directory, the selection, the view mode, the operations on files and the window's actions.
 */
public interface FileOperationManager {

	/**
	 * @param file the directory to show
	 */
	void setCurrentDirectory(StudioFile file);

	/**
	 * @return the directory shown
	 */
	StudioFile getCurrentDirectory();

	/**
	 * Shows the parent of the current directory.
	 */
	void changeToParentDirectory();

	/**
	 * @param file the file to select
	 */
	void setSelectedFile(StudioFile file);

	/**
	 * @return the (first) selected file, or null
	 */
	StudioFile getSelectedFile();

	/**
	 * @param selectedFiles the files to select
	 */
	void setSelectedFiles(StudioFile[] selectedFiles);

	/**
	 * @return the selected files
	 */
	StudioFile[] getSelectedFiles();

	/**
	 * Reads the current directory again.
	 */
	void rescanCurrentDirectory();

	/**
	 * @param path a path
	 * @return the file of the path
	 */
	StudioFile getFileFor(String path);

	/**
	 * @param containingDirectory the directory to create a new directory in
	 * @return the created directory
	 */
	StudioFile createNewDirectory(StudioFile containingDirectory);

	/**
	 * Shows the files as a list.
	 */
	void changeToListView();

	/**
	 * Shows the files as a table with details.
	 */
	void changeToDetailsView();

	/**
	 * @param oldName the file's path
	 * @param newName the new path
	 * @return the renamed file
	 */
	StudioFile renameFile(String oldName, String newName);

	/**
	 * @param path a directory's path
	 * @return the files in the directory
	 */
	StudioFile[] getFiles(String path);

	/**
	 * Selects every file shown.
	 */
	void selectAllFiles();

	/**
	 * @param file a file
	 * @return true if the window shows the file
	 */
	boolean accept(StudioFile file);

	/**
	 * @return true if several files may be selected
	 */
	boolean isMultiSelectionEnabled();

	/**
	 * @return true if files may be selected
	 */
	boolean isFileSelectionEnabled();

	/**
	 * @return true if directories may be selected
	 */
	boolean isDirectorySelectionEnabled();

	/**
	 * @return the window's actions
	 */
	ActionMap getManagerActionMap();

	/**
	 * @param title   the dialog's title
	 * @param message the message
	 * @param t       the cause, or null
	 */
	void showErrorDialog(String title, String message, Throwable t);

	/**
	 * @param title   the dialog's title
	 * @param message the message
	 */
	void showWarningDialog(String title, String message);

	/**
	 * Called when reading the current directory finished.
	 */
	void rescanCompleted();

	/**
	 * Called after a file was created in the current directory.
	 */
	void newFileCreated();

	/**
	 * Clears the selection.
	 */
	void resetSelection();

	/**
	 * Called when the user double-clicked a file (not a directory): opens or chooses it.
	 */
	void approve();
}
