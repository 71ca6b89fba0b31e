package com.zenlatix.ds.studio.myapps;

import java.util.EventListener;

/**
 * Is told when the files selected in a {@link MyAppsManager} change.
 */
public interface FileSelectionListener extends EventListener {

	/**
	 * @param e gives the selected files
	 */
	void fileSelectionChanged(FileSelectionEvent e);
}
