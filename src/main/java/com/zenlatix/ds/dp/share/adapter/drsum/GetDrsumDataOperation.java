/*
 * Downloads data from a reporting server with one HTTP GET whose URL is built from the
 * configuration. The URL includes the encoded definition file name, the condition and summary
 * tables and an optional drill-through title. execute looks up the ReportingServerResource again
 * by its "DRSUM" name and connects if needed. Depending on OUTPUT_TYPE, the response body is
 * either copied to a file through FileManager or parsed as MS932 CSV into table data. In the XML
 * case, either CSVHandler or the compatibility CSV2XML converter does the parsing. The XML results
 * hold "count" and "main_data".
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.InvalidResourceException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.drsum.compat.CSV2XML;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.FieldParserHandler;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class GetDrsumDataOperation implements Operation {
  private final OperationContext context;
  private final OperationConfiguration conf;
  /**
   * Read from COMPATIBILITY, defaulting to false. When true, XML output goes through CSV2XML
   * instead of CSVHandler.
   */
  private final boolean compatibility;
  private final boolean largeData;
  private final FileManager fm;

  /**
   * Not final, because every execute replaces it with the resource named in the configuration.
   */
  private ReportingServerResource resource;

  public GetDrsumDataOperation(ReportingServerResource resource, OperationContext context,
      OperationConfiguration conf) throws Exception {
    this.resource = resource;
    this.conf = conf;
    this.context = context;

    // Evaluated once, at construction. Both XML paths use it when creating their builders.
    this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
    this.compatibility = conf.getValue("COMPATIBILITY").toBoolean(
        false);
    this.fm = context.getProxy(FileManager.class);
  }

  /**
   * 設定で指定されたリソースを取得して設定する。
   *
   * @throws Exception
   */
  private void initResource() throws Exception {
    Assert.notNull(conf, "OperationConfiguration");
    Assert.notNull(context, "OperationContext");

    String referenceName = conf.getValue("DRSUM").toString();
    ReportingServerResource resource = (ReportingServerResource)context
        .getResource(referenceName);
    // A name that matches no resource fails here with ResourceNotFoundException, before any HTTP
    // work starts.
    if (resource == null) { throw new ResourceNotFoundException(referenceName); }

    if (!(resource instanceof ReportingServerResource)) { throw new InvalidResourceException(resource
        .getClass()
        .getName()); }

    this.resource = resource;
  }

  public Map execute(Map inputData) throws Exception {
    Map<String, Object> result = new HashMap<String, Object>();

    // The resource is looked up on every call, so the resource passed to the constructor is always
    // replaced.
    initResource();

    Assert.notNull(inputData, "inputData");
    String contextName = resource.getReportingServer().getContextName();

    String outputType = conf.getValue("OUTPUT_TYPE").toString();
    String outputFileName = conf.getValue("DOWNLOAD_FILE_NAME")
        .toString();
    // FILE output requires a download file name. The error message joins the generic message with
    // the field label.
    if ("FILE".equals(outputType)) {
      if (outputFileName == null || outputFileName.equals("")) { throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyException")
              + Messages.getString("DowloadFileNameConstraint.Label")); }
    }
    String outputFileType = conf.getValue("DOWNLOAD_FILE_TYPE")
        .toString();
    String defineName = conf.getValue("DEFINE_FILE_NM").toString();
    // A definition file name is required whatever the output type.
    if (defineName == null || defineName.equals("")) { throw new InvalidPropertyConfigurationException(
        Messages.getString("InvalidPropertyException")
            + Messages.getString("DefineFileNameConstraint.Label")); }

    String encodeDefineVal = DrsumUtil.chgDefineName(defineName);
    String[][] conditionTable = conf.getTable("CONDITION_TABLE")
        .toStringArray();
    ConditionField[] conditionFields = DrsumUtil.getCondition(conditionTable);

    String[][] editTable = conf.getTable("SUMMARY_TABLE")
        .toStringArray();
    String[] summaryItems = DrsumUtil.getSummary(editTable);

    String drillthroughtitle = conf.getValue("DRILLTHROUGH")
        .toString();
    // An empty drill-through title is passed on to getURL as null.
    if ("".equals(drillthroughtitle)) {
      drillthroughtitle = null;
    }

    // Connects lazily, reusing the server's existing connection if it is already open.
    if (resource.getReportingServer().isConnected() == false) {
      resource.getReportingServer().connectServer();
    }

    HttpClient client = resource.getReportingServer().getClient();

    StructureURL url = new StructureURL(resource.getFactory(), client, conditionFields, summaryItems);
    String urlResult = url.getURL(contextName, encodeDefineVal, outputFileType, drillthroughtitle);

    GetMethod getmethod = new GetMethod(urlResult);

    // The finally block releases the HTTP connection on every return path, and also when writing
    // or parsing throws.
    try {
      client.executeMethod(getmethod);

      if ("FILE".equals(outputType)) {
        OutputFilePrinter output = new OutputFilePrinter(getmethod, fm.getOutputStream(outputFileName));
        output.output();
        // FILE output returns an empty map and sets no count.
        return new HashMap();
      }
      else if ("XML".equals(outputType)) {

        // The number of format column names, taken from the COLUMNS table, limits how many CSV
        // fields are kept per row in the non-compatibility path.
        String[] countLineItem = DrsumUtil.getFormatColumnNames(conf);
        if (!compatibility) {
          return getXmlData(getmethod, countLineItem);
        }
        return getXmlDataCompat(getmethod);
      }

      // Any output type other than FILE or XML returns an empty map after the request has still
      // been sent.
      return result;
    }
    finally {
      getmethod.releaseConnection();
    }
  }

  private Map getXmlData(GetMethod getmethod, String[] countLineItem) throws Exception {
    Map<String, Object> ret = new HashMap<String, Object>();
    InputStream in = null;
    try {
      in = getmethod.getResponseBodyAsStream();
      CSVParser parser = new CSVParser(in, "MS932");

      // フォーマットの列数分生成
      int[] columnTypes = new int[countLineItem.length];
      // Every column is given the same type code, 9. Only the array length affects how many fields
      // CSVHandler keeps.
      Arrays.fill(columnTypes, 9);

      // This local takes the field's large-data setting.
      boolean largeData = this.largeData;
      TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
      CSVHandler handler = new CSVHandler(builder, columnTypes);
      // The parser drives the handler through startOfFile, then for each line startOfLine, one
      // column call per field and endOfLine, and finally endOfFile.
      parser.parse(handler);

      int count = handler.getRowCount();
      context.log().info("[" + count + Messages.getString("GetDrsumDataOperation.0")); //$NON-NLS-1$

      ret.put("count", String.valueOf(count));
      ret.put("main_data", builder.getResult());
      return ret;
    }
    finally {
      if (in != null) {
        in.close();
      }
    }
  }

  /**
   * Turns CSV parser callbacks into rows in the table builder. It keeps at most formatColumnCount
   * fields per line and counts the finished rows. When the format has no columns, no rows are
   * started or ended, so the result holds no rows and the count stays 0. Lines with fewer fields
   * than the format are not padded.
   */
  private class CSVHandler implements FieldParserHandler {
    private final TableDataBuilder builder;
    private final int formatColumnCount;
    private boolean isFirstLine = true;
    private int rowCount = 0;
    private int columnCount;

    CSVHandler(TableDataBuilder builder, int[] columnTypes) throws Exception {
      this.builder = builder;
      formatColumnCount = columnTypes.length;
    }

    public void startOfFile(char delimChar, char quoteChar) throws Exception {
      builder.startConstruction();
    }

    public void endOfFile() throws Exception {
      builder.endConstruction();
    }

    public void startOfLine() throws Exception {

      if (formatColumnCount < 1) { return; } // フォーマット列が無い場合は無視する

      if (isFirstLine) {

      }

      builder.startRow();
      // The counter is 1-based, so a field is kept while its position is no greater than
      // formatColumnCount.
      columnCount = 1;

    }

    public void endOfLine() throws Exception {

      if (formatColumnCount < 1) { return; } // フォーマット列が無い場合は無視する

      if (isFirstLine) {

      }

      builder.endRow();
      rowCount++;
    }

    public void column(String content, boolean quoted) throws Exception {

      if (formatColumnCount < 1) { return; } // フォーマット列が無い場合は無視する

      if (isFirstLine) {

      }

      // With a three-column format, the line "a,,c,d" keeps a, null and c. The field d is dropped
      // because the counter has reached 4.
      if (formatColumnCount < columnCount) { return; } // フォーマット列数より多い場合は無視する

      // Empty fields are stored as null rather than as empty strings.
      if (content.length() <= 0) content = null;
      builder.column(content);
      columnCount++;
    }

    public int getRowCount() {
      return rowCount;
    }
  }

  /**
   * Unlike getXmlData, this path ignores the format columns and lets CSV2XML build both the
   * structure and the row count from the response alone.
   */
  private Map getXmlDataCompat(GetMethod getmethod) throws Exception {
    Map ret = new HashMap();
    InputStream in = null;
    try {
      // The compatible path also honours the large-data setting.
      XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);
      CSV2XML csv2xml = new CSV2XML(builder, context);
      in = getmethod.getResponseBodyAsStream();
      CSVParser parser = new CSVParser(in, "MS932");
      parser.parse(csv2xml);

      int count = csv2xml.getRowCount();
      context.log().info("[" + count + Messages.getString("GetDrsumDataOperation.1")); //$NON-NLS-1$

      ret.put("count", String.valueOf(csv2xml.getRowCount()));
      ret.put("main_data", builder.getResult());

      return ret;
    }
    catch (Exception e) {
      throw e;
    }
    finally {
      if (in != null) {
        in.close();
      }
    }
  }

  /**
   * Holds nothing that needs releasing, because execute already releases the HTTP connection it
   * used.
   */
  public void destroy() throws Exception {}
}
