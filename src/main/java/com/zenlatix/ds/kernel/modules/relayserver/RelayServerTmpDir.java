package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;

/**
 * A temporary directory for the relayserver servlet.
 * 
 */
public class RelayServerTmpDir {
	private RelayServerTmpDir() {}
	
	/** Directory name */
	public static final String NAME = "relayserver";
	
	/** Abstract path */
	public static final String PATH = "/tmp" + DataSpiderSystem.SEPARATOR + NAME;
	
	/** Local temporary directory */
	private static final File LOCAL_FILE = new File(LocalSystem.getTmpDir(), NAME);

	/**
	 * Returns the temporary File.
	 * 
	 * @return the temporary File, never null.
	 */
	public static File getLocalFile() {
		return LOCAL_FILE;
	}
}
