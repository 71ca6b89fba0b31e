/*
 * Holds a slash-separated path and gives the path logic shared by local and remote paths, while
 * subclasses supply the real filesystem or server access through the abstract methods. The
 * constructor drops one trailing '/' and then rejects a '*' in the directory part. The remaining
 * code derives the base name and base directory, detects wildcards, compares modification times
 * between two paths, and filters listings either by a regex mask or by a shell-like pattern.
 * before and after depend on the subclass's exists and getLastModifiedDate.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidPathnameException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class Pathname {  
	
	static final char PATH_SEPARATOR = '/';
	
	/**
	 * These are the only characters hasWildcard looks for; both are also rewritten by
	 * getFileInfoListWithPattern.
	 */
	private static final char[] wildcardChar = {'*', '?'};  
	
	private final String path;

	protected Pathname(String path) throws Exception {
		Assert.notNull(path, "path");
		// The separator is trimmed before checkPath runs, because checkPath works on
		// getBaseDirectory of the stored path. For example, "/pub/ftp/" becomes "/pub/ftp", and
		// "/" stays "/".
		this.path = removeLastSeparator(path);		
		checkPath();
	}
	
	String getPathname() {
		return path;
	}
	
	/**
	 * For "/pub/ftp/README.doc" this gives "README.doc"; a path with no '/' is returned whole.
	 */
	String getBaseName() {
		return path.lastIndexOf(PATH_SEPARATOR) != -1 ? 
				   path.substring(path.lastIndexOf(PATH_SEPARATOR)+1) : path;
	}
	
	/**
	 * The result is empty or ends with '/', so callers can append a name directly. For "README" it
	 * is "", for "/README" it is "/", and for "/pub/README" it is "/pub/". The third branch covers
	 * a path still ending in '/' after one trailing separator was trimmed, such as "/a//", which
	 * is stored as "/a/".
	 */
	String getBaseDirectory() {
		if(path.lastIndexOf(PATH_SEPARATOR) < 0) {
			return "";
		} else if (path.lastIndexOf(PATH_SEPARATOR) == 0) {
			return "/";
		} else if (path.lastIndexOf(PATH_SEPARATOR) == path.length() - 1) {
			return path;
		} else {
			return path.substring(0, path.lastIndexOf(PATH_SEPARATOR)) + PATH_SEPARATOR;			
		}
	}
	
	/**
	 * The mask is a Java regex that must match the whole relative name, not the shell-like
	 * pattern. Example: with mask "a.*", the entry "abc" matches. If "abc" is a directory whose
	 * listing gives "x" and "y", the result holds "abc/x" and "abc/y", expanded one level only. A
	 * matching plain file is added as is.
	 */
	String[] getFileList(String mask, LoggingContext log) throws Exception {
		String[] fileList = getRelatePathFileList("", log);
		Pattern p = Pattern.compile(mask);
		ArrayList<String> maskedFileList = new ArrayList<String>();
		for(int i = 0; i < fileList.length; i++) {
			Matcher m = p.matcher(fileList[i]);
			if(m.matches()) {
				// The name is relative; isDirectory resolves it against the base directory.
				if(isDirectory(fileList[i], log)) {
					String[] childDir = getRelatePathFileList(fileList[i], log);
					for(int j = 0; j < childDir.length; j++) {
						maskedFileList.add(fileList[i] + PATH_SEPARATOR + childDir[j]);
					}
				} else {
					maskedFileList.add(fileList[i]);
				}
			}
		}
		return maskedFileList.toArray(new String[0]);
	}
	
	boolean hasWildcard() {
		for(int i = 0; i < wildcardChar.length; i++) {
			if(path.indexOf(wildcardChar[i]) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * If the target does not exist, the answer is true. Otherwise this path's time must be
	 * strictly earlier, so equal times give false. This path itself must exist, or
	 * getLastModifiedDate decides what happens.
	 */
	boolean before(Pathname targetPath, LoggingContext log) throws Exception {
		Assert.notNull(targetPath, "targetPath");
		
		if(!targetPath.exists(log)) {
			return true;
		}
		java.util.Date lastModifiedDate = getLastModifiedDate(log);
		return lastModifiedDate.before(targetPath.getLastModifiedDate(log));
	}
	
	/**
	 * This is the mirror of before: a missing target, or a strictly later time here, gives true.
	 * The put loop uses it to upload only when the local file is newer or the remote copy is
	 * absent.
	 */
	boolean after(Pathname targetPath, LoggingContext log) throws Exception {
		Assert.notNull(targetPath, "targetPath");
		
		if(!targetPath.exists(log)) {
			return true;
		}
		java.util.Date lastModifiedDate = getLastModifiedDate(log);
		return lastModifiedDate.after(targetPath.getLastModifiedDate(log));
	}
	
	/*
	 * 指定されたディレクトリ配下にある、親ディレクトリと自身のディレクトリ
	 * を含む全てのファイルのリストを取得する。
	 */
	abstract String[] getRelatePathFileList(String str, LoggingContext log) throws Exception;
	
	abstract boolean isDirectory(LoggingContext log) throws Exception;
	
	abstract boolean isDirectory(String pathname, LoggingContext log) throws Exception;
	
	abstract boolean exists(LoggingContext log) throws Exception;
	
	abstract boolean mkdir(boolean deep, LoggingContext log);
	
	abstract java.util.Date getLastModifiedDate(LoggingContext log) throws Exception;
	
	abstract Pathname getParentPathname(LoggingContext log) throws Exception;
	
	abstract OutputStream getOutputStream() throws Exception;
	
	abstract InputStream getInputStream() throws Exception;
	
	abstract CompatFileInfo[] getFileInfoList(boolean target, boolean directory, LoggingContext log) throws Exception;
	
	abstract Pathname convertToPathname(CompatFileInfo info) throws Exception;
	
	abstract Pathname getPathname(String str, LoggingContext log) throws Exception;
	
	/**
	 * 渡されたパス文字列の末尾が'/'(0x2F)の場合、それを取り除く。
	 */
	private static String removeLastSeparator(String pathName) {
		Assert.notNull(pathName, "pathName");
		return pathName.length() > 1 && pathName.charAt(pathName.length() - 1) == PATH_SEPARATOR
				 ? pathName.substring(0, pathName.length() - 1) 
				 : pathName;
	}
	
	/**
	 * Turns a shell-like pattern into a regex: '*' becomes ".*", '?' becomes ".?", and other regex
	 * metacharacters such as '.' are escaped. This means '?' also matches an empty span. The result
	 * is matched against the entry's absolute path. A null list yields null, and "." and ".."
	 * entries are always dropped.
	 */
	protected CompatFileInfo[] getFileInfoListWithPattern(CompatFileInfo[] list, String pattern) {
		Assert.notNull(pattern, "pattern");
		if(list == null) {
			return null;
		}
		StringBuffer newMask = new StringBuffer();
		for(int i = 0; i < pattern.length(); i++) {
			if(pattern.charAt(i) == '*' || pattern.charAt(i) == '?') {
				newMask.append('.');
			} else if ("\\.[]{}()+^$|".indexOf(pattern.charAt(i)) != -1) {
				newMask.append('\\');
			}
			newMask.append(pattern.charAt(i));
		}
		Pattern p = Pattern.compile(newMask.toString() + "$");
		ArrayList<CompatFileInfo> fileList = new ArrayList<CompatFileInfo>();
		for(int i = 0; i < list.length; i++) {
			// Entries are skipped by their own flags, before matching, so a pattern cannot select
			// them.
			if(list[i].isCurrentDirectory() || list[i].isParentDirectory()) {
				continue;
			}
			Matcher m = p.matcher(list[i].getAbsolutePath());
			if(m.matches()) {
				fileList.add(list[i]);
			}
		}
		return fileList.toArray(new CompatFileInfo[0]);
	}
	
	public String toString() {
		return path;
	}

	/**
	 * Only a leading '/' counts as absolute, whatever the platform.
	 */
	protected boolean isAbsolutePath(String targetPath) {
		return targetPath.startsWith("/");
	}

	/**
	 * パスのチェック
	 * @throws InvalidPathnameException
	 */
	private void checkPath() throws InvalidPathnameException {
		if (hasWildcard()) {
			String baseDir = getBaseDirectory();
			if (baseDir.indexOf("*") != -1) {
				throw new InvalidPathnameException(Constants.getString(
						LocalKeys.WILD_CARD_INVALID.toString(), new String[] { getPathname() } ));
			}
		}
	}
}
