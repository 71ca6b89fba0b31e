/*
 * Implements the local side of Pathname by sending every file operation to a FileManager taken
 * from the OperationContext. Paths are joined from the inherited getBaseDirectory and getBaseName
 * with '/'. getFileInfoList is the main listing entry: it turns a directory, a wildcard mask or a
 * single file into FileInfo entries. It recurses by building a new LocalPathname for each
 * subdirectory. The pathnames made by getParentPathname, convertToPathname and getPathname(String)
 * all share this object's context.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LocalPathname extends Pathname {

	private OperationContext context;
	private FileManager fileManager;

	LocalPathname(final OperationContext context, final String path) throws Exception {
		super(path, context.log());
		this.context = context;
		final FileManager fileManager = context.getProxy(FileManager.class);
		this.fileManager = fileManager;
	}

	/**
	 * Lists the names in the base directory that match a mask built from relatePath, or from the
	 * base name when relatePath is empty. When a match is a directory, each DSFile from listFiles
	 * is also appended as the match name, '/', and that DSFile's string form. Only that one level
	 * is added.
	 */
	String[] getRelatePathFileList(final String relatePath, LoggingContext log) throws Exception {

		final String[] baseFileList = fileManager.listNames(getBaseDirectory());
		final String _relatePath = relatePath.equals("") ? getBaseName() : relatePath;
		final StringBuffer newMask = new StringBuffer();

		// Converts the mask to a regex: '*' becomes ".*", '?' becomes ".?", and regex
		// metacharacters such as '.' are escaped. For example "a*.txt" becomes "a.*\.txt".
		for (int i = 0; i < _relatePath.length(); i++) {
			if ((_relatePath.charAt(i) == '*') || (_relatePath.charAt(i) == '?')) {
				newMask.append('.');
			} else if ("\\.[]{}()+^$|".indexOf(_relatePath.charAt(i)) != -1) {
				newMask.append('\\');
			}
			newMask.append(_relatePath.charAt(i));
		}

		// matches() below requires the whole name to match, so the mask is anchored at both ends.
		// Because '?' becomes ".?", the mask "a?" also matches the name "a".
		final Pattern p = Pattern.compile(newMask.toString() + "$");
		final ArrayList<String> fileList = new ArrayList<String>();

		for (int i = 0; i < baseFileList.length; i++) {

			// The . and .. entries are skipped so that a mask such as "*" never selects them.
			if (baseFileList[i].equals("..") || baseFileList[i].equals("."))
				continue;

			final Matcher m = p.matcher(baseFileList[i]);
			if (m.matches()) {
				fileList.add(baseFileList[i]);

				if (log.isDebugEnabled())
					log.debug("getRelatePathFileList: " + baseFileList[i]);

				if (isDirectory(baseFileList[i])) {
					DSFile[] subDirFileList = fileManager.listFiles(getBaseDirectory() + '/' + baseFileList[i]);
					for (int j = 0; j < subDirFileList.length; j++)
						fileList.add(baseFileList[i] + '/' + subDirFileList[j]);
				}
			}
		}

		return fileList.toArray(new String[0]);
	}

	boolean exists() throws Exception {
		return fileManager.exists(getPathname());
	}

	boolean isDirectory() throws Exception {

		return isDirectory(getBaseName());
	}

	/**
	 * relatePath is taken relative to the base directory. exists is checked first, so a missing
	 * path yields false without calling FileManager.isDirectory.
	 */
	private boolean isDirectory(final String relatePath) throws Exception {
		final String path = getBaseDirectory() + '/' + relatePath;
		return fileManager.exists(path) && fileManager.isDirectory(path);
	}

	/**
	 * Only a file has a date here; a directory path throws IllegalStateException.
	 */
	Date getLastModifiedDate() throws Exception {
		if (isDirectory())
			throw new IllegalStateException("path is directory");
		return new Date(fileManager.getLastModified(getPathname()));
	}

	/**
	 * Returns true only when FileManager.mkdir returns normally. Any exception becomes false, so
	 * the caller never sees its cause.
	 */
	boolean mkdir(final boolean createParent, final LoggingContext log) {
		try {
			fileManager.mkdir(getPathname(), createParent);
			return true;
		} catch (Exception e) {}
		return false;
	}

	Pathname getParentPathname() throws Exception {
		return new LocalPathname(context, getBaseDirectory());
	}

	LocalPathOutputStream getLocalPathOutputStream() throws Exception {
		return new LocalPathOutputStream(fileManager, getPathname());
	}

	InputStream getInputStream() throws Exception {
		return fileManager.getInputStream(getPathname());
	}

	Pathname convertToPathname(final FileInfo info) throws Exception {
		return new LocalPathname(context, info.getAbsolutePath());
	}

	/**
	 * Besides the two choices of parent directory, joining avoids a doubled slash: "/data/" or
	 * "/data" plus "a.txt" both give "/data/a.txt".
	 */
	private String getAbsolutePathOfChildFile(final String name, final LoggingContext log) throws Exception {
		String dir = null;

		//親ディレクトリの取得
		if (hasWildcard()) {
			dir = this.getBaseDirectory();
		} else if (isDirectory()) {
			dir = getPathname();
		} else {
			throw new IllegalStateException(getPathname() + " is not a directory.");
		}

		//親ディレクトリを考慮してname(=ファイル名)のパスを作る
		if (dir.endsWith("/")) {
			return dir + name;
		} else {
			return dir + '/' + name;
		}
	}

	/**
	 * A directory yields its children, and a wildcard mask yields the matching entries of the
	 * directory that holds it. A plain file yields one entry if it exists. When recursive is true,
	 * each listed entry that is a directory, other than . and .., is expanded by a nested call.
	 * Its results are appended after this level's entries.
	 */
	FileInfo[] getFileInfoList(final boolean recursive, final boolean needDateInfo) throws Exception {

		if (isDirectory() || hasWildcard()) {

			if (!hasWildcard()) {
				//this.pathname(this.fullpath)がディレクトリの場合
				List<FileInfo> list = new ArrayList<FileInfo>();

				final String[] pathList = fileManager.listNames(getPathname());
				int max = pathList.length;
				for (int i = 0; i < max; i++) {

					final String absolutePath = getAbsolutePathOfChildFile(pathList[i], log);

					list.add(new DSFileInfo(context, getPathname(), pathList[i], fileManager.isDirectory(absolutePath), needDateInfo, log));
				}

				if (recursive) {//サブディレクトリを再帰的に取得
					// Looping over this snapshot means entries appended during the loop are not
					// revisited here; the nested call covers the deeper levels.
					FileInfo[] fileInfoList = list.toArray(new FileInfo[0]);
					int max1 = fileInfoList.length;
					for (int i = 0; i < max1; i++) {
						final FileInfo info = fileInfoList[i];
						if (!info.isCurrentDirectory() && !info.isParentDirectory() && info.isDirectory()) {//ディレクトリの場合

							final Pathname dir = convertToPathname(info);
							final FileInfo[] children = dir.getFileInfoList(recursive, needDateInfo);
							list.addAll(Arrays.asList(children));
						}
					}
				}
				return list.toArray(new FileInfo[0]);
			} else {
				//this.pathname(this.fullpath)にワイルドカードが含まれている場合
				List<FileInfo> list = new ArrayList<FileInfo>();

				final Pathname parent = getParentPathname();
				final String[] pathList = fileManager.listNames(parent.getPathname());
				int max = pathList.length;
				for (int i = 0; i < max; i++) {

					// With a wildcard, getAbsolutePathOfChildFile joins each name to the base
					// directory, the same directory that was just listed.
					final String absolutePath = getAbsolutePathOfChildFile(pathList[i], log);

					list.add(new DSFileInfo(context, parent.getPathname(), pathList[i], fileManager.isDirectory(absolutePath), needDateInfo, log));
				}

				final String mask = getPathname();

				FileInfo[] fileInfoList = list.toArray(new FileInfo[0]);

				// Only the entries that getFileInfoListWithPattern keeps for the full-path mask
				// are returned, or used as starting points for recursion.
				fileInfoList = getFileInfoListWithPattern(fileInfoList, mask);

				if (!recursive) {
					return fileInfoList;
				}

				list = new ArrayList<FileInfo>();
				list.addAll(Arrays.asList(fileInfoList));

				int max1 = fileInfoList.length;
				for (int i = 0; i < max1; i++) {
					final FileInfo info = fileInfoList[i];
					if (!info.isCurrentDirectory() && !info.isParentDirectory() && info.isDirectory()) {//ディレクトリの場合

						final Pathname dir = convertToPathname(info);
						final FileInfo[] children = dir.getFileInfoList(recursive, needDateInfo);
						list.addAll(Arrays.asList(children));
					}
				}
				return list.toArray(new FileInfo[0]);
			}
		} else {
			//this.fullpathがファイルの場合
			if (exists())
				return new FileInfo[] { new DSFileInfo(context, getBaseDirectory(), getBaseName(), false, needDateInfo, log) };
			// A missing file gives an empty array, not an exception.
			return new FileInfo[0];
		}
	}

	/**
	 * An absolute path is used as it is. Otherwise path is joined to this pathname when it is a
	 * directory, or to its parent when it is not. For example, "b.txt" against the directory
	 * "/data/" gives "/data/b.txt".
	 */
	Pathname getPathname(final String path) throws Exception {
		if (isAbsolutePath(path))
			return new LocalPathname(context, path);

		final Pathname dir = isDirectory() ? this : getParentPathname();
		final String parent = dir.getPathname();
		final String target = parent.endsWith("/") ? parent + path : parent + '/' + path;
		return new LocalPathname(context, target);
	}

	void deleteFile() throws Exception {
		fileManager.rm(getPathname());
	}
}
