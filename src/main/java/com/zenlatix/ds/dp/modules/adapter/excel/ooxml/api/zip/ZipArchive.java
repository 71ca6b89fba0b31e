/*
 * Reads entries from a ZipDataSource and rewrites the whole archive to an output stream with
 * replacements, removals and additions. Every scan reopens the source and walks it from the start,
 * matching entry names by exact string equality. output makes three passes: worksheet entries with
 * their streaming replacements, then streaming updates for the other entries, then, after the DOM
 * updater runs, the remaining non-worksheet entries with DOM replacements or plain copies. The
 * locked flag makes handleEntry and existsEntry fail while output is reading the source.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.DomItemsUpdater;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.UpdateDomItemsHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;

public class ZipArchive {
  private final ZipDataSource source;
  /**
   * True only while output is reading the source; getSourceInputStream refuses to open another
   * stream while it is set.
   */
  private boolean locked;
  
  public ZipArchive(ZipDataSource source) throws Exception {
    this.source = source;
  }
  
  private void lock() {
    locked = true;
  }
  
  private void unlock() {
    locked = false;
  }
  
  /**
   * Opens a fresh stream on each call; failures opening it become ZipEntryBrokenException.
   */
  private ZipInputStream getSourceInputStream() {
    if (locked) { throw new IllegalStateException(
        "Illegal call - source(ZipDataSource) is in use"); }
    try {
      return new BeClosedCompletelyZipInputStream(source.getSource());
    } catch (Exception e) {
      throw new ZipEntryBrokenException(e);
    }
  }
  
  /**
   * The handler receives the stream positioned at the first entry with this exact name. The stream
   * is closed once the handler returns, so the handler must consume the stream before returning.
   */
  public void handleEntry(String name,
                          ZipEntryHandler handler) {
    ZipInputStream zis = getSourceInputStream();
    try {
      ZipEntry zipEntry = null;
      while ((zipEntry = zis.getNextEntry()) != null) {
        if (zipEntry.getName().equals(name)) {
          handler.handle(zis);
          return;
        } else {
          zis.closeEntry();
        }
      }
    } catch (IOException e) {
      throw new ZipEntryBrokenException(e);
    } finally {
      IOUtils.closeQuietly(zis);
    }
    // Reached only when the scan ends without a match.
    throw new ZipEntryNotFoundException(name);
  }
  
  /**
   * Uses the same scan as handleEntry, but a damaged archive raises ZipEntryBrokenException
   * instead of returning false.
   */
  public boolean existsEntry(String name) {
    ZipInputStream zis = getSourceInputStream();
    try {
      ZipEntry zipEntry = null;
      while ((zipEntry = zis.getNextEntry()) != null) {
        if (zipEntry.getName().equals(name)) {
          return true;
        } else {
          zis.closeEntry();
        }
      }
      return false;
    } catch (IOException e) {
      throw new ZipEntryBrokenException(e);
    } finally {
      IOUtils.closeQuietly(zis);
    }
  }
  
  public Document getDocumentEntry(String name) {
    return XlUtils.toDocument(new ByteArrayInputStream(
        getContent(name)));
  }
  
  public byte[] getContent(String name) {
    ContentHandler handler = new ContentHandler();
    handleEntry(name, handler);
    return handler.getContent();
  }
  
  private static class ContentHandler
      implements
        ZipEntryHandler {
    /**
     * Stays null until handle runs, but handleEntry throws when no entry matches, so getContent
     * never returns the null.
     */
    private byte[] content;
    
    @Override
    public void handle(InputStream is) {
      try {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(is, output);
        content = output.toByteArray();
      } catch (IOException e) {
        throw new ZipEntryBrokenException(e);
      }
    }
    
    private byte[] getContent() {
      return content;
    }
  }
  
  /**
   * Returns -1 when the count exceeds Integer.MAX_VALUE, for example a 3 GB entry, though all
   * bytes are still copied.
   */
  public static int copy(InputStream input,
                         OutputStream output) throws IOException {
    long count = copyLarge(input, output);
    if (count > Integer.MAX_VALUE) { return -1; }
    return (int) count;
  }
  
  public static long copyLarge(InputStream input,
                               OutputStream output)
      throws IOException {
    // Reads until end of stream, which on a ZipInputStream is the end of the current entry, so
    // only that entry is copied.
    byte[] buffer = new byte[1024 * 4];
    long count = 0;
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }
  
  // discards everything written to it
  private static class NoJobOutputStream
      extends
        OutputStream {
    @Override
    public void write(int b) throws IOException {
    }
    
    @Override
    public void write(byte[] b, int off, int len)
        throws IOException {
    }
    
    @Override
    public void write(byte[] b) throws IOException {
    }
  }
  
  /**
   * Null content skips the entry, which is how a source drops it. Only the name of the source
   * entry is kept; the written entry is copied from newEntry after it has passed through
   * putNextEntry on the discarding stream.
   */
  private void writeZipEntry(ZipEntry entry,
                             byte[] content, ZipOutputStream zos)
      throws IOException {
    if (content == null) { return; }
    ZipOutputStream noJob = new ZipOutputStream(
        new NoJobOutputStream());
    try {
      ZipEntry newEntry = new ZipEntry(entry.getName());
      noJob.putNextEntry(newEntry);
      ByteArrayInputStream in = new ByteArrayInputStream(
          content);
      IOUtils.copy(in, noJob);
      zos.putNextEntry(new ZipEntry(newEntry));
      in = new ByteArrayInputStream(content);
      IOUtils.copy(in, zos);
    } finally {
      // Runs even if copying fails: it ends the current output entry but leaves zos open for later
      // entries.
      noJob.close();
      zos.closeEntry();
    }
  }
  
  private void writeZipEntry(ZipEntry entry,
                             ZipInputStream zis,
                             ZipOutputStream zos)
      throws IOException {
    // Buffers the rest of the current source entry in memory.
    writeZipEntry(entry, IOUtils.toByteArray(zis), zos);
  }
  
  /**
   * streamingItems and the map from domItemsHandler must be mutable, because matched names are
   * removed from them. removedEntryNames only suppresses plain copies, so a source registered for
   * a removed name is still written. Worksheets are fully written before domItemsUpdater.update()
   * runs, and the DOM items are fetched only after it.
   */
  public void output(OutputStream os,
                     Set<String> removedEntryNames,
                     Map<String, ZipEntrySource> streamingItems,
                     DomItemsUpdater domItemsUpdater,
                     UpdateDomItemsHandler domItemsHandler)
      throws Exception {
    ZipInputStream zis = null;
    ZipOutputStream zos = null;
    try {
      zos = new BeClosedCompletelyZipOutputStream(os);
      
      String name;
      
      // write the first
      try {
        lock();
        zis = new BeClosedCompletelyZipInputStream(
            source.getSource());
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
          name = entry.getName();
          if (isForFirstOutput(name)) {
            // update item
            if (streamingItems.containsKey(name)) {
              // This cast requires worksheet streaming sources to extend WriteZipEntrySource.
              // Calling getWriteContent directly lets their checked exceptions propagate
              // unwrapped.
              WriteZipEntrySource source = (WriteZipEntrySource) streamingItems
                  .get(name);
              writeZipEntry(entry,
                  source.getWriteContent(zis), zos);
              // Removing the name stops the new-item loop from appending this entry a second time.
              streamingItems.remove(name);
            }
            // copy item unless removed
            else if (!removedEntryNames.contains(name)) {
              writeZipEntry(entry, zis, zos);
            }
          }
          // Skips any unread bytes of entries that were not copied.
          zis.closeEntry();
        }
        // Unlocked before new items are written, so their sources may read this archive through
        // getContent.
        unlock();
        // new item
        for (ZipEntrySource source : streamingItems
            .values()) {
          // Non-worksheet items stay in the map for the second pass.
          if (isForFirstOutput(source.getName())) {
            WriteZipEntrySource writeSource = (WriteZipEntrySource) source;
            writeZipEntry(new ZipEntry(source.getName()),
                writeSource.getWriteContent(), zos);
          }
        }
        zos.flush();
      } finally {
        IOUtils.closeQuietly(zis);
        unlock();
      }
      
      // update dom items
      domItemsUpdater.update();
      
      // write the second
      Set<String> namesAlreadyWrittenAtSecondOutput = new HashSet<String>();
      try {
        lock();
        zis = new BeClosedCompletelyZipInputStream(
            source.getSource());
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
          name = entry.getName();
          // Writes only non-worksheet entries that have streaming sources; plain copies are left
          // to the third pass.
          if (!isForFirstOutput(name)) {
            // update item
            if (streamingItems.containsKey(name)) {
              ZipEntrySource source = streamingItems
                  .get(name);
              writeZipEntry(entry,
                  source.getContent(zis), zos);
              // Recorded so the third pass neither copies this entry nor writes a DOM item for it.
              namesAlreadyWrittenAtSecondOutput
                  .add(source.getName());
              streamingItems.remove(name);
            }
          }
          zis.closeEntry();
        }
        unlock();
        // new item
        for (ZipEntrySource source : streamingItems
            .values()) {
          if (!isForFirstOutput(source.getName())) {
            // Appends non-worksheet streaming items whose names were not in the source; matched
            // names were already removed.
            writeZipEntry(
                new ZipEntry(source.getName()),
                source.getContent(), zos);
          }
        }
        zos.flush();
      } finally {
        IOUtils.closeQuietly(zis);
        unlock();
      }
      
      // output dom items to ZipOutputStream
      Map<String, ZipEntrySource> domItems = domItemsHandler
          .getDomItems();
      try {
        lock();
        zis = new BeClosedCompletelyZipInputStream(
            source.getSource());
        ZipEntry entry = null;
        while ((entry = zis.getNextEntry()) != null) {
          name = entry.getName();
          // Skips worksheets from the first pass and entries written in the second.
          if (!isForFirstOutput(name)
              && !namesAlreadyWrittenAtSecondOutput
                  .contains(name)) {
            // update item
            if (domItems.containsKey(name)) {
              ZipEntrySource source = domItems.get(name);
              writeZipEntry(entry,
                  source.getContent(zis), zos);
              domItems.remove(name);
            }
            // copy item unless removed
            else if (!removedEntryNames.contains(name)) {
              writeZipEntry(entry, zis, zos);
            }
          }
          zis.closeEntry();
        }
        unlock();
        // new item
        for (ZipEntrySource source : domItems.values()) {
          // Appends every DOM item left in the map, whatever its name.
          writeZipEntry(new ZipEntry(source.getName()),
              source.getContent(), zos);
        }
        zos.flush();
      } finally {
        IOUtils.closeQuietly(zis);
        unlock();
      }
      // Clearing zos before closing keeps the outer finally from closing it again. An IOException
      // here still becomes ZipEntryBrokenException.
      ZipOutputStream finished = zos;
      zos = null;
      finished.close();
    } catch (IOException e) {
      // Only IOException is translated; other exceptions, such as those from getWriteContent,
      // propagate as they are.
      throw new ZipEntryBrokenException(e);
    } finally {
      IOUtils.closeQuietly(zos);
    }
  }
  
  /**
   * For example, xl/worksheets/sheet1.xml is written in the first pass, while
   * xl/worksheets/_rels/sheet1.xml.rels and xl/styles.xml go to the later passes.
   */
  private static boolean isForFirstOutput(String name) { return name
      .startsWith("xl/worksheets")
      && !name.startsWith("xl/worksheets/_rels"); }
}
