package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

/**
 * This class handles XML events for creating a XML document about file system.
 *
 * @see OperationContext
 */
public class FileSystem2XML {
  /**
   * The default number of bytes per line that are encoded by base64.
   */
  private static final int DEFAULT_BYTES_PER_LINE = 76;

  /**
   * The buffer size.
   */
  private static final int BUFFER_SIZE = 8096;

  /**
   * The buffer.
   */
  private final byte[] buf = new byte[BUFFER_SIZE];
  
  /**
   * The XmlBuilder instance for creating new XML document.
   */
  private final XmlBuilder builder;

  /**
   * The logging context for this operation.
   */
  private final LoggingContext log;

  /**
   * Constructor to create a <code>FileSystem2XML</code> instance.
   *
   * @param builder a <code>XmlBuilder</code> instance
   * @param context an operation context for this operation
   * @exception Exception if an error occurs during initialization.
   */
  public FileSystem2XML(XmlBuilder builder, OperationContext context)
      throws Exception {
    Assert.notNull(builder, "builder");

    this.builder = builder;
    log = context.log();
  }

  /**
   * Creates a file system element.
   *
   * @throws Exception if any error occurs.
   */
  void startOfFileSystem() throws Exception {
    log.dev("FileSystem2XML#startOfFileSystem");

    builder.startDocument();
    builder.startElement("filesystem");
  }

  /**
   * Closes a file system element.     
   *
   * @throws Exception if any error occurs.
   */
  void endOfFileSystem() throws Exception {
    log.dev("FileSystem2XML#endOfFileSystem");
    builder.endElement("filesystem");
    builder.endDocument();
  }

  /**
   * Creates a directory element.
   *
   * @param name a directory name
   * @throws Exception if any error occurs.
   */
  void startOfDirectory(String name) throws Exception {
    Assert.notNull(name, "name");

    log.dev("FileSystem2XML#startOfDirectory");

    SimpleAttributes atts = new SimpleAttributes();
    atts.addAttribute(FileSystemSchemaConstants.NAME, name);
    builder.startElement(FileSystemSchemaConstants.DIRECTORY, atts);
  }

  /**
   * Closes a directory element.
   *
   * @throws Exception if any error occurs.
   */
  void endOfDirectory() throws Exception {
    log.dev("FileSystem2XML#endOfDirectory");
    builder.endElement(FileSystemSchemaConstants.DIRECTORY);
  }

  /**
   * Creates a file element.
   * 
   * @param name a file name  
   * @throws Exception if any error occurs.
   */
  void startOfFile(String name) throws Exception {
    Assert.notNull(name, "name");

    log.dev("FileSystem2XML#startOfFile");

    SimpleAttributes atts = new SimpleAttributes();
    atts.addAttribute(FileSystemSchemaConstants.NAME, name);
    builder.startElement(FileSystemSchemaConstants.FILE, atts);
  }

  /**
   * Creates a file element.
   * 
   * @param name a file name
   * @param base64Encode a flag whether the contents are base64 encoded
   * @throws Exception if any error occurs.
   */
  void startOfFile(String name, boolean base64Encode) throws Exception {
    Assert.notNull(name, "name");

    log.dev("FileSystem2XML#startOfFile");

    SimpleAttributes atts = new SimpleAttributes();
    atts.addAttribute(FileSystemSchemaConstants.NAME, name);
    atts.addAttribute(FileSystemSchemaConstants.BASE64ENCODE, "" + base64Encode);
    builder.startElement(FileSystemSchemaConstants.FILE, atts);
  }
  
  /**
   * Creates a contents of file element.
   *
   * @param is an input stream of file for parsing it
   * @throws Exception if any error occurs.
   */
  void fileContents(InputStream is) throws Exception {
    fileContents(is, DEFAULT_BYTES_PER_LINE);
  }

  /**
   * Creates a contents of file element.
   *
   * @param is an input stream of file for parsing it   
   * @param bytesPerLine the number of encoded characters per line
   * @throws Exception if any error occurs.
   */
  void fileContents(InputStream is, int bytesPerLine) throws Exception {
    Assert.notNull(is, "is");
    
    // Each base64 line carries whole 3-byte groups, with no padding: 76 / 4 * 3 = 57 input bytes
    // give 76 characters.
    int byteLen = (bytesPerLine / 4) * 3;
    int offset = 0;
    int nRead = is.read(buf, offset, buf.length - offset);

    builder.startCDATA();

    // buf holds leftover bytes from offset 0, and new data is appended after them before full
    // lines are cut.
    while (nRead > 0) {

      offset += nRead;
      int nLoop = offset / byteLen;

      for (int i = 0; i < nLoop; i++) {
        ByteArrayOutputStream baOs = new ByteArrayOutputStream(bytesPerLine);
        OutputStream os = MimeUtility.encode(baOs, "base64");
        os.write(buf, i * byteLen, byteLen);
        os.close();
        String line = new String(baOs.toByteArray()) + "\n";

        builder.characters(line.toCharArray());
      }

      // Example: with 8096 bytes in buf, 142 lines of 57 bytes are written and 2 bytes remain,
      // which are moved to the front.
      int remain = offset % byteLen;
      log.dev("remain: " + remain);
      if (remain != 0) {
        System.arraycopy(buf, offset - remain, buf, 0, remain);
        offset = remain;
      } else {
        offset = 0;
      }
      
      nRead = is.read(buf, offset, buf.length - offset);
      
      // At end of stream the leftover bytes form a last short line, which may carry padding and
      // has no trailing newline.
      if (nRead == -1 && offset > 0) {
        ByteArrayOutputStream baOs = new ByteArrayOutputStream(remain);
        OutputStream os = MimeUtility.encode(baOs, "base64");
        os.write(buf, 0, remain);
        os.close();
        String line = new String(baOs.toByteArray());

        builder.characters(line.toCharArray());
      }
    }

    builder.endCDATA();
  }

  /**
   * Closes a contents of file element.
   *
   * @throws Exception if any error occurs.
   */
  void endOfFile() throws Exception {
    log.dev("FileSystem2XML#endOfFile");
    builder.endElement(FileSystemSchemaConstants.FILE);
  }

}
