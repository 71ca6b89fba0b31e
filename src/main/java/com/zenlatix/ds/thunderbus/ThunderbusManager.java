package com.zenlatix.ds.thunderbus;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;

import java.io.IOException;

/**
 * The module that mounts the WebDAV file servers of the global resources ("thunderbus" resources of
 * the connection manager) into the server's file system.
 */
public interface ThunderbusManager extends ModuleComponent {

	/**
	 * Returns whether the module is enabled (module attribute "enabled").
	 */
	boolean isEnabled();

	/**
	 * Returns the context the kernel gave the module.
	 */
	ModuleContext getModuleContext();

	/**
	 * Returns the name of the global resources served by the module.
	 */
	String getResourceName();

	/**
	 * Returns the product name shown to users.
	 */
	String getProductName();

	/**
	 * Returns the name of the mount directory.
	 */
	String getMountDirName();

	/**
	 * Returns the DataSpider path of the mount directory.
	 */
	String getMountDirPath();

	/**
	 * Connects to the WebDAV server and checks that it serves the root path.
	 * 
	 * @throws InvalidServerException
	 *             when the server does not serve it
	 * @throws UnauthorizedException
	 *             when the server refuses the agent's credentials
	 */
	void connectTest(WebdavConnectionInfo info) throws Exception;

	/**
	 * Returns the file system worker of the mount (made on the first call).
	 */
	ThunderbusFileSystemWorker getWorker(long virtialFileINumber, FilePath mountPoint, String device,
			DSFile mountPointFile, boolean systemMount, boolean startUp, boolean disableToLowerCase) throws IOException;
}
