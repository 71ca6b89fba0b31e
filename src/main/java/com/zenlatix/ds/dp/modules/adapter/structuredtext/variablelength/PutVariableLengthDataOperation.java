/*
 * Writes XML input data to a delimited text file as the write operation of the variable-length
 * adapter. execute checks the target path and the overwrite mode first, then picks the
 * compatibility path or the normal path from the COMPATIBILITY setting. The compatibility path
 * takes the main_data entry and streams it through an XML parser whose callbacks format each field
 * with a compat field parser factory. The protected key getters and factory methods let the
 * superclass read the delimiter and escape settings.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.util.FileAlreadyExistedException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.compat.structure.CompatVariableLengthFieldParserFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterMode;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.structure.VariableLengthFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.PutStructuredTextDataOperation;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.CompatStructuredTextHelperHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.VariableLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatFormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class PutVariableLengthDataOperation extends PutStructuredTextDataOperation {

	/**
	 * Package-private, so instances come from the operation factory in this package, which first
	 * resolves the file connection.
	 */
	PutVariableLengthDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf) throws Exception {
		super(con, context, conf);
	}

	public Map execute(Map inputData) throws Exception {

		Map<String, Object> result = new HashMap<String, Object>();

		if (inputData == null) {
			throw new InputDataNotFoundException();
		}

		FileManager manager = getFileManager();
		String targetFileName = getFilePath();

		// Runs before the overwrite-mode checks, so any failure from the file manager for this
		// path surfaces before any existence test or write.
		manager.checkGetOutputStream(targetFileName, null);

		OverwriteMode.Mode mode = getMode();

		// Only FORBIDDEN refuses an existing file; the message carries the target path as its
		// single argument.
		if (mode == OverwriteMode.Mode.FORBIDDEN) { 
			if (manager.exists(targetFileName)) {
				throw new FileAlreadyExistedException(StructuredTextI18N.getString(StructuredTextLocalKeys.MSG_FILE_ALREADY_EXISTED_EXCEPTION.toString(), new String[]{ targetFileName }));
			}
		}

		// Any mode other than APPEND opens the output stream without append.
		boolean isAppend = (mode == OverwriteMode.Mode.APPEND);

		// The compatibility branch puts nothing into the result map, so callers get an empty map
		// with no "count" entry.
		if (getOperationConfiguration().getValue("COMPATIBILITY").toBoolean()) {

			putDataCompat(inputData, isAppend);

		} else {

			// On this path the written row count is returned to the caller under "count" and also
			// logged.
			int rowCount = putResult(inputData, isAppend);
			result.put("count", rowCount);

			getContext().log().info(Messages.getString("PutVariableLengthDataOperation.0", new Object[] { rowCount }));
		}

		return result;
	}

	/** 下位互換機能を実行します. */
	public void putDataCompat(Map inputData, boolean isAppend) throws Exception {

		if (inputData == null) {
			throw new InputDataNotFoundException();
		}

		// Only the "main_data" entry is written; other keys in the input map are ignored on this
		// path.
		Object data = inputData.get("main_data");

		putResult(data, isAppend);
	}

	/** 処理を実行します. */
	public void putResult(Object data, boolean isAppend) throws Exception {

		Writer writer = null;
		try {
			// The writer encodes with the operation's charset; the same charset name is passed to
			// the helper handler below so both agree.
			writer = new BufferedWriter(new OutputStreamWriter(getOutputStream(isAppend), getCharsetName()));

			XmlParser xmlParser = DataParserFactory.newXmlParser(data);

			// init must run before the property manager is handed to CompatFormatParser, which is
			// built from it on the next step.
			VariableLengthCompatPropertyManager propsMgr = new VariableLengthCompatPropertyManager(getOperationConfiguration()); 
			propsMgr.init();

			CompatFormatParser parser = new CompatFormatParser(propsMgr, getCompatStructuredTextFieldParserFactory(), getContext());

			CompatStructuredTextHelperHandler helperHandler = new CompatStructuredTextHelperHandler(
					writer, getCharsetName(), getNewLine(), parser);

			// Parsing drives the helper handler's callbacks, which write each formatted record
			// through the writer using the configured newline.
			xmlParser.parse(new XmlParserHelper(helperHandler));

			// Buffered output is flushed explicitly before the finally block closes the writer,
			// which also runs when parsing throws.
			writer.flush(); 
		} catch (Exception e) { 
			throw e;
		} finally { 
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Tells the superclass which configuration key holds the delimiter mode; the values live in
	 * the operation factory.
	 */
	protected String getDelimiterModeKey() {
		return PutVariableLengthDataOperationFactory.KEY_DELIMITER_MODE;
	}

	protected String getDelimiterFromListKey() {
		return PutVariableLengthDataOperationFactory.KEY_DELIMITER_LIST;
	}

	/**
	 * Decides, from the selected mode value, whether the delimiter is taken from the list
	 * parameter or from the free-text parameter.
	 */
	protected boolean isDelimiterListMode(String key) {
		return VariableLengthDelimiterMode.isList(key);
	}

	protected String getDelimiterFromTextKey() {
		return PutVariableLengthDataOperationFactory.KEY_DELIMITER_TEXT;
	}

	protected String getEscapeKey() {
		return PutVariableLengthDataOperationFactory.KEY_DOUBLE_QUOTE_ESCAPE;
	}

	// 데이터 Parser Factory 얻기.
	protected StructuredTextFieldParserFactory createStructuredTextFieldParserFactory() throws Exception {

		// Builds the non-compat parser factory from the escape, delimiter-mode and delimiter-char
		// settings plus the charset and newline.
		return new VariableLengthFieldParserFactory(getCharsetName(), getEscapeItemKey(), 
				getDelimiterModeItemKey(), getDelimiterCharItemKey(), getNewLine());
	}


	// 하위 호환성용 데이터 Parser Factory 얻기.
	protected CompatStructuredTextFieldParserFactory getCompatStructuredTextFieldParserFactory() throws Exception {

		// The delimiter is built from the mode and char settings together, so the same settings
		// yield the same separator in both the compat and normal factories.
		return new CompatVariableLengthFieldParserFactory(getCharsetName(), getSchemaType(), 
				Delimiter.create(getDelimiterModeItemKey(), getDelimiterCharItemKey(), getCharsetName(), getNewLine()), 
				DoubleQuoteEscape.getEscape(getEscapeItemKey()), getContext());
	}

	// スキーマの種類を取得する。
	private StructuredTextSchema.Type getSchemaType() {
		// If SCHEMA_TYPE is not set, "DEFAULT" is the name mapped to a schema type.
		String schemaType = getOperationConfiguration().getValue("SCHEMA_TYPE").toString("DEFAULT");
		return StructuredTextSchema.Type.getType(schemaType);
	}
}
