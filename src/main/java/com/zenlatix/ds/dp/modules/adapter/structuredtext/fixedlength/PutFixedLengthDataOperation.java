/*
 * Writes input data to a file in fixed-length format. execute rejects null input and checks that
 * an output stream can be obtained. It then applies the overwrite mode, refusing an existing file
 * when that is forbidden and turning on append when the mode is APPEND. In compatibility mode the
 * "main_data" value is parsed as XML and streamed through a CompatFormatParser into the file.
 * Otherwise the inherited three-argument putResult writes the records and returns a row count. The
 * overridden factory methods supply the fixed-length context, the field parser factory and the
 * compat parser factory that these paths need.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure.CompatFixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextDataOperation;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.CompatStructuredTextHelperHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatFormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * 固定長書き込みOperationの実装クラス
 *
 */
public class PutFixedLengthDataOperation
  extends PutStructuredTextDataOperation {

  /**
   * コンストラクタ
   * @param con ファイルコネクション
   * @param context OperationContext
   * @param conf PutFixedLengthDataOperationの構成情報
   * @throws Exception
   */
  public PutFixedLengthDataOperation(
    FileConnection con,
    OperationContext context,
    OperationConfiguration conf)
    throws Exception {
    super(con, context, conf);
  }

  /**
   * 入力データをファイルへ書き込みます。
   */
  public Map execute(Map inputData) throws Exception {
    // Only the non-compatibility branch puts "count" into this map, so in compatibility mode an
    // empty map is returned.
    Map result = new HashMap();

    // 入力データNULLチェック
    if (inputData == null)
      throw new InputDataNotFoundException();

    OperationConfiguration conf = getOperationConfiguration();

    // 出力ストリームが取得可能かチェック
    getFileManager().checkGetOutputStream(getFilePath(), null);

    // 既存ファイルの取扱い設定取得
    OverwriteMode.Mode mode = getMode(conf);
    // ファイルが存在する場合かつ、取扱いが [禁止] の場合
    if (mode == OverwriteMode.Mode.FORBIDDEN && getFileManager().exists(getFilePath())) {
      throw new FileAlreadyExistedException(
        StructuredTextI18N.getString(
          StructuredTextLocalKeys.MSG_FILE_ALREADY_EXISTED_EXCEPTION.toString(),
          new String[] {getFilePath()}));
    }

    // 追記設定の確認
    boolean isAppend = (mode == OverwriteMode.Mode.APPEND);

    // COMPATIBILITY picks the legacy write path, which uses a different input key and does not
    // count rows.
    if (getOperationConfiguration().getValue(
      "COMPATIBILITY").toBoolean()) {
      putDataCompat(inputData, isAppend);
    } else {
      // The rowCount returned here is the value stored under "count" and the value written to the
      // info log.
      int rowCount = putResult(inputData, getNewline(), isAppend);

      // 処理レコード数設定
      result.put("count",Integer.valueOf(rowCount));
      // ログ出力
      getContext().log().info(Messages.getString("PutFixedLengthDataOperation.0", new Object[] { Integer.valueOf(rowCount) })); //$NON-NLS-1$
    }

    return result;
  }

  public Object putDataCompat(Map inputData, boolean isAppend) throws Exception {

    // 入力データNULLチェック
    if (inputData == null)
      throw new InputDataNotFoundException();

    // The compatibility path writes only the "main_data" entry, so any other input keys are
    // ignored.
    Object data = inputData.get("main_data");
    getOperationConfiguration();
    getFileManager();
    // 書き込み開始
    putResult(data, isAppend);
    return data;
  }

  /**
   * 処理結果をストリームへ書き込みます。
   * @param data 処理データ
   * @param isAppend 追記フラグ
   * @throws Exception
   */
  public void putResult(Object data, boolean isAppend)
    throws Exception {

    OutputStream os = null;
    try {
      // The stream is wrapped in a buffer, and the flush after parsing is needed to push buffered
      // bytes out before close.
      os = new BufferedOutputStream(getOutputStream(isAppend));
      XmlParser xmlParser = DataParserFactory.newXmlParser(data);
      FixedLengthCompatPropertyManager propsMgr =
        new FixedLengthCompatPropertyManager(getOperationConfiguration());
      // The property manager must be initialised before the parser is built from it, because the
      // parser reads its format properties.
      propsMgr.init();

      // パーサの設定
      CompatFormatParser parser =
        new CompatFormatParser(
          propsMgr,
          getCompatStructuredTextFieldParserFactory(),
          getContext());

      // HelperHandlerの設定
      CompatStructuredTextHelperHandler helperHandler =
        new CompatStructuredTextHelperHandler(
          os,
          getCharsetName(), getNewline(),
          parser);

      // Parsing drives the helper handler, which formats each XML event with the parser and writes
      // the result to os in the configured charset and newline.
      xmlParser.parse(new XmlParserHelper(helperHandler));
      os.flush();
    } catch (Exception e) {
      // The exception is rethrown unchanged; the finally block still closes the stream on both
      // success and failure.
      throw e;
    } finally {
      if (os != null)
        os.close();
    }
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextDataOperation#createStructuredTextContext(java.nio.channels.FileChannel, java.lang.String, com.zenlatix.ds.text.Newline, com.zenlatix.ds.common.fw.LoggingContext, com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser[])
   */
  protected StructuredTextContext createStructuredTextContext(
    FileChannel channel,
    String charsetName,
    Newline newline,
    LoggingContext log,
    StructuredTextParser recParser[]
    )
    throws Exception {
    // Supplies the fixed-length context used by the non-compatibility write path, built on the
    // given channel, charset, newline and record parsers.
    return new FixedLengthContext(channel, charsetName, newline, log, recParser);
  }

  /* (非 Javadoc)
   * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutStructuredTextDataOperation#getStructuredTextFieldParserFactory()
   */
  protected FixedLengthFieldParserFactory getStructuredTextFieldParserFactory() {
    // Field parsers are created per call and bound to the operation's charset, so multi-byte
    // fields are measured in that encoding.
    return new FixedLengthFieldParserFactory(getCharsetName());
  }

  private StructuredTextSchema.Type getSchemaType() {
    // SCHEMA_TYPE defaults to "DEFAULT" when it is not configured, and the string is mapped to a
    // schema type for the compat parser factory.
    String schemaType =
      getOperationConfiguration().getValue(
        "SCHEMA_TYPE").toString(
        "DEFAULT");
    return StructuredTextSchema.Type.getType(schemaType);
  }

  protected CompatStructuredTextFieldParserFactory getCompatStructuredTextFieldParserFactory() {
    return new CompatFixedLengthFieldParserFactory(
      getCharsetName(),
      getSchemaType(),
      getContext());
  }
}
