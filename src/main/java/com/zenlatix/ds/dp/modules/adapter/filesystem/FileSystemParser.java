/*
 * Walks a target directory and reports its contents to a FileSystemParserHandler as start and end
 * events, merging in a parallel temp directory. createParser picks one of two anonymous subclasses
 * by data mode: one reports files by name and path only, and the other also hands the handler an
 * open input stream of the file. parse brackets the walk with startOfFileSystem and
 * endOfFileSystem, and starts parseDirectory at the relative name "". parseDirectory resolves each
 * level against both the target and temp roots, so a file is read from its temp copy when one
 * exists. The recursive flag, fixed at creation, decides whether subdirectories are descended.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

abstract class FileSystemParser {
	/**
	 * Fixed at construction; when false, parseDirectory reports the subdirectories of the top
	 * level but never lists their contents.
	 */
	private final boolean isRecursive;
	protected FileSystemParser(boolean isRecursive) {
		this.isRecursive = isRecursive;
	}
	/**
	 * Any failure while reading the data mode, checked or not, is rethrown unchanged through
	 * sneakyThrow, so the method needs no throws clause. The returned parser keeps the given
	 * context and uses it for every parseFile call, separately from the context later passed to
	 * parse.
	 */
	static FileSystemParser createParser(
		final OperationConfiguration conf,
		final OperationContext context
	) {
		try {
			final boolean isRecuvrsive = DataMode.isRecursive(conf);
			if(DataMode.isStructure(conf)) {
				return new FileSystemParser(isRecuvrsive) {
					@Override
					void parseFile(FileSystemParserHandler handler, String filename) throws Exception {
						Assert.notNull(handler, "handler");
						Assert.notNull(filename, "filename");

				        // The FileManager is looked up again for each file, and a directory name
				        // is rejected before anything is logged or reported.
				        final FileManager fm = context.getProxy(FileManager.class); 
						if(fm.isDirectory(filename)) {
							throw new FileIsDirectoryException(filename);
						}
						context.log().finest(
							FileSystemI18N.getString(
								LocalKeys.MSG_PARSE_FILE,
								new Object[] {filename}
							)
						);
						String name = fm.getFileFor(filename).getName();
						String path = fm.getFileFor(filename).getAbsolutePath();
						InputStream is = null;
						try {
							is = fm.getInputStream(path);
							// Structure mode reports only the name and absolute path, through the
							// two-argument startOfFile.
							handler.startOfFile(name, path);
							handler.endOfFile();
						} finally {
							if(is != null) {
								is.close();
							}
						}
					}
				};
			} else {
				return new FileSystemParser(isRecuvrsive) {
					@Override
					void parseFile(FileSystemParserHandler handler, String filename) throws Exception {
						Assert.notNull(handler, "handler");
						Assert.notNull(filename, "filename");

				        final FileManager fm = context.getProxy(FileManager.class); 
						if(fm.isDirectory(filename)) {
							throw new FileIsDirectoryException(filename);
						}
						context.log().finest(
							FileSystemI18N.getString(
								LocalKeys.MSG_PARSE_FILE,
								new Object[] {filename}
							)
						);
						
						String name = fm.getFileFor(filename).getName();
						String path = fm.getFileFor(filename).getAbsolutePath();
						InputStream is = null;
						try {
					        is = fm.getInputStream(filename);
							// The stream is closed in the finally block right after endOfFile, so
							// the handler must finish reading it inside startOfFile or endOfFile;
							// it is closed even if the handler throws.
							handler.startOfFile(name, path, is);
							handler.endOfFile();
						} finally {
							if(is != null) {
								is.close();
							}
						}
					}
				};
			}
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}
	/**
	 * The handler sees startOfFileSystem first and endOfFileSystem last; if the walk throws,
	 * endOfFileSystem is not called.
	 */
	void parse(FileSystemParserHandler handler, FileSystemAdapterOperation operation, OperationContext context) throws Exception {
		Assert.notNull(handler, "handler");

		handler.startOfFileSystem();
		parseDirectory(handler, operation, "", context);
		handler.endOfFileSystem();
	}
	abstract void parseFile(FileSystemParserHandler handler, String filename) throws Exception;
	void parseDirectory(FileSystemParserHandler handler, FileSystemAdapterOperation operation, String dirName, OperationContext context) throws Exception {
		Assert.notNull(handler, "handler");
		Assert.notNull(operation, "resource");
		Assert.notNull(dirName, "dirName");

        final FileManager fm = context.getProxy(FileManager.class); 
		// dirName is relative to both roots. At the top level it is "", so concatPathName returns
		// the root with one trailing slash removed, e.g. "/data/" becomes "/data". One level down,
		// "sub" gives "/data/sub" and the matching temp path.
		String orgPath = FileSystemUtil.concatPathName(operation.getTargetDirName(), dirName);
		String destPath = FileSystemUtil.concatPathName(operation.getTempDirName(), dirName);

		// The root directory itself is not logged, only nested ones.
		if(!dirName.equals("")) {
			context.log().finest(
				FileSystemI18N.getString(
					LocalKeys.MSG_PARSE_DIRECTORY,
					new Object[] {orgPath}
				)	
			);
		}
		// files of the target directory; a copy in the temp directory takes precedence
		DSFile[] orgFileNames = fm.listFiles(orgPath);
		for (int i = 0, length = orgFileNames.length; i < length ; i++) {
			if(!orgFileNames[i].isDirectory()) {
				String destFileName = FileSystemUtil.concatPathName(destPath, orgFileNames[i].getName());
				if(fm.exists(destFileName)){
					this.parseFile(handler, destFileName);
				}else{
					this.parseFile(handler, FileSystemUtil.concatPathName(orgPath, orgFileNames[i].getName()));
				}
			}
		}
		// The target is listed a second time so that every file of this level is reported before
		// any directory. Each subdirectory is reported as a flat startOfDirectory/endOfDirectory
		// pair, and its contents follow afterwards rather than nested between the pair.
		DSFile[] orgDirNames = fm.listFiles(orgPath);
		for (int i = 0, length = orgDirNames.length; i < length ; i++) {
			if(orgDirNames[i].isDirectory()) {
				String name = orgDirNames[i].getName();
				// Entries named "." or ".." are skipped so the walk does not revisit the current
				// or parent directory.
				if(!(name.equals("..") || name.equals("."))){
					handler.startOfDirectory(name, FileSystemUtil.concatPathName(orgPath, name));
					handler.endOfDirectory();
					if(isRecursive) {
						// Recursion passes the relative name, e.g. "" plus "sub" gives "sub", then
						// "sub/inner", so both roots stay aligned at every depth.
						this.parseDirectory(handler, operation, FileSystemUtil.concatPathName(dirName, name), context);
					}
				}
			}
		}
		
		// files that exist only in the temp directory
		if(!orgPath.equals(destPath) && fm.exists(destPath)) {
		    // When the temp root equals the target root, every file was already reported above, so
		    // this pass is skipped to avoid duplicates; a missing temp directory is skipped too.
		    DSFile[] destFileNames = fm.listFiles(destPath);
			for (int i = 0, length = destFileNames.length; i < length ; i++) {
				if(!destFileNames[i].isDirectory()) {
					String orgFileName = FileSystemUtil.concatPathName(orgPath, destFileNames[i].getName());
					// A temp file is skipped whenever anything of the same name exists under the
					// target: either a file, which was already read from temp above, or a
					// directory.
					if(!fm.exists(orgFileName)) {
						this.parseFile(handler, FileSystemUtil.concatPathName(destPath, destFileNames[i].getName()));
					}
				}
			}		
		}
		
		// directories that exist only in the temp directory
		if(!orgPath.equals(destPath) && fm.exists(destPath)) {
		    DSFile[] destDirNames = fm.listFiles(destPath);
			for (int i = 0, length = destDirNames.length; i < length ; i++) {
				if(destDirNames[i].isDirectory()) {
					String name = destDirNames[i].getName();
					if(!name.equals("..") && !name.equals(".")) {
						if(!fm.exists(FileSystemUtil.concatPathName(orgPath,destDirNames[i].getName()))){
							// A directory found only in temp is still reported with a path under
							// the target root, and recursion into it again resolves against both
							// roots.
							handler.startOfDirectory(name, FileSystemUtil.concatPathName(orgPath, name));
							handler.endOfDirectory();
							if(isRecursive) {
								this.parseDirectory(handler, operation, FileSystemUtil.concatPathName(dirName, name), context);
							}
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable propagates as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e) as a
		// terminating statement.
		throw (T)thrown;
	}
}
