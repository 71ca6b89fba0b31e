package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.filesystem.DataMode;
import com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemAdapterOperation;
import com.zenlatix.ds.dp.modules.adapter.filesystem.FileSystemI18N;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is an internal class for storing XML files.
 * 
 * DO NOT use this class in the outside of this package.
 */
public abstract class CompatFileSystemParser {
  /**
   * A flag whether realize recursive parsing or not.
   */
  private final boolean isRecursive;

  /**
   * File manager for parsing files in the data folder.
   */
  private final FileManager fm;

  /**
   * A protected constructor.
   *
   * @param isRecursive a flag whether realize recursive parsing or not
   * @param fm a instance of <code>FileManager</code> proxy object
   */
  protected CompatFileSystemParser(boolean isRecursive, FileManager fm) {
    this.isRecursive = isRecursive;
    this.fm = fm;
  }

  /**
   * Creates an instance of <code>CompatFileSystemParser</code> based on
   * compatibility.
   *
   * @param conf the configuration of an operation
   * @param context the operation context
   * @param fm a instance of <code>FileManager</code> proxy object
   * @return a <code>CompatFileSystemParser</code> instance
   * @throws Exception if any errors occur.
   */
  public static CompatFileSystemParser createParser(OperationConfiguration conf,
      final OperationContext context, final FileManager fm) throws Exception {

    // Recursion is fixed once at creation; both parser variants below share it through the
    // constructor.
    boolean isRecuvrsive = DataMode.isRecursive(conf);

    // In structure mode only names are emitted, so file contents are never opened or read.
    if (DataMode.isStructure(conf)) {
      return new CompatFileSystemParser(isRecuvrsive, fm) {
        void parseFile(FileSystem2XML handler, OperationContext context,
            String filename) throws Exception {
          Assert.notNull(handler, "handler");
          Assert.notNull(filename, "filename");

          // Fails before any element is started, so no half-open file element is left in the
          // handler.
          if (fm.isDirectory(filename)) {
            throw new FileIsDirectoryException(filename);
          }

          context.log().finest(FileSystemI18N.getString(
              FileSystemI18N.MSG_PARSE_FILE, new Object[] { filename }));

          // Only the last path segment goes into the name attribute; the directory nesting comes
          // from the enclosing directory elements.
          String name = fm.getFileFor(filename).getName();
          handler.startOfFile(name);
          handler.endOfFile();
        }
      };
    }

    return new CompatFileSystemParser(isRecuvrsive, fm) {
      void parseFile(FileSystem2XML handler, OperationContext context,
          String filename) throws Exception {
        Assert.notNull(handler, "handler");
        Assert.notNull(context, "context");
        Assert.notNull(filename, "filename");

        if (fm.isDirectory(filename)) {
          throw new FileIsDirectoryException(filename);
        }

        context.log().finest(FileSystemI18N.getString(
            FileSystemI18N.MSG_PARSE_FILE, new Object[] { filename }));

        // Kept outside the try so the finally block can close whatever stream was opened, even if
        // reading fails partway.
        InputStream is = null;
        try {
          String name = fm.getFileFor(filename).getName();
          // Contents are always written base64 encoded here, so the attribute is always "true".
          handler.startOfFile(name, true);

          is = fm.getInputStream(filename);
          handler.fileContents(is);

          handler.endOfFile();
        } finally {
          try {
            if (is != null) {
              is.close();
            }
          } catch (IOException e) {
            // A close failure is only logged, so an exception from reading or writing the element
            // still propagates unchanged.
            context.log().warn(FileSystemI18N.getString(
                FileSystemI18N.MSG_FAIL_TO_CLOSE_INPUT_STREAM,
                new Object[] { filename }));
          }
        }

      }
    };
  }

  /**
   * Parses directories and creates a XML document using <code>handler</code>
   * according to the file directories.
   *
   * @param handler a handler for creating a XML document
   * @param operation the operation object
   * @param context the operation context
   * @throws Exception if any errors occur.
   */
  public void parse(FileSystem2XML handler, FileSystemAdapterOperation operation,
      OperationContext context) throws Exception {

    Assert.notNull(handler, "handler");
    Assert.notNull(context, "context");

    // The directory walk must run between these two calls so every element stays inside the
    // filesystem root.
    handler.startOfFileSystem();

    // The empty relative name means the target directory itself; it resolves to the top directory
    // on both sides.
    parseDirectory(handler, operation, context, "");

    handler.endOfFileSystem();
  }

