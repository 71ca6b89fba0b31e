package com.zenlatix.ds.dp.share.adapter.common;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of an adapter module: the file META-INF/adapter.properties read through the
 * module's class loader. A module without the file has no settings.
 */
public class ComponentProperties {

	/**
	 * The path is looked up through the given class loader, so which copy of the file is found
	 * follows that loader's search order.
	 */
	private static final String RESOURCE_NAME = "META-INF/adapter.properties"; //$NON-NLS-1$

	private final Properties properties;

	/**
	 * Reads the settings of the module of the context.
	 */
	public ComponentProperties(DataProcessingModuleContext context) throws Exception {
		this.properties = load(context.getClassLoader());
	}

	/**
	 * Reads the settings of the module of the operation's context.
	 */
	public ComponentProperties(OperationContext context) throws Exception {
		this.properties = load(context.getClassLoader());
	}

	private static Properties load(ClassLoader loader) throws IOException {
		Properties props = new Properties();
		// A missing file gives null rather than an exception, which leaves the settings empty.
		// Every lookup then returns null or its default.
		InputStream in = loader.getResourceAsStream(RESOURCE_NAME);
		if (in != null) {
			try {
				// Properties.load reads the bytes as ISO 8859-1 with backslash escapes. The
				// finally closes the stream even when loading fails.
				props.load(in);
			} finally {
				in.close();
			}
		}
		return props;
	}

	/**
	 * Returns the value of the key, or null when it is not set.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Returns the value of the key, or def when it is not set.
	 */
	public String getProperty(String key, String def) {
		return properties.getProperty(key, def);
	}

	/**
	 * Returns whether the value of the key (def when it is not set) is "true", case ignored.
	 */
	public boolean getBooleanProperty(String key, String def) {
		return Boolean.parseBoolean(properties.getProperty(key, def));
	}

	/**
	 * Returns the settings themselves (changes to them show in this object).
	 */
	public Properties getComponentProperties() {
		return properties;
	}
}
