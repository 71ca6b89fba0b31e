/*
 * Base for zip entry sources whose bytes come from getWriteContent; the final getContent methods
 * wrap its checked exceptions as unchecked ones. ZipArchive.output casts worksheet streaming
 * sources to this type and calls getWriteContent directly.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

public abstract class WriteZipEntrySource
    implements
      ZipEntrySource {
  private final String name;
  
  public WriteZipEntrySource(String name) {
    this.name = name;
  }
  
  @Override
  public String getName() {
    return name;
  }
  
  /**
   * Any exception from getWriteContent is rethrown as an unchecked exception; callers treat null as
   * "write nothing" for this entry.
   */
  @Override
  public final byte[] getContent() {
    byte[] result = null;
    try {
      result = getWriteContent();
    } catch (Exception e) { throw new RuntimeException(e); }
    return result;
  }
  
  @Override
  public final byte[] getContent(InputStream zis) {
    byte[] result = null;
    try {
      result = getWriteContent(zis);
    } catch (Exception e) { throw new RuntimeException(e); }
    return result;
  }
  
  public abstract byte[] getWriteContent() throws Exception;
  /**
   * ZipArchive.output passes the source stream positioned at the matching entry, so a subclass can
   * read the old bytes to build the new ones.
   */
  public abstract byte[] getWriteContent(InputStream zis) throws Exception;
}
