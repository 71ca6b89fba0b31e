package com.zenlatix.ds.thunderbus;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.Lock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * The file operations of a mount whose files are on WebDAV servers, on the DSFile objects of the
 * server's file system (the mount point and the files below it).
 */
public interface ThunderbusFileSystemWorker {

	/**
	 * Answers whether this mount offers flock and unlock.
	 */
	boolean supportsLock() throws IOException, SQLException;

	/**
	 * Returns the file of the name in the directory.
	 * 
	 * @throws java.io.FileNotFoundException
	 *             when there is none
	 */
	DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException;

	/**
	 * Answers a missing file with false instead of the FileNotFoundException of getFileFor.
	 */
	boolean exists(DSFile parent, String name) throws IOException, SQLException;

	/**
	 * Returns the names (Strings) of the files of the directory.
	 */
	List listNames(DSFile dir) throws IOException, SQLException;

	/**
	 * Returns the files (DSFiles) of the directory.
	 */
	List listFiles(DSFile dir) throws IOException, SQLException;

	void createNewFile(DSFile parentDirectory, String name, int mode, String owner, String group)
			throws IOException, SQLException;

	void mkdir(DSFile parentDirectory, String name, int mode, String owner, String group) throws IOException,
			SQLException;

	/**
	 * deletor names the user on whose behalf sourceFile is removed from sourceParent.
	 */
	void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect, String deletor) throws IOException, SQLException;

	InputStream getInputStream(DSFile targetFile) throws IOException, SQLException;

	/**
	 * With append true, the writes go after the existing content.
	 */
	OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier) throws IOException, SQLException;

	/**
	 * Copies a file (or directory tree) of this or another file system (read through the handler).
	 */
	void cp(FileSystemHandler fileSystemHandler, DSFile sourceParent, DSFile sourceFile, DSFile destParent,
			String destFileName, boolean preserve, String modifier, String group, int fileMode, int dirMode)
			throws IOException, SQLException;

	/**
	 * Moves a file (or directory tree) of this or another file system (read through the handler).
	 * 
	 * @return whether it was moved
	 */
	boolean mv(FileSystemHandler fileSystemHandler, DSFile sourceParent, DSFile sourceFile, DSFile destParent,
			String destFileName, boolean preserve, String deletor) throws IOException, SQLException;

	void setLastModified(DSFile targetFile, long modified, String modifier) throws IOException, SQLException;

	void chmod(DSFile targetFile, int mode) throws IOException, SQLException;

	void chown(DSFile targetFile, String owner) throws IOException, SQLException;

	void chgrp(DSFile targetFile, String group) throws IOException, SQLException;

	/**
	 * Returns the lock held for lockOwner; unlock releases it.
	 */
	Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException;

	void unlock(DSFile targetFile) throws IOException, SQLException;
}
