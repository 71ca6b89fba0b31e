package com.zenlatix.ds.script.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * The project archive (project.jar) deployed to the server: each file added is stored at the
 * archive's root under its own name (e.g. "&lt;id&gt;.class", "&lt;id&gt;.script", "project.xml",
 * "build.properties"), so the server loads the compiled scripts by their IDs.
 */
class Archive {

	private final JarOutputStream out;

	/**
	 * Creates (or replaces) the archive file.
	 * @param file the archive file
	 * @throws IOException if it cannot be created
	 */
	Archive(File file) throws IOException {
		this.out = new JarOutputStream(new FileOutputStream(file));
	}

	/**
	 * @param file a file to add under its name
	 * @throws IOException if reading or writing fails
	 */
	void add(File file) throws IOException {
		// Only the file name is used, so two files with the same name from different directories
		// collide, and JarOutputStream rejects the duplicate entry.
		JarEntry entry = new JarEntry(file.getName());
		// The entry keeps the file's modification time, not the time of archiving.
		entry.setTime(file.lastModified());
		out.putNextEntry(entry);
		try (InputStream in = new FileInputStream(file)) {
			in.transferTo(out);
		}
		out.closeEntry();
	}

	/**
	 * Finishes and closes the archive.
	 * @throws IOException if writing fails
	 */
	void close() throws IOException {
		// Closing writes the jar's central directory; without it the archive cannot be read.
		out.close();
	}
}
