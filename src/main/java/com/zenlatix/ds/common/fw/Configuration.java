package com.zenlatix.ds.common.fw;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 実行環境の設定。ホームディレクトリ、サーバのアドレス、製品のバージョン情報を返す。
 * <p>
 * The home directory is the system property <code>dataspider.home</code>, or the working
 * directory. The server address is read from <code>conf/boot.properties</code> under the home
 * directory (<code>server.host</code>, <code>server.port</code>), the same file the boot
 * configuration reads. Version values are read from the class path resource
 * <code>com/zenlatix/ds/common/fw/version.properties</code>.
 */
public class Configuration {

	private static final String KEY_HOME = "dataspider.home";
	private static final String BOOT_PROPERTIES = "conf/boot.properties";
	private static final String VERSION_RESOURCE = "com/zenlatix/ds/common/fw/version.properties";
	private static final String DEFAULT_SERVER_HOST = "localhost";

	/**
	 * Built when the class loads, so home is fixed from the system properties at that moment and
	 * later changes to dataspider.home are not seen.
	 */
	private static final Configuration instance = new Configuration();

	private final File home;

	private Properties bootProperties;

	private Properties versionProperties;

	private Configuration() {
		String dir = System.getProperty(KEY_HOME);
		// A blank property counts as unset, so the working directory is used instead.
		if (dir == null || dir.trim().length() == 0) {
			dir = System.getProperty("user.dir");
		}
		// Made absolute once, so a later change of user.dir does not move home.
		this.home = new File(dir).getAbsoluteFile();
	}

	/**
	 * @return the configuration of this process
	 */
	public static Configuration getInstance() {
		return instance;
	}

	/**
	 * @return the home directory path
	 */
	public String getHome() {
		return home.getPath();
	}

	/**
	 * @param child a path relative to the home directory, "/" separated
	 * @return the path of that directory
	 */
	public String getDir(String child) {
		// File accepts "/" as a separator on every platform, so the same child path works on
		// Windows too.
		return new File(home, child).getPath();
	}

	/**
	 * @return the server host; "localhost" when boot.properties names none
	 */
	public String getServerHost() {
		final String host = getBootProperty("server.host");
		return host != null ? host : DEFAULT_SERVER_HOST;
	}

	/**
	 * @return the server port
	 * @throws IllegalStateException when boot.properties gives no valid port
	 */
	public int getServerPort() {
		final String port = getBootProperty("server.port");
		if (port == null) {
			throw new IllegalStateException("server.port is not set in " + new File(home, BOOT_PROPERTIES));
		}
		try {
			return Integer.parseInt(port);
		} catch (NumberFormatException e) {
			// The value was already trimmed, so only text that is not a number, or is outside the
			// int range, ends here.
			throw new IllegalStateException("server.port is not a number: " + port);
		}
	}

	/**
	 * @param name a version attribute such as "Production-Version" or "Specification-Version"
	 * @return its value, or null when it is not defined
	 */
	public synchronized String getVersionValue(String name) {
		// Loaded on the first call only. A missing resource leaves the set empty, and every name
		// then returns null.
		if (versionProperties == null) {
			versionProperties = new Properties();
			final InputStream in = Configuration.class.getClassLoader().getResourceAsStream(VERSION_RESOURCE);
			if (in != null) {
				try {
					try {
						versionProperties.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					// The field is assigned before loading, so after a read error later calls use
					// whatever was loaded and do not retry.
					throw new IllegalStateException("Cannot read " + VERSION_RESOURCE + ": " + e, e);
				}
			}
		}
		return versionProperties.getProperty(name);
	}

	/**
	 * Synchronized on the same instance as getVersionValue, so concurrent first callers load the
	 * file only once.
	 */
	private synchronized String getBootProperty(String key) {
		if (bootProperties == null) {
			bootProperties = new Properties();
			final File file = new File(home, BOOT_PROPERTIES);
			// A missing file is not an error. Every key then reads as unset, which gives
			// "localhost" as the host and an exception for the port.
			if (file.isFile()) {
				try {
					final InputStream in = new FileInputStream(file);
					try {
						bootProperties.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read " + file + ": " + e, e);
				}
			}
		}
		final String value = bootProperties.getProperty(key);
		// Blank values count as unset and values are trimmed, so "server.port=8080 " gives 8080.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return value.trim();
	}
}
