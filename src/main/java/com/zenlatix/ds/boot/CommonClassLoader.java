package com.zenlatix.ds.boot;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

/**
 * Class loader of the classes common to every program: <code>system/common/classes</code> and the
 * jars in <code>system/common/lib</code> under the home directory. One instance per process; it has
 * no paths until {@link #init()} is called, and then hands every other class to the loader that
 * loaded the boot classes.
 */
public class CommonClassLoader extends URLClassLoader {

	/** Directory of the common classes, relative to the home directory. */
	public static final String COMMON_DIR = "system/common"; //$NON-NLS-1$

	private static final CommonClassLoader INSTANCE = new CommonClassLoader();

	private boolean initialized;

	private CommonClassLoader() {
		// Starts with no URLs; the parent is searched first, so a boot class always wins over a
		// common class of the same name.
		super(new URL[0], CommonClassLoader.class.getClassLoader());
	}

	/**
	 * Returns the common class loader of this process.
	 */
	public static CommonClassLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Adds the common classes directory and the common jars (in name order) to the search path.
	 * Later calls do nothing.
	 *
	 * @throws MalformedURLException if a path cannot be made a URL
	 */
	public synchronized void init() throws MalformedURLException {
		if (initialized) {
			return;
		}
		File common = Configuration.getDataSpiderDir(COMMON_DIR);
		File classes = new File(common, "classes"); //$NON-NLS-1$
		if (classes.isDirectory()) {
			addURL(classes.toURI().toURL());
		}
		// listFiles returns null when lib is missing or is not a directory, hence the check below.
		File[] jars = new File(common, "lib").listFiles(new FileFilter() { //$NON-NLS-1$
			public boolean accept(File file) {
				String name = file.getName().toLowerCase();
				return file.isFile() && (name.endsWith(".jar") || name.endsWith(".zip")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		if (jars != null) {
			// Name order fixes the search order: the classes directory comes first, then the jars
			// in sorted path order, and the first match wins.
			Arrays.sort(jars);
			for (int i = 0; i < jars.length; i++) {
				addURL(jars[i].toURI().toURL());
			}
		}
		initialized = true;
	}
}
