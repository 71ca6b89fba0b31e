/*
 * Callbacks FileSystemParser fires during a walk. Structure mode calls the two-argument
 * startOfFile and data mode the one with a stream, each followed by endOfFile.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import java.io.InputStream;

public interface FileSystemParserHandler {
	void startOfFileSystem() throws Exception;
	void endOfFileSystem() throws Exception;
	void startOfDirectory(String dirname, String path) throws Exception;
	void endOfDirectory() throws Exception;
	void startOfFile(String filename, String path) throws Exception;
	void startOfFile(String filename, String path, InputStream is) throws Exception;
	void endOfFile() throws Exception;
}
