/*
 * Reads and validates the delimiter and file settings shared by the CSV adapters, and decides
 * which settings fields and action buttons are shown or enabled. getDelimiter turns one of three
 * delimiter modes (choice list, direct text, comma-separated byte codes) into a single char. Every
 * mode ends in getDelimiterChar's length and forbidden-character checks. The configurator-facing
 * methods read the current mode from the configuration and switch field visibility. They enable
 * the refresh-schema and column reloader actions only when the active delimiter field passes its
 * verifier, and refresh-schema also needs the path to name an existing file that is not a
 * directory. The other helpers build a string-typed XML schema from column names, read the
 * column-name table, and map two boolean flags to an overwrite mode.
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.io.UnsupportedEncodingException;

/**
 * CSVのアダプタが共通して使用するユーテリティクラス.
 * 
 */
public class CSVAdapterUtil {

	/** 入力不可の文字. */
	private static final char[] INVALID_DELIMITER_CHARACTERS = { '"', '\r', '\n' };

	/**
	 * XMLスキーマ作成.
	 * @param columnNames カラム名
	 * @return スキーマ 
	 */
	static String createXMLSchema(String[] columnNames) {
		// Columns are added in array order, each as a string column; a null array gives a schema
		// with no columns instead of failing.
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		if (columnNames != null) {
			for (int i = 0, length = columnNames.length; i < length; i++) {
				schemaGenerator.addStringColumn(columnNames[i]);
			}
		}
		return schemaGenerator.generateXMLSchema();
	}

	/**
	 *FileOverwriteModeのgetter.
	 * @param conf OperationConfiguration
	 * @return mode
	 */
	static OverwriteMode.Mode getMode(OperationConfiguration conf) {
		// APPEND only matters when overwriting is allowed: OVER_WRITE_MODE false gives FORBIDDEN
		// whatever APPEND holds, true with APPEND true gives APPEND, and true with APPEND false
		// gives OVERWRITE.
		boolean isOverwrite = conf.getValue("OVER_WRITE_MODE").toBoolean();

		if (isOverwrite) {
			boolean isAppend = conf.getValue("APPEND").toBoolean();
			if (isAppend) {
				return OverwriteMode.Mode.APPEND;
			}
			return OverwriteMode.Mode.OVERWRITE;
		}
		return OverwriteMode.Mode.FORBIDDEN;
	}

	/**
	 * Indexし値を文字列にいれる.
	 * @param conf OperationConfiguration
	 * @param columnsKey String
	 * @return String[]
	 */
	public static String[] getFormatColumnNames(OperationConfiguration conf, String columnsKey) {
		// One name per table row, taken from column 0 of that row in row order; a table with no
		// rows gives an empty array.
		int columnCount = conf.getTable(columnsKey).getRowCount();
		String[] columnNames = new String[columnCount];
		
		for (int i = 0, length = columnNames.length; i < length; i++) {
			columnNames[i] = conf.getTable(columnsKey).getValue(i, 0).toString();

		}
		return columnNames;
	}

