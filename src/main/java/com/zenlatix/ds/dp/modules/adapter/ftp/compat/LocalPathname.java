/*
 * Gives a Pathname view of local files that carries out every listing, existence check, stream and
 * delete through a FileManager obtained from the operation context. A path may be a plain file, a
 * directory or a wildcard mask. getFileInfoList branches on those three cases and recurses into
 * subdirectories by building child LocalPathname objects that share the same context. Wildcard
 * masks are turned into regular expressions, and relative paths are resolved against this path or
 * its parent.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LocalPathname extends Pathname {

	private OperationContext context;
	private FileManager fileManager;

	/**
	 * The context is kept so that every derived pathname, whether parent, child or resolved, is
	 * built against the same OperationContext.
	 */
	LocalPathname(OperationContext context, String pathname) throws Exception {
		super(pathname);
		this.context = context;
		fileManager = context.getProxy(FileManager.class);
	}

	String[] getRelatePathFileList(String relatePath, LoggingContext log)
			throws Exception {
		String[] baseFileList = fileManager.listNames(getBaseDirectory());
		// An empty relatePath falls back to this path's own base name as the mask. For example, a
		// mask "a?.txt" becomes "a.?\.txt$", which matches both "a.txt" and "ab.txt".
		String mask = relatePath.equals("") ? getBaseName() : relatePath;
		// turn the wildcard mask into a regular expression
		StringBuffer newMask = new StringBuffer();
		for (int i = 0; i < mask.length(); i++) {
			// '*' becomes ".*" and '?' becomes ".?", and regex metacharacters such as '.' are
			// escaped. For example "*.csv" turns into ".*\.csv$".
			if (mask.charAt(i) == '*' || mask.charAt(i) == '?') {
				newMask.append('.');
			} else if ("\\.[]{}()+^$|".indexOf(mask.charAt(i)) != -1) {
				newMask.append('\\');
			}
			newMask.append(mask.charAt(i));
		}
		Pattern p = Pattern.compile(newMask.toString() + "$");
		ArrayList<String> fileList = new ArrayList<String>();
		for (int i = 0; i < baseFileList.length; i++) {
			if (baseFileList[i].equals("..") || baseFileList[i].equals("."))
				continue;
			Matcher m = p.matcher(baseFileList[i]);
			if (m.matches()) {
				fileList.add(baseFileList[i]);
				log.debug("getRelatePathFileList: " + baseFileList[i]);
				// A matched directory adds only its direct entries, prefixed with the directory
				// name and '/'. Deeper levels are not listed.
				if (isDirectory(baseFileList[i], log)) {
					DSFile[] subDirFileList = fileManager
							.listFiles(getBaseDirectory() + '/'
									+ baseFileList[i]);
					for (int j = 0; j < subDirFileList.length; j++) {
						fileList.add(baseFileList[i] + '/' + subDirFileList[j]);
					}
				}
			}
		}
		return fileList.toArray(new String[0]);
	}

	boolean isDirectory(LoggingContext log) throws Exception {
		return (isDirectory(getBaseName(), log));
	}

	boolean exists(LoggingContext log) throws Exception {
		return fileManager.exists(getPathname());
	}

	/**
	 * The exists test comes first, so a missing path yields false before isDirectory is asked
	 * about it.
	 */
	boolean isDirectory(String relatePath, LoggingContext log) throws Exception {
		String path = getBaseDirectory() + '/' + relatePath;
		return fileManager.exists(path) && fileManager.isDirectory(path);
	}

	/**
	 * Only plain files have a date here. A directory throws IllegalStateException, and
	 * FileManager's millisecond value is wrapped in a Date.
	 */
	Date getLastModifiedDate(LoggingContext log) throws Exception {

		if (isDirectory(log)) {
			throw new IllegalStateException("path is directory");
		}

		return new Date(fileManager.getLastModified(getPathname()));
	}

	/**
	 * Any failure from FileManager is caught and reported as false, so callers never see why mkdir
	 * failed.
	 */
	boolean mkdir(boolean createParent, LoggingContext log) {

		try {
			fileManager.mkdir(getPathname(), createParent);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	Pathname getParentPathname(LoggingContext log) throws Exception {
		return new LocalPathname(context, getBaseDirectory());
	}

	OutputStream getOutputStream() throws Exception {
		return fileManager.getOutputStream(getPathname(), false, null);
	}

	InputStream getInputStream() throws Exception {
		return fileManager.getInputStream(getPathname());
	}

	Pathname convertToPathname(CompatFileInfo fileInfo) throws Exception {
		return new LocalPathname(context, fileInfo.getAbsolutePath());
	}

	/**
	 * A wildcard path lists its base directory, so children are joined to that. A directory path
	 * joins children to itself. Anything else throws. For example, both "/data" and "/data/" with
	 * "a.csv" give "/data/a.csv".
	 */
	private String getAbsolutePathOfChildFile(String fileName, LoggingContext log)
			throws Exception {
		String dir = null;
		if (hasWildcard()) {
			dir = getBaseDirectory();
		} else if (isDirectory(log)) {
			dir = getPathname();
		} else {
			throw new IllegalStateException(getPathname()
					+ " is not a directory.");
		}
		return dir.endsWith("/") ? dir + fileName : dir + '/' + fileName;
	}

	CompatFileInfo[] getFileInfoList(boolean recursive,
			boolean needDateInfo, LoggingContext log) throws Exception {

		// A plain file returns a one-element array when it exists and an empty array otherwise,
		// and recursion is ignored.
		if (!isDirectory(log) && !hasWildcard()) {
			if (exists(log)) {
				return new CompatFileInfo[] { new DSFileInfo(context,
						getBaseDirectory(), getBaseName(), false, needDateInfo, log) };
			} else {
				return new CompatFileInfo[] {};
			}
		}

		if (!hasWildcard()) {
			List<CompatFileInfo> list = new ArrayList<CompatFileInfo>();
			String[] pathList = fileManager.listNames(getPathname());
			String basePath = getPathname();
			for (int i = 0, max = pathList.length; i < max; i++) {
				String absolutePath = getAbsolutePathOfChildFile(pathList[i], log);
				list.add(new DSFileInfo(context, getPathname(), pathList[i],
						fileManager.isDirectory(absolutePath), needDateInfo, log));
			}
			if (recursive) {
				CompatFileInfo[] fileInfoList = list
						.toArray(new CompatFileInfo[] {});
				// The loop walks a snapshot array, so children appended to the list are not
				// revisited at this level. Each child call handles its own deeper levels, and the
				// entries come out with direct entries first, then each directory's descendants.
				for (int i = 0, max = fileInfoList.length; i < max; i++) {
					CompatFileInfo info = fileInfoList[i];
					// The current and parent directory entries are skipped so recursion cannot
					// loop back up the tree.
					if (!info.isCurrentDirectory() && !info.isParentDirectory()
							&& info.isDirectory()) {
						Pathname dir = convertToPathname(info);
						CompatFileInfo[] children = dir.getFileInfoList(
								recursive, needDateInfo, log);
						list.addAll(Arrays.asList(children));
					}
				}
			}
			return list.toArray(new CompatFileInfo[] {});
		} else {
			List<CompatFileInfo> list = new ArrayList<CompatFileInfo>();
			Pathname parent = getParentPathname(log);
			String[] pathList = fileManager.listNames(parent.getPathname());
			for (int i = 0, max = pathList.length; i < max; i++) {
				String absolutePath = getAbsolutePathOfChildFile(pathList[i], log);
				list.add(new DSFileInfo(context, parent.getPathname(),
						pathList[i], fileManager.isDirectory(absolutePath), needDateInfo, log));
			}
			// The whole pathname, directory part included, is the mask used to filter the parent's
			// entries.
			String mask = getPathname();
			CompatFileInfo[] fileInfoList = list.toArray(new CompatFileInfo[] {});
			fileInfoList = getFileInfoListWithPattern(fileInfoList, mask);
			if (!recursive) {
				return fileInfoList;
			} else {
				// The list is rebuilt from the filtered array, so parent entries that did not
				// match the mask are dropped before descendants are added.
				list = new ArrayList<CompatFileInfo>();
				list.addAll(Arrays.asList(fileInfoList));
			}
			for (int i = 0, max = fileInfoList.length; i < max; i++) {
				CompatFileInfo info = fileInfoList[i];
				if (!info.isCurrentDirectory() && !info.isParentDirectory()
						&& info.isDirectory()) {
					Pathname dir = convertToPathname(info);
					CompatFileInfo[] children = dir.getFileInfoList(recursive,
							needDateInfo, log);
					list.addAll(Arrays.asList(children));
				}
			}
			return list.toArray(new CompatFileInfo[] {});
		}

	}

	/**
	 * Absolute paths are used as given. A relative path resolves against this path when it is a
	 * directory, or against the parent otherwise. For example, directory "/in" with "sub/x" gives
	 * "/in/sub/x".
	 */
	Pathname getPathname(String path, LoggingContext log) throws Exception {
		if (isAbsolutePath(path)) {
			return new LocalPathname(context, path);
		} else {
			Pathname dir = null;
			if (isDirectory(log)) {
				dir = this;
			} else {
				dir = getParentPathname(log);
			}
			String parent = dir.getPathname();
			String target = parent.endsWith("/") ? parent + path : parent
					+ '/' + path;
			return new LocalPathname(context, target);
		}
	}

	void deleteFile() throws Exception {
		fileManager.rm(getPathname());
	}
}
