package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

/**
 * The server's file system as the current session's user sees it: the file operations, plus the
 * mount points that join local directories and the repository into it.
 */
public interface FileManager extends FileOperation {

	/**
	 * Mounts a file system at the given absolute path.
	 */
	void mount(String mountPoint, MountParam param) throws GeneralSecurityException, IOException, SQLException;

	/**
	 * Unmounts the file system at the given path.
	 *
	 * @param force whether to unmount even while files of it are in use
	 */
	void unmount(String mountPoint, boolean force) throws GeneralSecurityException, IOException, SQLException;

	/**
	 * Returns the mount points.
	 */
	MountInfo[] getMountInfo() throws GeneralSecurityException, IOException, SQLException;

	/**
	 * Moves a mount point to another path.
	 */
	void changeMountPoint(String oldMountPoint, String newMountPoint) throws GeneralSecurityException, IOException, SQLException;

	/**
	 * Returns file operations on the server's local file system (outside the mount table), run
	 * with the rights of the current session's user.
	 */
	FileOperation getServerLocalFileOperation() throws GeneralSecurityException, IOException;
}
