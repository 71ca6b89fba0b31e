package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.mail.internet.MimeUtility;

/**
 * This class handles XML events for creating a file system.
 *
 * @see OperationContext
 */

public class XML2FileSystem implements XmlParserHelperHandler {
  /**
   * A target directory which contains original files.
   */
  private final String targetDirName;

  /**
   * A temporary directory for overwriting.
   */
  private final String tempDirName;

  /**
   * A flag whether realize read only or not.
   */
  private boolean isReadOnly;
  
  /**
   * A <code>FileManager</code> instance.
   */
  private final FileManager fm;

  /**
   * The number of files to be saved.
   */
  private int count;

  /**
   * Unused bytes.
   */
  private byte[] remains;

  /**
   * Creates a <code>XML2FileSystem</code> instance.
   *
   * @param context the operation context
   * @param tempDirName a temporary directory name
   * @param targetDirName a target directory name
   * @param isReadOnly a flag whether realize read only or not
   *
   * @exception Exception if an error occurs during initialization.
   */
  public XML2FileSystem(OperationContext context, String targetDirName,
      String tempDirName, boolean isReadOnly) throws Exception {
    Assert.notNull(context, "context");
    Assert.notNull(targetDirName, "targetDirName");
    Assert.notNull(tempDirName, "tempDirName");
    // isReadOnly is a primitive, so it is autoboxed here and can never be null.
    Assert.notNull(isReadOnly, "isReadOnly");

    this.targetDirName = targetDirName;
    this.tempDirName = tempDirName;
    this.isReadOnly = isReadOnly;

    // All file access goes through the context's FileManager proxy, and everything is written
    // under tempDirName only.
    fm = context.getProxy(FileManager.class);

    // The empty array starts the decoder with no carried-over base64 characters.
    remains = new byte[0];
  }

