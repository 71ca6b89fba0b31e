/*
 * Keeps a project's connection settings (repository, version, user, host and port) in one
 * Properties map tied to a ".project" file inside the given directory. The map is filled either by
 * load(), which reads that file, or by the package-private setters, and store() writes the whole
 * map back to the same file. isLoadable() runs the same existence and directory checks that load()
 * runs, so callers can test first. Getters return null for any key not yet loaded or set, and I/O
 * failures in load() and store() reach callers as ProjectException.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.io.FileIsDirectoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class LocalProjectProperties {

	private final String KEY_REPOSITORY = "repository";
	private final String KEY_VERSION = "version";
	private final String KEY_USER = "user";
	private final String KEY_HOST = "host";
	private final String KEY_PORT = "port";

	/**
	 * Fixed when the object is built; the file does not have to exist until load() or store() is
	 * called.
	 */
	private final File projectFile;
	/**
	 * Shared by load(), the setters and store(); Properties.load adds to existing entries, so keys
	 * already set survive a load unless the file overrides them.
	 */
	private final Properties props = new Properties();

	LocalProjectProperties(File projectDir) {
		projectFile = new File(projectDir, ".project");
	}

	boolean isLoadable() {
		return projectFile.exists() && !projectFile.isDirectory();
	}

	public String getRepositoryPath() {
		return props.getProperty(KEY_REPOSITORY);
	}

	public String getVersion() {
		return props.getProperty(KEY_VERSION);
	}

	public String getUser() {
		return props.getProperty(KEY_USER);
	}

	public String getHost() {
		return props.getProperty(KEY_HOST);
	}

	public String getPort() {
		return props.getProperty(KEY_PORT);
	}

	void load() throws ProjectException {
		try {
			// A missing file and a directory in its place get different exceptions, and the catch
			// below wraps both with the same message.
			if (!projectFile.exists())
				throw new FileNotFoundException(projectFile.getAbsolutePath());
			if (projectFile.isDirectory())
				throw new FileIsDirectoryException(projectFile.getAbsolutePath());
			// Starts as null so the finally block closes the stream only if it was opened.
			InputStream in = null;
			try {
				in = new FileInputStream(projectFile);
				props.load(in);
			} finally {
				if (in != null)
					in.close();
			}
		} catch (Exception e) {
			// Every failure, including a failing close(), becomes a ProjectException that keeps
			// the original as its cause.
			throw new ProjectException(Messages.getString("local.project.properties.load.failed"), e); //$NON-NLS-1$
		}
	}

	void store() throws ProjectException {
		try {
			OutputStream out = null;
			try {
				// FileOutputStream truncates an existing file, so each store() rewrites the whole
				// .project file from the map.
				out = new FileOutputStream(projectFile);
				props.store(out, "ProjectProperties"); //$NON-NLS-1$
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception e) {
			throw new ProjectException(Messages.getString("local.project.properties.store.failed"), e); //$NON-NLS-1$
		}
	}

	/**
	 * Properties.setProperty throws NullPointerException for a null value, so each setter needs a
	 * non-null argument.
	 */
	void setRepository(final String newRepository) {
		props.setProperty(KEY_REPOSITORY, newRepository);
	}

	void setVersion(final String newVersion) {
		props.setProperty(KEY_VERSION, newVersion);
	}

	void setUser(final String newUser) {
		props.setProperty(KEY_USER, newUser);
	}

	void setHost(final String newHost) {
		props.setProperty(KEY_HOST, newHost);
	}

	void setPort(final String newPort) {
		props.setProperty(KEY_PORT, newPort);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces "repository:version@user@host:port"; unset values print as "null", so with only
		// repository "r" set the result is "r:null@null@null:null".
		sb.append(getRepositoryPath()).append(":").append(getVersion());
		sb.append("@");
		sb.append(getUser());
		sb.append("@");
		sb.append(getHost()).append(":").append(getPort());
		return sb.toString();
	}

}