	/**
	 * 区切文字の取得.
	 * @param configuration OperationConfiguration
	 * @param keyDelimiterMode String
	 * @param keyDelimiterChar String
	 * @param keyDelimiterDirect String
	 * @param keyDelimiterCharset String
	 * @param encode String
	 * @return char
	 * @throws InvalidPropertyConfigurationException 設定エラー
	 * @throws UnsupportedEncodingException 非対応エクセプション.
	 */
	static char getDelimiter(OperationConfiguration configuration, String keyDelimiterMode, String keyDelimiterChar,
			String keyDelimiterDirect, String keyDelimiterCharset, String encode)
			throws InvalidPropertyConfigurationException, UnsupportedEncodingException {
		// Modes other than direct and charset, unknown ones included, fall through to the
		// choice-list branch, matching CSVDelimiterMode.isList.
		String delimiterMode = configuration.getValue(keyDelimiterMode).toString();
		String delimiterString;
		if (CSVDelimiterMode.isDirect(delimiterMode)) {
			delimiterString = configuration.getValue(keyDelimiterDirect).toString();
			// An empty direct entry is refused here with the missing-delimiter message, so it
			// never reaches getDelimiterChar, which would report it with the generic invalid
			// message.
			if (delimiterString == null || delimiterString.equals("")) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("msg.no.delimiter.character"));
			}
		} else if (CSVDelimiterMode.isCharset(delimiterMode)) {
			String inputCharset = configuration.getValue(keyDelimiterCharset).toString();			
			if (inputCharset == null || inputCharset.equals("")) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("msg.no.delimiter.character"));
			}
			// The byte codes are decoded in the data's own encoding, so the same codes can yield
			// different characters under different encodings.
			delimiterString = toStringFromInputCharacterCode(inputCharset, encode);
		} else {
			// The comma's value is passed to toString as the default for the list setting.
			delimiterString = configuration.getValue(keyDelimiterChar).toString(CSVDelimiter.COMMA.getValue());
		}
		// All three branches end in the same single-character and forbidden-character checks.
		return getDelimiterChar(delimiterString);
	}

	static String toStringFromInputCharacterCode(String inputCharacterCode, String encode)
			throws InvalidPropertyConfigurationException {
		// The empty check is repeated because this package-level method can also be called
		// directly, without going through getDelimiter.
		if (inputCharacterCode == null || inputCharacterCode.equals("")) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("msg.no.delimiter.character"));
		}

		try {
			// Each comma-separated token is one byte. Integer.decode accepts decimal, 0x or # hex,
			// and leading-zero octal, so "44", "0x2C" and "054" all give 44, which is a comma in
			// UTF-8. byteValue keeps only the low eight bits, so "300" also gives 44. split drops
			// trailing empty tokens, so "44," is one byte, while "," gives no bytes and an empty
			// string that getDelimiterChar rejects.
			String[] byteString = inputCharacterCode.split(",");
			byte[] code = new byte[byteString.length];
			for (int i = 0; i < code.length; i++) {
				code[i] = Integer.decode(byteString[i]).byteValue();
			}

			return new String(code, encode);
		} catch (NumberFormatException e) {
			// A token such as "abc", " 44" (decode does not trim) or an empty middle token ends
			// here and is reported as an invalid delimiter.
			throw new InvalidPropertyConfigurationException(
					Messages.getString("msg.invalid.delimiter.character"));
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name is reported with the same message as a bad code, so callers
			// see a single configuration error type.
			throw new InvalidPropertyConfigurationException(
					Messages.getString("msg.invalid.delimiter.character"));
		}
	}

	static char getDelimiterChar(String delimiterString) throws InvalidPropertyConfigurationException {
		// Exactly one UTF-16 char is required, so empty strings, multi-character entries and
		// characters outside the Basic Multilingual Plane (two chars) are all refused.
		if (delimiterString.length() != 1) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("msg.invalid.delimiter.character"));
		}
		char delimiterChar = delimiterString.charAt(0);
		// Quote, CR and LF are refused because in CSV they mark quoted fields and line ends, so a
		// field delimiter must not equal them.
		for (char invalidChar : INVALID_DELIMITER_CHARACTERS) {
			if (invalidChar == delimiterChar) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("msg.invalid.delimiter.character"));
			}
		}
		return delimiterChar;
	}

	/**
	 * 区切文字の値が正しいか判定.
	 * @param configurator OperationConfigurator
	 * @param configuration OperationConfiguration
	 * @param keyDelimiterMode String
	 * @param keyDelimiterDirect String
	 * @param keyDelimiterCharset String
	 * @return boolean
	 * @throws Exception 一般的な設定なエクセプション
	 */
	static boolean isValidDelimiterValue(OperationConfigurator configurator, OperationConfiguration configuration,
			String keyDelimiterMode, String keyDelimiterDirect, String keyDelimiterCharset) throws Exception {
		String delimiterMode = configuration.getValue(keyDelimiterMode).toString();
		// Only the free-input modes are verified; list mode or an unknown mode is always reported
		// as valid.
		if (CSVDelimiterMode.isDirect(delimiterMode)) {
			SimpleParameter parameter = (SimpleParameter) configurator.getParameter(keyDelimiterDirect);
			String currentValue = configuration.getValue(keyDelimiterDirect).toString();
			// The stored configuration value is checked against the field's own verifier, and a
			// value containing a variable counts as invalid.
			return verifyDelimiterInputValue(parameter, currentValue, configurator);
		} 
		if (CSVDelimiterMode.isCharset(delimiterMode)) {
			SimpleParameter parameter = (SimpleParameter) configurator.getParameter(keyDelimiterCharset);
			String currentValue = configuration.getValue(keyDelimiterCharset).toString();
			return verifyDelimiterInputValue(parameter, currentValue, configurator);
		}
		return true;
	}

	/**
	 * 区切文字入力欄の表示切替.
	 * 
	 * @param configurator Configurator
	 * @param keyDelimiterMode String
	 * @param keyDelimiterChar String
	 * @param keyDelimiterDirect String
	 * @param keyDelimiterCharset String
	 */
	static void changeDelimiterInputField(OperationConfigurator configurator, String keyDelimiterMode,
			String keyDelimiterChar, String keyDelimiterDirect, String keyDelimiterCharset) {
		// Exactly one of the three fields ends up visible, since isDirect and isCharset exclude
		// each other and isList holds precisely when neither does.
		String delimiterMode = configurator.getConfiguration().getValue(keyDelimiterMode).toString();
		SimpleParameter delimiterCharParam = (SimpleParameter) configurator.getParameter(keyDelimiterChar);
		SimpleParameter delimiterDirectParam = (SimpleParameter) configurator.getParameter(keyDelimiterDirect);
		SimpleParameter delimiterCharsetParam = (SimpleParameter) configurator.getParameter(keyDelimiterCharset);
		delimiterCharParam.getConstraint().setVisible(CSVDelimiterMode.isList(delimiterMode));
		delimiterDirectParam.getConstraint().setVisible(CSVDelimiterMode.isDirect(delimiterMode));
		delimiterCharsetParam.getConstraint().setVisible(CSVDelimiterMode.isCharset(delimiterMode));
	}

	/**
	 * actionParameter.
	 * @param configurator Configurator
	 * @param keyDelimiterMode String
	 * @param keyDelimiterDirect String
	 * @param keyDelimiterCharset String
	 * @param keyFilePath String
	 * @param keyRefreshSchema String
	 * @param keyColumnNameReloader String
	 * @param keyColumnNumberReloader String
	 * @throws Exception 一般のエクセプション
	 */
	static void setActionParameterEnabled(OperationConfigurator configurator, String keyDelimiterMode,
			String keyDelimiterDirect, String keyDelimiterCharset, String keyFilePath,
			String keyRefreshSchema, String keyColumnNameReloader, String keyColumnNumberReloader)
			throws Exception {		
		// In list mode the action parameters are left unchanged; only the direct and charset
		// fields can hold an invalid delimiter.
		String delimiterMode = configurator.getConfiguration().getValue(keyDelimiterMode).toString();
		String key;
		if (CSVDelimiterMode.isDirect(delimiterMode)) {
			key = keyDelimiterDirect;
		} else if (CSVDelimiterMode.isCharset(delimiterMode)) {
			key = keyDelimiterCharset;
		} else {
			return;
		}
		OperationConfiguration conf = configurator.getConfiguration();
		SimpleParameter parameter = (SimpleParameter) configurator.getParameter(key);
		// The value is read from the configuration here, whereas the public overload takes it from
		// the parameter's current value.
		String currentValue = conf.getValue(key).toString();
		updateActionParameterEnabled(configurator, parameter, currentValue, keyFilePath,
				keyRefreshSchema, keyColumnNameReloader, keyColumnNumberReloader);	
	}

	/**
	 * actionParameter.
	 * @param configurator Configurator
	 * @param parameter SimpleParameter
	 * @param keyFilePath String
	 * @param keyRefreshSchema String
	 * @param keyColumnNameReloader String
	 * @param keyColumnNumberReloader String
	 * @throws Exception 一般のエクセプション
	 */
	static void updateActionParameterEnabled(OperationConfigurator configurator, SimpleParameter parameter,
			String keyFilePath, String keyRefreshSchema, String keyColumnNameReloader, String keyColumnNumberReloader)
			throws Exception {
		// Works the same as setActionParameterEnabled, except that the caller names the parameter,
		// the value comes from parameter.getCurrentValue() rather than the configuration, and no
		// mode check is made.
		updateActionParameterEnabled(configurator, parameter, parameter.getCurrentValue(),
				keyFilePath, keyRefreshSchema, keyColumnNameReloader, keyColumnNumberReloader);	
	}

	/**
	 * ファイル判定.
	 * @param filePath String
	 * @param context OperationContext
	 * @return boolean
	 * @throws Exception 一般エクセプション
	 */
	static boolean isFile(String filePath, OperationContext context) throws Exception {
		// The FileManager is fetched before the path checks. The short-circuit order then skips
		// exists and isDirectory for a null or blank path, so "   " returns false without any file
		// lookup.
		FileManager fm = context.getProxy(FileManager.class);
		return (filePath != null && (!filePath.trim().equals("")) && fm.exists(filePath)
				&& !fm.isDirectory(filePath));
	}

	/**
	 * 表示.
	 * @param configurator Configurator
	 * @param keyFilePath String
	 * @param keyRefreshSchema String
	 * @param keyColumnNameReloader String
	 * @param keyColumnNumberReloader String
	 * @throws Exception 一般のエクセプション
	 */
	static void setEnabledCheckRefreshSchema(OperationConfigurator configurator, String keyFilePath,
			String keyRefreshSchema, String keyColumnNameReloader, String keyColumnNumberReloader)
			throws Exception {
		// Refresh-schema follows the file path, while both column reloaders are always enabled
		// here.
		setEnabledRefreshSchema(configurator, keyFilePath, keyRefreshSchema);
		setEnabled(configurator, new String[] { keyColumnNameReloader, keyColumnNumberReloader }, true);
	}

	private static boolean verifyDelimiterInputValue(SimpleParameter parameter, String value,
			Configurator configurator) throws Exception {
		// A value containing a variable is reported as invalid without running the verifier.
		if (VariableUtil.isVariableIncluded(value)) {
			return false;
		}
		try {
			// The verifier signals a bad value only by throwing, so any exception becomes false.
			parameter.getVerifier().verify(value, configurator);
		} catch (Exception e) {
			// 入力値が不正な場合は例外が発生する
			return false;
		}
		return true;
	}

	private static void updateActionParameterEnabled(OperationConfigurator configurator, SimpleParameter parameter,
			String currentValue, String keyFilePath, String keyRefreshSchema, String keyColumnNameReloader,
			String keyColumnNumberReloader) throws Exception {
		// A valid delimiter enables the reloaders and sets refresh-schema by file existence; an
		// invalid one disables all three actions whatever the file path.
		if (verifyDelimiterInputValue(parameter, currentValue, configurator)) {
			setEnabledCheckRefreshSchema(configurator, keyFilePath,
					keyRefreshSchema, keyColumnNameReloader, keyColumnNumberReloader);
		} else { // 区切文字の設定に誤りがある場合
			setEnabled(configurator, new String[] { keyRefreshSchema, keyColumnNameReloader, keyColumnNumberReloader }, false);
		}		
	}

	private static void setEnabled(OperationConfigurator configurator, String[] paramKeys, boolean enabled) {
		for (String paramKey : paramKeys) {
			// Each key must name an ActionParameter; otherwise the cast throws ClassCastException.
			ActionParameter param = (ActionParameter) configurator.getParameter(paramKey);
			param.getConstraint().setEnabled(enabled);
		}	
	}

	private static void setEnabledRefreshSchema(OperationConfigurator configurator, String keyFilePath,
			String keyRefreshSchema) throws Exception {
		Configuration configuration = configurator.getConfiguration();
		String filePath = configuration.getValue(keyFilePath).toString();
		ActionParameter refreshSchemaParam =(ActionParameter) configurator.getParameter(keyRefreshSchema);
		ActionConstraint refreshSchemaConstraint = refreshSchemaParam.getConstraint();
		// Refresh-schema is enabled exactly when isFile holds for the configured path, so a
		// missing file or a directory disables it.
		if (isFile(filePath, configurator.getContext())) {
			refreshSchemaConstraint.setEnabled(true);
		} else {
			refreshSchemaConstraint.setEnabled(false);
		}
	}
}
