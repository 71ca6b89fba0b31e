package com.zenlatix.ds.studio.common.explorer;

import java.util.EventListener;

/**
 * Is told when the list of files shown by a {@link FileListViewPanel} changes.
 */
public interface FileListViewListener extends EventListener {

	/**
	 * @param e gives the number of files shown
	 */
	void fileListChanged(FileListEvent e);
}
