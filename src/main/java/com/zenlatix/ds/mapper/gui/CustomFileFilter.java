/*
 * Filters a file chooser by file name extension, matching the lower-cased text after the last dot
 * exactly against a given list. Directories always pass, so the user can still browse into them.
 */
package com.zenlatix.ds.mapper.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CustomFileFilter extends FileFilter {
	private String[] acceptableExtensions;
	private String desc;

	public CustomFileFilter(String[] extensions, String description) {
		if (extensions == null) {
			throw new IllegalArgumentException(
					"acceptableExtensions is null.");
		}

		acceptableExtensions = extensions;
		desc = description;
	}

	/**
	 * Null files, names without a usable extension and any exception from the check are all
	 * rejected.
	 */
	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		if (f.isDirectory()) {
			return true;
		}
		try {
			String extension = getExtension(f);
			if (extension != null) {
				for (int i = 0; i < acceptableExtensions.length; i++) {
					// The extension is lower-cased but the list entries are compared as given, so
					// only lower-case entries can match, e.g. "Report.XML" gives "xml".
					if (extension.equals(acceptableExtensions[i])) {
						return true;
					}
				}

				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static String getExtension(File f) {
		String extension = null;
		String fileName = f.getName();

		int num = fileName.lastIndexOf('.');

		// The dot must be neither the first nor the last character: ".profile" and "data." give
		// null, and "a.tar.gz" gives "gz".
		if (num > 0 && num < fileName.length() - 1) {
			extension = fileName.substring(num + 1).toLowerCase();
		}

		return extension;
	}

	public String getDescription() {
		return desc;
	}
}
