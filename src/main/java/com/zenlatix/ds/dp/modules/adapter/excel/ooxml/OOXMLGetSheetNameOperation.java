/*
 * Reads the sheet names of the workbook at the connection's file path and returns them as XML with
 * a count. execute gets the FileManager from the context and checks the path with it. It then
 * wraps the file in a workbook adapter backed by a zip data source and passes that adapter and a
 * new XmlBuilder to the inner generator. The generator writes one book element holding a sheet
 * element per name, in the adapter's order. The result map carries filePath, count as a string,
 * and main_data with the built XML.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;

public class OOXMLGetSheetNameOperation extends FileAdapterOperation {

  public OOXMLGetSheetNameOperation(FileConnection con, OperationContext context) {
    super(con, context);
  }

  /**
   * Looks up the FileManager through the context's proxy on every call, not cached.
   */
  private FileManager getFileManager() throws Exception {
    return getContext().getProxy(FileManager.class);
  }

  /**
   * 
   * 
   * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
   */
  public Map execute(Map inputData) throws Exception {
    Map<String, Object> ret = new HashMap<String, Object>();
    ret.put("filePath", getFilePath());

    if (getContext().log().isFinfoEnabled()) {
      getContext().log().finfo(Messages.getString("read.start", getFilePath()));
    }
    FileManager fileManager = getFileManager();

    // Runs before the adapter is built, so anything it raises stops the operation before any
    // reading starts.
    fileManager.checkGetInputStream(getFilePath());
    
    WorkBookAdapter book = new Excel2007WorkBookAdapter(getContext(), new DSFileSystemZipDataSource(fileManager, getFilePath()));
    
    XmlBuilder builder = DataBuilderFactory.newXmlBuilder(false);
    // The returned number of names becomes the count entry below.
    int count = new SheetNameGenerator(book, builder).generate();

    if (getContext().log().isInfoEnabled()) {
      getContext().log().info(Messages.getString("read.end", String.valueOf(count)));
    }
    // Stored as a String, not an Integer.
    ret.put("count", String.valueOf(count));
    ret.put("main_data", builder.getResult());

    return ret;
  }

  /**
   * SheetNameの収集ガジェット
   * 
   */
  private class SheetNameGenerator {

    private final WorkBookAdapter book;

    private final XmlBuilder builder;

    /**
     * @param book {@link WorkBookAdapter}
     * @param builder {@link XmlBuilder}
     */
    SheetNameGenerator(WorkBookAdapter book, XmlBuilder builder) {
      this.book = book;
      this.builder = builder;
    }

    /**
     * 実際の生成処理。
     * 
     * @return 取得されたSheet名の数。
     * @throws Exception
     */
    int generate() throws Exception {
      String[] sheetNames = book.getSheetNames();
      builder.startDocument();
      builder.startElement("book");

      // Numbers only the debug lines; it advances only while debug logging is on and never affects
      // the returned count.
      int sheetCount = 1;
      for (String sheetName : sheetNames) {
        builder.startElement("sheet");
        // CDATA keeps characters such as < or & in a sheet name from being read as markup.
        builder.startCDATA();
        builder.characters(sheetName);
        builder.endCDATA();
        builder.endElement("sheet");
        if (getContext().log().isDebugEnabled()) {
          getContext().log().debug(
              Messages.getString("SheetNameGenerator.msg.sheetCount", Integer.valueOf(sheetCount++))
                  + sheetName + "]");
        }
      }

      builder.endElement("book");
      builder.endDocument();
      // Taken from the array length, so three sheets give 3 whether or not debug logging ran.
      return sheetNames.length;
    }
  }
}
