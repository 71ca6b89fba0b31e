package com.zenlatix.ds.kernel.modules.cm.file;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A snapshot of the files a file trigger watches: for each file name its absolute path and
 * modification time, in the order added.
 */
class FileList {

	/** name -> { path, modified (Long) } */
	private final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();

	/** Adds (or replaces) a file. */
	void add(String name, String path, long modified) {
		// Adding a name again replaces its path and time, but the name keeps its first position,
		// because LinkedHashMap keeps insertion order on re-insertion.
		files.put(name, new Object[] { path, Long.valueOf(modified) });
	}

	/** @return the number of files */
	int size() {
		return files.size();
	}

	/** @return the file names */
	Iterator<String> nameIterator() {
		return files.keySet().iterator();
	}

	/** @return the absolute path of the file, or null when it is not in the list */
	String getPath(String name) {
		Object[] file = files.get(name);
		return file != null ? (String) file[0] : null;
	}

	/** @return the modification time (a Long) of the file, or null when it is not in the list */
	Object getModified(String name) {
		// add always stores a non-null Long, so null here means the name is absent.
		// FileSystemAccess relies on that to test membership.
		Object[] file = files.get(name);
		return file != null ? file[1] : null;
	}
}
