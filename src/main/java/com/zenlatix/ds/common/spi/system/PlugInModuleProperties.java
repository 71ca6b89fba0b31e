/*
 * Loads a module's META-INF/module.properties at construction and exposes two entries: the
 * required component class name and an optional display name.
 */
package com.zenlatix.ds.common.spi.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Component module deployment descriptor，目前定義在 ./META-INF/module.properties 上。
 */
public class PlugInModuleProperties {

	/**
	 * Component 實作類別完整名稱。
	 */
	private static final String KEY_COMPONENT_CLASS_NAME = "component.class";

	/**
	 * Component 顯示名稱。
	 */
	private static final String KEY_DISPLAY_NAME = "display.name";

	private final File baseDir;
	private final Properties props = new Properties();

	/**
	 * A missing file becomes PlugInModulePropertiesNotFoundException with the
	 * FileNotFoundException as its cause; other read errors propagate as IOException. The stream
	 * is closed on every path.
	 */
	public PlugInModuleProperties(File baseDir) throws IOException, PlugInModulePropertiesNotFoundException {
		this.baseDir = baseDir;
		InputStream in = null;
		try {
			in = new FileInputStream(new File(baseDir, "./META-INF/module.properties"));
			props.load(in);
		} catch (FileNotFoundException e) {
			PlugInModulePropertiesNotFoundException exp = new PlugInModulePropertiesNotFoundException("./META-INF/module.properties");
			exp.initCause(e);
			throw exp;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 取得 Component Class。
	 * 
	 * @return
	 * @throws PlugInModulePropertiesException
	 */
	public String getModuleComponentClassName() throws PlugInModulePropertiesException {
		// Missing and whitespace-only values both count as absent and throw with the key as the
		// message; a value of "  a.B  " is returned as "a.B".
		String cls = props.getProperty(KEY_COMPONENT_CLASS_NAME, "").trim();
		if (cls.equals("")) {
			throw new PlugInModulePropertiesException(KEY_COMPONENT_CLASS_NAME);
		}
		return cls;
	}

	/**
	 * 取得 Component 顯示名稱。
	 * 
	 * @return
	 */
	public String getDisplayName() {
		// Falls back to the module directory's absolute path when display.name is not set.
		return props.getProperty(KEY_DISPLAY_NAME, baseDir.getAbsolutePath());
	}

}