  /**
   * {@inheritDoc}
   */
  public XmlParserHelperHandler startElement(String tagName, Properties atts)
      throws Exception {
    if (tagName.equals(FileSystemSchemaConstants.FILESYSTEM)) {
      // Only the root element yields a child handler, so content outside filesystem is ignored.
      return new PathContextHandler("");
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void endElement(String tagName) throws Exception {
    if (!tagName.equals(FileSystemSchemaConstants.FILESYSTEM)) {
      return;
    }
  }

  /**
   * {@inheritDoc}
   */
  public void characters(String data) {
    return;
  }

  /**
   * Get the number of files that is saved.
   *
   * @return the number of files that is saved.
   */
  public int getCount() {
    return count;
  }

  /**
   * This class is a XmlParserHelperHandler implementation.
   */
  private class PathContextHandler implements XmlParserHelperHandler {

    /**
     * A tag name.
     */
    private String tagName;

    /**
     * The relative path of the parent directory.
     */
    private String rPath;

    /**
     * The relative path of the current element.
     */
    private String path;

    /**
     * An output stream
     */
    private OutputStream os;

    /**
     * A flag whether the contents of a file is encoded or not.
     */
    private boolean isBase64Encoded;

    /**
     * Creates a handler for the given relative directory path.
     *
     * @param rPath the relative path of the parent directory
     */
    public PathContextHandler(String rPath) {
      this.rPath = rPath;
    }

    /**
     * {@inheritDoc}
     */
    public XmlParserHelperHandler startElement(String tagName, Properties atts)
        throws Exception {
      this.tagName = tagName;

      String name = atts.getProperty(FileSystemSchemaConstants.NAME);
      // An element with no name, or a blank name, is skipped together with all of its children.
      if (name == null || name.trim().equals("")) {
        this.path = null;
        return null;
      } else {
        this.path = FileSystemUtil.concatPathName(rPath, name);
        // Rejects absolute names and names whose ".." would climb above the root, before any path
        // is used on disk.
        if (!isRelativeInside(path)) {
          this.path = null;
          throw new IllegalArgumentException("Invalid file name: " + name);
        }
        String orgPath = FileSystemUtil.concatPathName(targetDirName, path);

        if (tagName.equals(FileSystemSchemaConstants.DIRECTORY)) {

          // A target file of the same name cannot be replaced by a directory.
          if (fm.exists(orgPath) && !fm.isDirectory(orgPath)) {
            throw new FileIsNotDirectoryException(orgPath);
          }

          String dirName = FileSystemUtil.concatPathName(tempDirName, path);
          fm.mkdir(dirName, true);
          count++;
          return new PathContextHandler(path);

        } else if (tagName.equals(FileSystemSchemaConstants.FILE)) {

          if (fm.exists(orgPath) && fm.isDirectory(orgPath)) {
            throw new FileIsDirectoryException(orgPath);
          }


          // Creates the parent directory in the temporary tree so the file can be created there
          // later.
          fm.mkdir(FileSystemUtil.concatPathName(tempDirName, rPath), true);

          this.isBase64Encoded = isBase64Encoded(atts);
          count++;
          // The same handler gets the file's characters and end event, so its per-file state is
          // kept in these fields.
          return this;

        } else {
          return null;
        }

      }
    }

    /**
     * {@inheritDoc}
     */
    public void endElement(String tagName) throws Exception {
      // The end of a nested skipped element is ignored; only the element this handler started is
      // closed.
      if (this.tagName.equals(tagName) && path != null) {
        // Any saved element clears the read-only flag.
        if (isReadOnly) {
          isReadOnly = false;
        }

        if (this.tagName.equals(FileSystemSchemaConstants.FILE)) {
          // A file element with no characters still produces an empty file.
          if (os == null) {
            fm.touch(FileSystemUtil.concatPathName(tempDirName, path));
          } else {
            os.close();
            os = null;
          }
        }

        this.tagName = null;
        return;
      } else {
        return;
      }
    }

    /**
     * {@inheritDoc}
     */
    public void characters(String data) throws Exception {
      if (tagName == null || path == null) {
        return;
      }

      if (tagName.equals(FileSystemSchemaConstants.FILE)) {
        if (os == null) {
          String pathName = FileSystemUtil.concatPathName(tempDirName, path);
          os = fm.getOutputStream(pathName, false, null);
        }

        if (isBase64Encoded) {

          // Characters carried over from the last chunk are put in front, and whitespace is removed
          // before decoding.
          String newData = new String(remains, "ISO8859_1")
              + data.replaceAll("\\s", "");

          byte[] b = newData.getBytes("ISO8859_1");
          // Only whole 4-character groups are decoded; e.g. 10 characters decode 8 into up to 6
          // bytes and carry 2 over.
          byte[] decoded = new byte[(b.length / 4) * 3];
          remains = new byte[b.length % 4];

          System.arraycopy(b, b.length - remains.length, remains, 0,
              remains.length);

          ByteArrayInputStream baIs = null;
          InputStream is = null;
          try {
            baIs = new ByteArrayInputStream(b);
            is = MimeUtility.decode(baIs, "base64");
            int n = is.read(decoded);

            if (n != -1) {
              os.write(decoded, 0, Math.min(n, decoded.length));
            }
          } finally {
            if (is != null) {
              is.close();
            }

            if (baIs != null) {
              baIs.close();
            }
          }
        } else {
          // Plain text is written with the platform default charset.
          os.write(data.getBytes());
        }

      }
    }
  }

  /**
   * Check whether the contents of file is encoded in base64.
   *
   * @param atts the attributes of file element
   *
   * @return <code>true</code> if the contents of file is encoded in base64.
   *         Or <code>false</code>.
   */
  private static boolean isRelativeInside(String relPath) {
    // Leading separators of either kind, and drive-style absolute paths, are rejected.
    if (relPath.startsWith("/") || relPath.startsWith("\\")
        || new File(relPath).isAbsolute()) {
      return false;
    }
    int depth = 0;
    String[] segments = relPath.split("[/\\\\]");
    for (int i = 0; i < segments.length; i++) {
      String seg = segments[i];
      if (seg.equals("..")) {
        // Each ".." cancels one earlier segment; going below zero means the path leaves the root,
        // e.g. "a/../../b".
        if (--depth < 0) {
          return false;
        }
      } else if (!seg.equals("") && !seg.equals(".")) {
        depth++;
      }
    }
    return true;
  }

  private static boolean isBase64Encoded(Properties atts) {
    String attVal = atts.getProperty(FileSystemSchemaConstants.BASE64ENCODE,
        "false");

    // Only "true", ignoring case and surrounding spaces, turns on decoding; a missing attribute
    // means false.
    return attVal.trim().equalsIgnoreCase("true");
  }

}
