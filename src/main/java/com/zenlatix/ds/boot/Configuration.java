package com.zenlatix.ds.boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Boot settings of a start: the home directory and the server address a client connects to.
 * <p>
 * The home directory is the system property <code>dataspider.home</code>, or the working
 * directory when it is not set. The server address is read from <code>conf/boot.properties</code>
 * under the home directory (keys <code>server.host</code>, <code>server.port</code>,
 * <code>server.context</code>).
 * </p>
 */
public class Configuration {

	/** System property naming the home directory. */
	public static final String KEY_HOME = "dataspider.home"; //$NON-NLS-1$

	/** Boot properties file, relative to the home directory. */
	public static final String BOOT_PROPERTIES = "conf/boot.properties"; //$NON-NLS-1$

	public static final String KEY_SERVER_HOST = "server.host"; //$NON-NLS-1$

	public static final String KEY_SERVER_PORT = "server.port"; //$NON-NLS-1$

	public static final String KEY_SERVER_CONTEXT = "server.context"; //$NON-NLS-1$

	private static final String DEFAULT_SERVER_HOST = "localhost"; //$NON-NLS-1$

	private static Configuration instance;

	private final File home;

	private Properties bootProperties;

	private Configuration() {
		String dir = System.getProperty(KEY_HOME);
		// A blank property counts as unset, so the working directory is used.
		if (dir == null || dir.trim().length() == 0) {
			dir = System.getProperty("user.dir"); //$NON-NLS-1$
		}
		// Resolved to an absolute path once, here, so every later path is built from the same
		// fixed directory.
		this.home = new File(dir).getAbsoluteFile();
	}

	/**
	 * Returns the configuration of this process.
	 */
	public static synchronized Configuration getInstance() {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	/**
	 * Returns the given directory (a path relative to the home directory, "/" separated).
	 */
	public static File getDataSpiderDir(String child) {
		return new File(getInstance().getHomeDir(), child);
	}

	/**
	 * Returns the home directory.
	 */
	public File getHomeDir() {
		return home;
	}

	/**
	 * Returns the home directory as a path.
	 */
	public String getHome() {
		return home.getPath();
	}

	/**
	 * Returns the server host name; "localhost" when the boot properties do not name one.
	 */
	public String getServerHost() {
		String host = getBootProperty(KEY_SERVER_HOST);
		// getBootProperty also returns null for a blank value, so an empty server.host yields
		// localhost too.
		return host != null ? host : DEFAULT_SERVER_HOST;
	}

	/**
	 * Returns the server port.
	 *
	 * @throws IllegalStateException if the boot properties give no valid port
	 */
	public int getServerPort() {
		String port = getBootProperty(KEY_SERVER_PORT);
		if (port == null) {
			throw new IllegalStateException(KEY_SERVER_PORT + " is not set in " //$NON-NLS-1$
					+ new File(home, BOOT_PROPERTIES));
		}
		try {
			// The value is already trimmed; no range check is made, so 0 or 70000 is returned as
			// is.
			return Integer.parseInt(port);
		} catch (NumberFormatException e) {
			throw new IllegalStateException(KEY_SERVER_PORT + " is not a number: " + port); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the context path of the server's web container ("" for the root context).
	 */
	public String getServerContext() {
		String context = getBootProperty(KEY_SERVER_CONTEXT);
		// Normalized to a leading slash and no trailing slash: "ds/" and "/ds" both give "/ds";
		// only one trailing slash is cut, so "ds//" gives "/ds/".
		if (context == null || context.equals("/")) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		if (context.endsWith("/")) { //$NON-NLS-1$
			context = context.substring(0, context.length() - 1);
		}
		return context.startsWith("/") ? context : "/" + context; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private synchronized String getBootProperty(String key) {
		// The file is read once, on first use; later edits to it are not seen by this process.
		if (bootProperties == null) {
			bootProperties = loadBootProperties();
		}
		String value = bootProperties.getProperty(key);
		if (value == null) {
			return null;
		}
		value = value.trim();
		return value.length() == 0 ? null : value;
	}

	private Properties loadBootProperties() {
		Properties props = new Properties();
		File file = new File(home, BOOT_PROPERTIES);
		// With no file every key is unset: the host falls back to localhost and getServerPort
		// throws.
		if (!file.isFile()) {
			return props;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// bootProperties stays null after this, so the next lookup tries to read the file
			// again.
			throw new IllegalStateException("Cannot read " + file + ": " + e, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return props;
	}
}
