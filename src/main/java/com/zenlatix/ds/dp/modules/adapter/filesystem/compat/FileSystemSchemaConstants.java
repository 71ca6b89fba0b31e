package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

/**
 * The XML schema names for the file system.
 * 
 * XML schema is as follows:
 *  <?xml version="1.0"?>
 *  <!DOCTYPE filesystem (
 *   <!ELEMENT filesystem (directory | file)*>
 *   <!ELEMENT directory (directory | file)*>
 *   <!ATTLIST directory name CDATA #IMPLIED>
 *   <!ELEMENT file (#PCDATA)
 *   <!ATTLIST file name CDATA #IMPLIED>
 *   <!ATTLIST file base64encode CDATA #IMPLIED>
 *  >
 */
class FileSystemSchemaConstants {

  /**
   * <code>filesystem</code> element.
   */
  static final String FILESYSTEM = "filesystem";

  /**
   * <code>directory</code> element.
   */
  static final String DIRECTORY = "directory";

  /**
   * <code>file</code> element.
   */
  static final String FILE = "file";

  /**
   * <code>name</code> attribute.
   */
  static final String NAME = "name";

  /**
   * <code>base64encode</code> attribute.
   */
  static final String BASE64ENCODE = "base64encode";

}