  /**
   * Parses a file and creates <code>filename</code> using <code>handler</code>.
   *
   * @param handler a handler for creating a XML document     
   * @param context the operation context
   * @param filename a file name to parse
   * @throws Exception if any errors occur.
   */
  abstract void parseFile(FileSystem2XML handler, OperationContext context,
      String filename) throws Exception;

  /**
   * Parses a directory and creates directory elements using
   * <code>handler</code> according to the file directories.
   *
   * @param handler a handler for creating a XML document
   * @param operation the operation object
   * @param context the operation context
   * @param dirName a directory name to parse
   * @throws Exception if any errors occur.
   */
  void parseDirectory(FileSystem2XML handler,
      FileSystemAdapterOperation operation, OperationContext context,
      String dirName) throws Exception {
    Assert.notNull(handler, "handler");
    Assert.notNull(context, "context");
    Assert.notNull(dirName, "dirName");

    // orgPath is the target directory and destPath is the temporary directory, both resolved to
    // the same relative directory.
    String orgPath = FileSystemUtil.concatPathName(operation.getTargetDirName(),
        dirName);

    String destPath = FileSystemUtil.concatPathName(operation.getTempDirName(),
        dirName);

    // The top level is not logged, because its relative name is empty.
    if (!dirName.equals("")) {
      context.log().finest(FileSystemI18N.getString(
          FileSystemI18N.MSG_PARSE_DIRECTORY, new Object[] { orgPath }));
    }

    // The first of four passes: files that exist in the target, with files before directories in
    // the output.
    DSFile[] orgFiles = fm.listFiles(orgPath);
    // For files
    for (int i = 0, length = orgFiles.length; i < length; i++) {
      if (!orgFiles[i].isDirectory()) {
        String destFileName = FileSystemUtil.concatPathName(destPath,
            orgFiles[i].getName());
        // If the file exists in the temporary directory, parse the temporary one.
        // Otherwise, parse the original file
        if (fm.exists(destFileName)) {
          // A file in the temporary directory overrides the file of the same name in the target.
          parseFile(handler, context, destFileName);
        } else {
          parseFile(handler, context, FileSystemUtil.concatPathName(orgPath,
              orgFiles[i].getName()));
        }
      }
    }

    // The directory is listed again instead of reusing orgFiles; the result is the same set of
    // entries.
    DSFile[] orgDirs = fm.listFiles(orgPath);
    // For directory
    for (int i = 0, orgDirsLength = orgDirs.length; i < orgDirsLength; i++) {
      if (orgDirs[i].isDirectory()) {
        String name = orgDirs[i].getName();//org dir name

        // Skipping "." and ".." keeps the recursion from looping back into the same or the parent
        // directory.
        if (!name.equals("..") && !name.equals(".")) {
          handler.startOfDirectory(name);

          // Without recursion a subdirectory still gets an empty directory element.
          if (isRecursive) {
            parseDirectory(handler, operation, context,
                FileSystemUtil.concatPathName(dirName, name));
          }

          handler.endOfDirectory();
        }
      }
    }

    // When both directories resolve to the same path, this pass and the next are skipped, so no
    // entry is emitted twice.
    if (!orgPath.equals(destPath) && fm.exists(destPath)) {

      DSFile[] destFiles = fm.listFiles(destPath);
      // For files
      for (int i = 0, destFilesLength = destFiles.length; i < destFilesLength; i++) {
        if (!destFiles[i].isDirectory()) {
          String orgFileName = FileSystemUtil.concatPathName(orgPath,
              destFiles[i].getName());
          // Only files that are new in the temporary directory are emitted; overridden ones were
          // already handled above.
          if (!fm.exists(orgFileName)) {
            parseFile(handler, context, FileSystemUtil.concatPathName(destPath,
                destFiles[i].getName()));
          }
        }
      }
    }

    if (!orgPath.equals(destPath) && fm.exists(destPath)) {

      DSFile[] destDirs = fm.listFiles(destPath);
      // For directory

      for (int i = 0, destDirsLength = destDirs.length; i < destDirsLength; i++) {
        if (destDirs[i].isDirectory()) {
          String name = destDirs[i].getName();//temp dir name

          // Temporary directories that also exist in the target were already walked by the pass
          // above, which merged both sides.
          if (!name.equals("..") && !name.equals(".")
              && !fm.exists(FileSystemUtil.concatPathName(orgPath, name))) {
            handler.startOfDirectory(name);

            if (isRecursive) {
              parseDirectory(handler, operation, context, FileSystemUtil
                  .concatPathName(dirName, name));
            }

            handler.endOfDirectory();
          }
        }
      }
    }

  }

}
