package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.studio.common.explorer.StudioFile;

import java.util.EventObject;

/**
 * A change of the files selected in a {@link MyAppsManager}.
 */
public class FileSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final StudioFile[] files;

	/**
	 * @param source the window
	 * @param files  the files selected now (empty for none)
	 */
	public FileSelectionEvent(Object source, StudioFile[] files) {
		super(source);
		// Kept as given, not copied. It may be null, and everyone holding the array sees changes
		// made to it.
		this.files = files;
	}

	/**
	 * @return the files selected now
	 */
	public StudioFile[] getFiles() {
		return files;
	}
}
