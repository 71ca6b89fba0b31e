package com.zenlatix.ds.studio.common.explorer;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file operations an explorer window performs on the server (or on what it shows as files:
 * projects, services, triggers, log search conditions), on {@link StudioFile}s and their paths.
 */
public interface ServerProxy {

	/**
	 * @return the current directory
	 * @throws Exception if the server fails
	 */
	StudioFile pwd() throws Exception;

	/**
	 * @param directory the new current directory
	 * @throws Exception if the server fails
	 */
	void cd(StudioFile directory) throws Exception;

	/**
	 * @param file the file to delete
	 * @throws Exception if the server fails
	 */
	void rm(StudioFile file) throws Exception;

	/**
	 * @param srcFile the file to move
	 * @param destDir the directory to move it into
	 * @throws Exception if the server fails
	 */
	void mv(StudioFile srcFile, StudioFile destDir) throws Exception;

	/**
	 * @param srcFile the file to copy
	 * @param destDir the directory to copy it into
	 * @throws Exception if the server fails
	 */
	void cp(StudioFile srcFile, StudioFile destDir) throws Exception;

	/**
	 * @param file the directory to create
	 * @return the created directory
	 * @throws Exception if the server fails
	 */
	StudioFile createNewDirectory(StudioFile file) throws Exception;

	/**
	 * @param dir  the directory to create the file in
	 * @param name the file's name
	 * @return the created file
	 * @throws Exception if the server fails
	 */
	StudioFile createNewFile(StudioFile dir, String name) throws Exception;

	/**
	 * @param path a path
	 * @return the file of the path
	 * @throws Exception if the server fails
	 */
	StudioFile getFileFor(String path) throws Exception;

	/**
	 * @param path a directory's path
	 * @return the files in the directory
	 * @throws Exception if the server fails
	 */
	StudioFile[] getFiles(String path) throws Exception;

	/**
	 * @param file a file
	 * @return the directory holding it
	 * @throws Exception if the server fails
	 */
	StudioFile getParentDirectory(StudioFile file) throws Exception;

	/**
	 * @param oldName the file's path
	 * @param newName the new path
	 * @return the renamed file
	 * @throws Exception if the server fails
	 */
	StudioFile renameFile(String oldName, String newName) throws Exception;

	/**
	 * @param path a path
	 * @return true if a file of the path exists
	 * @throws Exception if the server fails
	 */
	boolean exists(String path) throws Exception;

	/**
	 * @param path a path
	 * @return true if the path names a directory
	 * @throws Exception if the server fails
	 */
	boolean isDirectory(String path) throws Exception;

	/**
	 * @param file a file
	 * @return true if the user may write the file
	 * @throws Exception if the server fails
	 */
	boolean canWrite(StudioFile file) throws Exception;

	/**
	 * @param path the file to lock
	 * @throws Exception if the server fails
	 */
	void flock(String path) throws Exception;

	/**
	 * @param path the file to unlock
	 * @throws Exception if the server fails
	 */
	void unlock(String path) throws Exception;

	/**
	 * @param path a file's path
	 * @return a stream reading the file
	 * @throws Exception if the server fails
	 */
	InputStream getInputStream(String path) throws Exception;

	/**
	 * @param path a file's path
	 * @return a stream writing the file
	 * @throws Exception if the server fails
	 */
	OutputStream getOutputStream(String path) throws Exception;

	/**
	 * @param serverPath the file on the server
	 * @param localPath  where to write it on this machine
	 * @throws Exception if the server fails
	 */
	void download(String serverPath, String localPath) throws Exception;

	/**
	 * @param localPath  the file on this machine
	 * @param serverPath where to write it on the server
	 * @throws Exception if the server fails
	 */
	void upload(String localPath, String serverPath) throws Exception;
}
