/*
 * Builds a snapshot FileList of name, absolute path and modification time for every entry matching
 * a trigger's watch pattern, either through the FileManager module or through the local java.io
 * file system, depending on the trigger's file system type. On the FileManager route, each regex
 * match is checked for existence and then fetched, with up to INNER_RETRY_COUNT extra attempts
 * when the fetch throws FileNotFoundException. On the local route, the watch file's parent
 * directory is listed through a wildcard filter. Both routes keep only directories or only
 * non-directories, according to the trigger's checkForDir flag.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExistsFileListFactory {

	/**
	 * Extra attempts after the first failed fetch, so one path can be looked up at most 4 times in
	 * total.
	 */
	private static int INNER_RETRY_COUNT = 3;
	
	FileList createExistsFileList(FileManager fileManager, FileTrigger filetrigger) throws Exception {
		
		FileList existsFileList;
		switch (filetrigger.getFileSystem()) {
		case 0: // DataSpider file system
			existsFileList = createDSFileList(fileManager, filetrigger);
			break;
		case 1: // local file system
			existsFileList = createSLFileList(filetrigger);
			break;
		default:
			throw new IllegalArgumentException("invalid file system type:" + filetrigger.getFileSystem());
		}
		
		return existsFileList;
		
	}
	
	private FileList createDSFileList(FileManager fileManager, FileTrigger filetrigger) throws Exception {

		// Only the map's keys are used, as paths; the values are ignored.
		Map existsFiles = fileManager.listNamesRegex(filetrigger.getWatchFile());
		FileList existsFileList = new FileList();

		Iterator<String> i = existsFiles.keySet().iterator();
		while (i.hasNext()) {
			String filePath = i.next();
			
			// Already file is deleted.
			if (!fileManager.exists(filePath)) continue;
			
			// A null result means the entry's directory-ness does not match checkForDir, so it is
			// left out rather than treated as an error.
			DSFile file = tryToGetExistFileInfo(fileManager, filetrigger, filePath);
			
			if (file == null) continue;

			String name = file.getName();
			String path = file.getAbsolutePath();
			long modified = file.getModified();
			existsFileList.add(name, path, modified);
		}

		return existsFileList;
	}
	
	private FileList createSLFileList(FileTrigger filetrigger) {
		
		FileList existsFileList = new FileList();
		// Only the last name component acts as the wildcard pattern; the directory part is taken
		// literally as the directory to list.
		File watchFile = new File(filetrigger.getWatchFile());
		File[] targetFiles = null;
		File parent = watchFile.getParentFile();
		if (filetrigger.isCheckForDir()) {
			// If the watch path has no parent, or listFiles returns null because the parent cannot
			// be listed, a NullPointerException follows; FileSystemAccess treats that exception as
			// retryable.
			targetFiles = parent.listFiles(new WildcardFileFilter(watchFile, filetrigger.isCheckForDir()));
		} else  {
			targetFiles = parent.listFiles(new WildcardFileFilter(watchFile, filetrigger.isCheckForDir()));
		}
		
		for (File file : targetFiles) {
			String name = file.getName();
			String path = file.getAbsolutePath();
			Long modified = file.lastModified();
			existsFileList.add(name, path, modified);
		}
		
		return existsFileList;
	}
	
	private DSFile tryToGetExistFileInfo(FileManager fileManager, FileTrigger filetrigger, String filePath) throws Exception {
	
		try {
			return getExistFileInfo(fileManager, filePath, filetrigger.isCheckForDir());
		} catch (FileNotFoundException e) {
			Res.log().warn(Messages.getString("ExistsFileListFactory.warn.occur.filenotfound",
					new Object[] { filetrigger.getTriggerId(), filetrigger.getTriggerName(), filetrigger.getDescription() }));
			// The first failure is logged without a count, then the lookup is handed to the
			// counted retry loop.
			return retryToGetExistFileInfo(fileManager, filetrigger, filePath);
		}
	}

	private DSFile retryToGetExistFileInfo(FileManager fileManager, FileTrigger filetrigger, String filePath) throws Exception {
		
		// With INNER_RETRY_COUNT 3, attempts run for i = 1, 2 and 3, and a FileNotFoundException
		// on i = 3 is rethrown out of createExistsFileList.
		for (int i = 1; i <= INNER_RETRY_COUNT; i++) {
			try {
				return getExistFileInfo(fileManager, filePath, filetrigger.isCheckForDir());
			} catch (FileNotFoundException e) {
				
				Res.log().warn(Messages.getString("ExistsFileListFactory.warn.occur.filenotfound.with.count", 
						new Object[] { filetrigger.getTriggerId(), filetrigger.getTriggerName(), filetrigger.getDescription(), i, INNER_RETRY_COUNT }));
				if (i >= INNER_RETRY_COUNT) {
					throw e;
				}
			}
		}
		
		// Reached only if the loop body never runs, which happens when INNER_RETRY_COUNT is below
		// 1.
		throw new IllegalStateException("Retry to get file operation was terminated illegally.");
	}

	private DSFile getExistFileInfo(FileManager fileManager, String filePath, boolean checkForDir) throws Exception {
		// With checkForDir true only directories are returned, and with false only non-directories
		// are returned.
		if (checkForDir == fileManager.isDirectory(filePath)) {
			return fileManager.getFileFor(filePath);
		}
		return null;
	}
	
	private class WildcardFileFilter implements FileFilter {
		
		private String name;
		private Pattern namePattern;
		private boolean dir;
		
		private WildcardFileFilter(File targetFile, boolean dir) {
			name = targetFile.getName();
			// Dots are escaped before '*' becomes '.*', otherwise the dot just inserted would be
			// escaped too; for example "data*.csv" becomes "data.*\.csv". Other regex
			// metacharacters in the name pass through unescaped.
			name = name.replace(".", "\\.");
			name = name.replace("*", ".*");
			namePattern = Pattern.compile(name);
			this.dir = dir;
		}
		
		@Override
		public boolean accept(File file) {
			
			if (dir) {
				if (!file.isDirectory()) return false;
			} else {
				if (file.isDirectory()) return false;
			}
			
			Matcher matcher = namePattern.matcher(file.getName());
			// matches() needs the whole name to match, so "data.csv.bak" is rejected by
			// "data.*\.csv".
			return matcher.matches();
		}
	}
}
