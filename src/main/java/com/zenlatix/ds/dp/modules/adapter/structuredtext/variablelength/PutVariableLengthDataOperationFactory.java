/*
 * Describes and builds the variable-length write operation: its metadata, its XML input and count
 * output, and its user-facing parameters. Parameters are a required delimiter mode, a list or
 * free-text delimiter, and a double-quote escape choice. The list and free-text delimiter
 * parameters are shown or hidden from the current mode, once when built and again through an
 * observer whenever the mode changes. Compatibility parameters are added only when the migration
 * manager reports its kit installed. createOperation resolves a file connection from FILE_PATH and
 * hands it to PutVariableLengthDataOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterChar;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterMode;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthPropertyKey;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.PutStructuredTextDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.StructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.VariableLengthCompatPropertyConstraintUtil;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class PutVariableLengthDataOperationFactory extends PutStructuredTextDataOperationFactory {

	/**
	 * These three keys are read from the message bundle, not fixed strings, and the operation
	 * class uses the mode and escape keys to look up settings.
	 */
	public static final String KEY_DELIMITER_MODE = Messages.getString("PutVariableLengthDataOperationFactory.0");
	public static final String KEY_DOUBLE_QUOTE_ESCAPE = Messages.getString("PutVariableLengthDataOperationFactory.1");
	public static final String KEY_DELIMITER_GROUP = Messages.getString("PutVariableLengthDataOperationFactory.2");
	/** オペレーションのKEY:「DELIMITER_MODE_TEXT」*/
	public static final String KEY_DELIMITER_TEXT = "DELIMITER_MODE_TEXT";
	/** オペレーションのKEY:「DELIMITER_MODE_LIST」*/
	public static final String KEY_DELIMITER_LIST = "DELIMITER_MODE_LIST";

	/** メタデータを取得します. */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {

		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("PutVariableLengthDataOperationFactory.7"));
		meta.setBaseName("variablelength_write");

		// Schema editing is turned off for this operation, and PSP support is turned on.
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);

		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		return super.createOperationConfigurator(conf, context);
	}

	/** 入出力を定義します. */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {

		OperationIO io = new OperationIO();
		io.addInput(getInput(conf, context));
		io.addOutput(getOutput());
		// Besides the XML input and the count output, the shared error constraint is added to the
		// operation's I/O.
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	private static InputValueConstraint[] getInput(OperationConfiguration conf, 
			OperationContext context) throws Exception {

		XMLInput input = IOConstraint.createXmlInputConstraint();

		// In compatibility mode the XML input gets no schema; otherwise the schema comes from the
		// resource named by RESOURCE.
		if (!CompatibilityUtil.isCompatibility(conf)) {
			String referenceName = conf.getValue("RESOURCE").toString();
			// The cast assumes the named resource is a StructuredTextResource; if the lookup
			// returns null, createXMLSchema returns null and no schema is set.
			StructuredTextResource formatResource = (StructuredTextResource)context.getResource(referenceName);
			input.setSchema(VariableLengthAdapterUtil.createXMLSchema(formatResource));
		}

		return new InputValueConstraint[] { input };
	}

	private static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint() };
	}


	/** Operationを作成します. */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {

		// FILE_PATH is read as a string and turned into a connection before the operation is
		// built.
		FileConnection con = FileAdapterUtil.getConnection(conf.getValue("FILE_PATH").toString(), context, conf);

		return new PutVariableLengthDataOperation(con, context, conf);
	}

	/** Parameterを設定します. */
	public void setupParameter(OperationConfigurator configurator, OperationContext context, OperationConfiguration conf) throws Exception {

		// The mode parameter is added first; the list and text parameters read the current mode
		// from the configuration to set their initial visibility.
		configurator.addSimpleParameter(createDelimiterModeParameter()); 
		configurator.addSimpleParameter(createDelimiterModeListParameter(configurator.getConfiguration())); 
		configurator.addSimpleParameter(createDelimiterModeTextParameter(configurator.getConfiguration())); 
		configurator.addSimpleParameter(createDoubleQuoteEscapeParameter()); 

		//移行キットがインストールされている場合は[Compatibility]Parameterも追加します
		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// Compatibility parameters are added only when the migration kit is installed, so without
		// it the dialog shows only the four parameters above.
		if (migrationManager.isMigrationKitInstalled()) {
			VariableLengthCompatPropertyConstraintUtil.addPutCompatConstraints(configurator, conf); 
		}

		// The observer keeps the two delimiter parameters in step with later changes to the mode.
		configurator.setObserver(KEY_DELIMITER_MODE, new DelimiterModeObserver());
	}

	// 区切り文字
	private SimpleParameter createDelimiterModeParameter() {
		Multi co = new Multi();
		co.setStyle(1);
		co.setLabel(Messages.getString("PutVariableLengthDataOperationFactory.9"));
		co.setShortcut("M");
		co.setRequired(true);
		co.setItems(VariableLengthDelimiterMode.DELIMITER_MODE_ITEMS);
		// The first mode item is the initial value, and the parameter is required, so a mode is
		// always selected.
		co.setInitialValue(VariableLengthDelimiterMode.DELIMITER_MODE_ITEMS[0].getValue());
		co.setDescription(VariableLengthPropertyKey.DELIMITER_MODE.getDescription()); 

		return new SimpleParameter(KEY_DELIMITER_MODE, co);
	}

	// ダブルクォートのエスケープ
	private SimpleParameter createDoubleQuoteEscapeParameter() {
		Multi co = new Multi();
		co.setLabel(Messages.getString("PutVariableLengthDataOperationFactory.11"));
		co.setStyle(1);
		co.setShortcut("E");
		co.setRequired(true);
		co.setItems(DoubleQuoteEscape.QUOTE_ESCAPE_ITEMS);
		// As with the mode, the first escape item is the initial and required choice.
		co.setInitialValue(DoubleQuoteEscape.QUOTE_ESCAPE_ITEMS[0].getValue());
		co.setDescription(VariableLengthPropertyKey.DOUBLEQUOTE_ESCAPE.getDescription()); 

		return new SimpleParameter(KEY_DOUBLE_QUOTE_ESCAPE, co);
	}

	// 区切り文字リスト
	private SimpleParameter createDelimiterModeListParameter(OperationConfiguration conf) {
		Multi co = new Multi();
		co.setStyle(0);
		co.setLabel(Messages.getString("PutVariableLengthDataOperationFactory.13"));
		co.setShortcut("L");
		co.setRequired(false);
		co.setItems(VariableLengthDelimiterChar.DELIMITER_CHAR_ITEMS);
		co.setInitialValue(VariableLengthDelimiterChar.DELIMITER_CHAR_ITEMS[0].getValue());
		co.setDescription(VariableLengthI18N.getString(VariableLengthLocalKeys.PROP_KEY_DELIMITER_LIST.toString())); 

		String delimiterModeKey = conf.getValue(KEY_DELIMITER_MODE).toString();
		// The list is shown when no mode is set yet or the mode is a list mode. For example, an
		// empty mode shows the list and hides the text field.
		if (delimiterModeKey.equals("") || VariableLengthDelimiterMode.isList(delimiterModeKey)) {
			co.setVisible(true);
		} else {
			co.setVisible(false);
		}

		return new SimpleParameter(KEY_DELIMITER_LIST, co);
	}

	public SimpleParameter createDelimiterModeTextParameter(OperationConfiguration conf) {
		Fillin co = new Fillin();
		co.setLabel(Messages.getString("PutVariableLengthDataOperationFactory.16"));
		co.setShortcut("C");
		co.setRequired(false);
		co.setDescription(VariableLengthI18N.getString(VariableLengthLocalKeys.PROP_KEY_DELIMITER_DIRECT.toString())); 

		String delimiterModeKey = conf.getValue(KEY_DELIMITER_MODE).toString();
		// This is the inverse of the list parameter's rule, so exactly one of the two delimiter
		// inputs is visible after construction.
		if (delimiterModeKey.equals("") || VariableLengthDelimiterMode.isList(delimiterModeKey)) {
			co.setVisible(false);
		} else {
			co.setVisible(true);
		}

		return new SimpleParameter(KEY_DELIMITER_TEXT, co);
	}

	/**
	 * Reacts to a change of the delimiter mode by switching which delimiter input is visible.
	 */
	private class DelimiterModeObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

			SimpleParameter delimiterModeParam = (SimpleParameter)parameter;
			String key = delimiterModeParam.getCurrentValue();

			// List mode shows the list; direct and encoding modes both show the free-text field. A
			// value matching none of the three changes no visibility.
			if (VariableLengthDelimiterMode.isList(key)) {
				setDelimiterDisabled(configurator, true);
			} else if (VariableLengthDelimiterMode.isDirect(key)) {
				setDelimiterDisabled(configurator, false);
			} else if (VariableLengthDelimiterMode.isEncoding(key)) {
				setDelimiterDisabled(configurator, false);
			}

			// Both delimiter keys are returned in every case, even when no visibility changed.
			return new String[]{KEY_DELIMITER_LIST, KEY_DELIMITER_TEXT};
		}
	}

	/**
	 * true shows the list and hides the text parameter; false does the opposite. Both parameters
	 * must already be registered under their keys.
	 */
	private void setDelimiterDisabled(Configurator configurator, boolean isList) {
		SimpleParameter delimiterListParam = (SimpleParameter)configurator.getParameter(KEY_DELIMITER_LIST);
		SimpleParameter delimiterTextParam = (SimpleParameter)configurator.getParameter(KEY_DELIMITER_TEXT);
		delimiterListParam.getConstraint().setVisible(isList);
		delimiterTextParam.getConstraint().setVisible(!isList);
	}

}
