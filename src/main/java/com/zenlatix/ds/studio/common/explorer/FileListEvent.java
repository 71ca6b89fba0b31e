package com.zenlatix.ds.studio.common.explorer;

import java.util.EventObject;

/**
 * A change of the list of files shown by a {@link FileListViewPanel}.
 */
public class FileListEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The panel derives this from the list event's end index, so 0 means the list is empty.
	 */
	private final int fileCount;

	/**
	 * @param source    the panel
	 * @param fileCount the number of files shown now
	 */
	public FileListEvent(Object source, int fileCount) {
		super(source);
		this.fileCount = fileCount;
	}

	/**
	 * @return the number of files shown
	 */
	public int getFileCount() {
		return fileCount;
	}
}
