/*
 * Supplies a fixed byte array as a zip entry's new content; both methods return that same array
 * and never read the original entry stream.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

public class ByteArrayWriteZipEntrySource extends
                                          WriteZipEntrySource {
  
  private final byte[] content;
  
  public ByteArrayWriteZipEntrySource(String name, byte[] content) {
    super(name);
    this.content = content;
  }
  
  @Override
  public byte[] getWriteContent() {
    return content;
  }
  
  @Override
  public byte[] getWriteContent(InputStream zis) {
    return content;
  }
  
}
