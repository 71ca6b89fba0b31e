package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;

import java.io.File;
import java.io.IOException;

/**
 * Sets up the directory of the temporary files that hold large table and XML data, and creates
 * those files.
 *
 * Until {@link #run(FileOperation)} is called (for example outside the server), the temporary
 * files go to the directory of the JVM ("java.io.tmpdir").
 */
public final class XmlFrameworkInitializer {

	/** Path of the temporary directory in the server's file system. */
	static final String TEMPORARY_PATH = FilePath.TMP_DIR + FilePath.SEPARATOR + "xmlfw";

	/**
	 * Volatile so that threads creating files see the directory that run set. It stays null until
	 * run, so files go to java.io.tmpdir.
	 */
	private static volatile File temporaryDirectory;

	private XmlFrameworkInitializer() {
	}

	/**
	 * Prepares the temporary directory of the server: the directory "/tmp/xmlfw" of the server's
	 * file system is removed with what an earlier run left in it and created again. The server's
	 * "/tmp" is its local tmp directory ({@link LocalSystem#getTmpDir()}), where the files are
	 * then written.
	 *
	 * @param fileManager the file operations of the server, used with root rights
	 * @throws Exception if the directory cannot be prepared
	 */
	public static void run(final FileOperation fileManager) throws Exception {
		// The forced, recursive removal clears files left by an earlier run before the directory
		// is made again.
		if (fileManager.exists(TEMPORARY_PATH)) {
			final RemoveOption option = new RemoveOption();
			option.setForce(true);
			option.setRecursive(true);
			fileManager.rm(TEMPORARY_PATH, option);
		}
		fileManager.mkdir(TEMPORARY_PATH, true);
		// This is the same directory seen through the local file system. Temporary files are
		// created through java.io, not through fileManager.
		final File dir = new File(LocalSystem.getTmpDir(), "xmlfw");
		dir.mkdirs();
		temporaryDirectory = dir;
		Res.xmlfw().info("Temporary directory for large data: " + dir.getAbsolutePath());
	}

	/**
	 * Creates a new empty temporary file in the temporary directory. The caller deletes it when
	 * the data it holds is no longer used.
	 *
	 * @param prefix start of the file name, at least three characters
	 * @return the new file
	 * @throws IOException if the file cannot be created
	 */
	public static File createTemporaryFile(final String prefix) throws IOException {
		final File dir = temporaryDirectory;
		// The directory is made again if it was removed after run. When dir is null,
		// createTempFile uses java.io.tmpdir.
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		// createTempFile throws IllegalArgumentException for a prefix shorter than three
		// characters.
		return File.createTempFile(prefix, ".tmp", dir);
	}
}
