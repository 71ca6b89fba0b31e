package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;

/**
 * Decides which server files a {@link DataSpiderFileChooser} shows, and names the choice in the
 * chooser's filter list.
 */
public interface DataSpiderFileFilter {

	/**
	 * @param file a file on the server
	 * @return true if the chooser shows the file
	 */
	boolean accept(DSFile file);

	/**
	 * @return the text of the filter in the chooser's filter list
	 */
	String getDescription();
}
