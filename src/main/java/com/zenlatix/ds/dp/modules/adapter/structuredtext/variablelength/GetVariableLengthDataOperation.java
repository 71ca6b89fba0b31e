/*
 * Reads variable-length structured text from a file connection and returns the parsed result in a
 * map. execute chooses between getData, which delegates to the inherited execute, and a
 * compatibility path when the COMPATIBILITY setting is true. The compatibility path copies the
 * source into a local text file and parses the format into a CompatStructuredTextContext. It then
 * drives a StructuredTextHandler through start events, repeated record parsing and end events, and
 * returns the handler's result. The protected methods supply configuration keys, contexts and
 * field parser factories for the variable-length format.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.structure.CompatVariableLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.structure.CompatVariableLengthFieldParserFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterMode;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.structure.VariableLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.structure.VariableLengthFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.GetStructuredTextDataOperation;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.VariableLengthCompatConstants;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.VariableLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatFormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GetVariableLengthDataOperation extends GetStructuredTextDataOperation
                                            implements VariableLengthCompatConstants {


  /**
   * Package-private, so only code in this package can create the operation. All arguments are
   * passed straight to the superclass.
   */
  GetVariableLengthDataOperation(FileConnection con,
                                 OperationContext context,
                                 OperationConfiguration conf,
                                 boolean largeData,
                                 Properties props) throws Exception {
    super(con, context, conf, largeData, props);
  }

  /**
   * The input map must be non-null, but neither path reads its contents.
   */
  public Map execute(Map inputData) throws Exception {
    Assert.notNull(inputData, "inputData");
    if (getOperationConfiguration().getValue("COMPATIBILITY").toBoolean()) {
      return getDataCompat();
    } else {
      return getData();
    }
  }

  public Map getData() throws Exception {
    return execute();
  }

  /**
   * The builder is chosen by isLargeData, and the whole result is stored under the single key
   * main_data.
   */
  public Map getDataCompat() throws Exception {

    Map ret = new HashMap();
    XmlBuilder builder = DataBuilderFactory.newXmlBuilder(isLargeData());

    StructuredTextHandler handler
      = new StructuredTextHandler(builder, getSchemaType(), getContext());
    ret.put("main_data", getResult(handler));
    return ret;
  }

  /**
   * Parsing works on a local copy of the source, not on the connection stream directly.
   */
  public Object getResult(StructuredTextHandler handler) throws Exception {

    long curLastModified = 0;
    long lastModified = 0;

    File dataFile = createUniqFile(".txt");

    FileManager fm = getFileManager();

    // When the source file is absent, curLastModified stays 0.
    if (fm.exists(getFilePath())) {
      curLastModified = fm.getLastModified(getFilePath());
    }

    LoggingContext log = getContext().log();
    if (log.isDevEnabled()) {
      log.dev("Previous Last Modified Date: " + new Date(lastModified));
      log.dev("Current  Last Modified Date: " + new Date(curLastModified));
    }

    // The source is copied into the local file when that file does not exist yet, or when the
    // recorded date is older than the source's current modification date.
    if ((!dataFile.exists()) || (lastModified < curLastModified)) {
      lastModified = curLastModified;

      if (log.isDevEnabled()) {
	log.dev("File Modified");
	log.dev("Set Last Modified Date: " + new Date(lastModified));
      }

      copyTo(new BufferedInputStream(getInputStream()), dataFile);
    }

    RandomAccessFile raf = null;
    CompatStructuredTextContext context = null;

    // init must run before the property manager is handed to the parser.
    VariableLengthCompatPropertyManager propsMgr = new VariableLengthCompatPropertyManager(getOperationConfiguration());
    propsMgr.init();
    // Building the field parser factory resolves the delimiter and the escape mode, so a bad
    // delimiter or escape setting throws here, before the file is opened.
    CompatFormatParser parser
      = new CompatFormatParser(propsMgr
                          , getCompatStructuredTextFieldParserFactory()
                          , getContext());

    try {
      raf = new RandomAccessFile(dataFile, "r");

      context = createStructuredTextContext(raf);
      // The format is parsed into the context before any handler event, so a format error throws
      // before startOfStructuredText is called.
      parser.parse(context);

      handler.startOfStructuredText();
      handler.startOfData();

      // parseInit prepares the context for reading records. After that, each call to parse handles
      // data until it returns false.
      context.parseInit();
      // parse records until the context reports no more data
      while(context.parse(handler)) {
      }

      handler.endOfData();
      handler.endOfStructuredText();

      return handler.getResult();

    } finally {
      // Closing in finally releases the file handle even when parsing or a handler call throws.
      if (raf != null) raf.close();
    }
  }

  /**
   * Wraps the channel in a VariableLengthContext with the given charset, newline and record
   * parsers.
   */
  protected StructuredTextContext createStructuredTextContext(final FileChannel channel, final String charsetName
                                   , final LoggingContext log, final Newline newline, final StructuredTextParser[] recParsers) throws Exception {
    return new VariableLengthContext(channel, charsetName, log, newline, recParsers);
  }

  /**
   * These four methods name the configuration entries that hold the delimiter mode, the list
   * choice, the typed text and the escape mode.
   */
  protected String getDelimiterModeKey() {
    return "DELIMITER_MODE";
  }

  protected String getDelimiterFromListKey() {
    return "DELIMITER_MODE_LIST";
  }

  protected String getDelimiterFromTextKey() {
    return "DELIMITER_MODE_TEXT";
  }

  protected String getEscapeKey() {
    return "DOUBLE_QUOTE_ESCAPE";
  }

  /**
   * Reports whether the given mode is list mode, using VariableLengthDelimiterMode.
   */
  protected boolean isDelimiterListMode(String key) {
    return VariableLengthDelimiterMode.isList(key);
  }

  /**
   * Passes the raw delimiter and escape settings on to the factory, whereas the compatibility
   * factory below gets them already resolved.
   */
  protected StructuredTextFieldParserFactory createStructuredTextFieldParserFactory() throws Exception {
    return new VariableLengthFieldParserFactory(getCharsetName()
                                                      , getEscapeItemKey()
                                                      , getDelimiterModeItemKey()
                                                      , getDelimiterCharItemKey()
                                                      , getNewLine());
  }

  /**
   * Resolves the delimiter through Delimiter.create and the escape through
   * DoubleQuoteEscape.getEscape, so any invalid setting fails at this point.
   */
  protected CompatStructuredTextFieldParserFactory getCompatStructuredTextFieldParserFactory() throws Exception {
    return new CompatVariableLengthFieldParserFactory(getCharsetName()
                                                      , getSchemaType()
                                                      , Delimiter.create(getDelimiterModeItemKey()
                                                                       , getDelimiterCharItemKey()
                                                                       , getCharsetName()
                                                                       , getNewLine())
                                                      , DoubleQuoteEscape.getEscape(getEscapeItemKey())
                                                      , getContext());
  }

 /**
  * A missing SCHEMA_TYPE falls back to "DEFAULT" before being mapped to a schema type.
  */
 private StructuredTextSchema.Type getSchemaType() {
  String schemaType = getOperationConfiguration()
                   .getValue("SCHEMA_TYPE")
                   .toString("DEFAULT");
   return StructuredTextSchema.Type.getType(schemaType);
 }

 /**
  * Wraps the opened local file in a CompatVariableLengthContext, using the configured charset and
  * the operation context.
  */
 protected CompatStructuredTextContext createStructuredTextContext(RandomAccessFile file) throws Exception {
   return new CompatVariableLengthContext(file, getCharsetName(), getContext());
 }
}
