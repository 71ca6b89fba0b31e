package com.zenlatix.ds.studio.common.explorer;

import java.io.File;

/**
 * An explorer window: a {@link FileOperationManager} that also copies, moves, deletes, locks and
 * transfers files, and keeps files on the clipboard for pasting.
 */
public interface Explorer extends FileOperationManager {

	/**
	 * @param files          the files to put on the clipboard
	 * @param pasteCondition whether pasting moves or copies them
	 */
	void toClipboard(StudioFile[] files, PasteCondition pasteCondition);

	/**
	 * @param files   the files to copy
	 * @param destDir the directory to copy them into
	 */
	void copy(StudioFile[] files, StudioFile destDir);

	/**
	 * @param files   the files to move
	 * @param destDir the directory to move them into
	 */
	void move(StudioFile[] files, StudioFile destDir);

	/**
	 * Pastes the files on the clipboard.
	 *
	 * @param destDir the directory to paste them into
	 */
	void paste(StudioFile destDir);

	/**
	 * @param files the files to delete
	 */
	void remove(StudioFile[] files);

	/**
	 * @param files the files to lock
	 */
	void lock(StudioFile[] files);

	/**
	 * @param files the files to unlock
	 */
	void unlock(StudioFile[] files);

	/**
	 * @param files   the server files to download
	 * @param destDir the local directory to write them into
	 */
	void download(StudioFile[] files, File destDir);

	/**
	 * @param localFiles the local files to upload
	 * @param destDir    the server directory to write them into
	 */
	void upload(File[] localFiles, StudioFile destDir);
}
