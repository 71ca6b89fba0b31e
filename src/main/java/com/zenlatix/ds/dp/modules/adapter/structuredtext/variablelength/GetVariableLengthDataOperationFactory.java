/*
 * Builds the read operation for variable-length structured text. It supplies the operation
 * metadata and defines the delimiter-mode, delimiter-list, delimiter-text and double-quote-escape
 * parameters. It declares the outputs and creates a GetVariableLengthDataOperation over a file
 * connection. The list and text delimiter parameters get their first visibility from the stored
 * mode when they are built. After that, the DelimiterModeObserver attached in setupParameter
 * switches their visibility whenever the mode changes. The outputs are an XML output and a count
 * output, plus an error constraint; the XML schema comes from the referenced format resource
 * unless the configuration is in compatibility mode.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterChar;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthDelimiterMode;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties.VariableLengthPropertyKey;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.GetStructuredTextDataOperationFactory;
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
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Properties;

public class GetVariableLengthDataOperationFactory extends
		GetStructuredTextDataOperationFactory {

	/**
	 * Key of the required parameter that decides how the delimiter is entered; its value drives
	 * the visibility of the KEY_DELIMITER_LIST and KEY_DELIMITER_TEXT parameters, both when they
	 * are created and through the observer.
	 */
	public final static String KEY_DELIMITER_MODE = "DELIMITER_MODE";

	public final static String KEY_DOUBLE_QUOTE_ESCAPE = "DOUBLE_QUOTE_ESCAPE";
	
	public final static String KEY_DELIMITER_GROUP = "DELIMITER_GROUP";

	/**
	 * Indicates simple parameters which exist when delimiter mode is "direct
	 * input".
	 */
	public final static String KEY_DELIMITER_TEXT = "DELIMITER_MODE_TEXT";

	/**
	 * Indicates simple parameters which exist when delimiter mode is
	 * "selecting".
	 */
	public final static String KEY_DELIMITER_LIST = "DELIMITER_MODE_LIST";
	
	private static final String KEY_QUOTE_ENABLED = "quote.enabled";
	private static final String KEY_QUOTE_DISABLED = "quote.disabled";

	/**
	 * @param props the module's adapter settings
	 */
	public GetVariableLengthDataOperationFactory(Properties props) {
		super(props);
	}

	
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Starts from the superclass metadata and only overrides the label, base name and two
		// flags, so anything else the superclass sets is kept.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("GetVariableLengthDataOperationFactory.7")); //$NON-NLS-1$
		meta.setBaseName("variablelength_read");
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(true);
		return meta;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		return super.createOperationConfigurator(conf, context);
	}

	/**
	 * Adds the parameters in a fixed order: mode, list, text, escape, then the table data
	 * parameter. The list and text parameters read the mode from conf, not from the mode parameter
	 * just added, so their first visibility reflects the saved configuration.
	 */
	public void setupParameter(OperationConfigurator configurator,
			OperationContext context, OperationConfiguration conf)
			throws Exception {
		configurator.addSimpleParameter(createDelimiterModeParameter());
		configurator.addSimpleParameter(createDelimiterModeListParameter(conf));
		configurator.addSimpleParameter(createDelimiterModeTextParameter(conf));
		configurator.addSimpleParameter(createDoubleQuoteEscapeParameter());
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		// Compatibility constraints are added only when the MigrationManager proxy reports the
		// migration kit as installed; otherwise only the parameters above exist.
		final MigrationManager migrationManager =
		 context.getProxy(MigrationManager.class);
		if(migrationManager.isMigrationKitInstalled()) {
			VariableLengthCompatPropertyConstraintUtil.addGetCompatConstraints(configurator,conf);
		}

		// Registered after the list and text parameters are added, because the observer looks both
		// up by key through the configurator when the mode changes.
		configurator.setObserver(KEY_DELIMITER_MODE,
				new DelimiterModeObserver());
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// Output order is the XML and count constraints from getOutput, followed by the error
		// constraint.
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	private static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context)
			throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		// In compatibility mode the XML output is left without a schema from the resource.
		// Otherwise the RESOURCE value names a resource that must be a StructuredTextResource, or
		// the cast throws ClassCastException, and its format defines the schema.
		if (! CompatibilityUtil.isCompatibility(conf)) {
			String referenceName = ((Object) conf.getValue("RESOURCE")).toString();
			StructuredTextResource formatResource = (StructuredTextResource) ((Object) context
					.getResource(referenceName));
			output.setSchema(VariableLengthAdapterUtil.createXMLSchema(formatResource));
		}
		// Always two constraints: the XML output first, then the record count.
		return new OutputValueConstraint[]{output, IOConstraint.createCountOutputConstraint()};
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The FILE_PATH value must be non-null because toString is called on it directly; the
		// large-data flag and the component properties are passed through to the operation
		// unchanged.
		FileConnection con = FileAdapterUtil.getConnection(((Object) conf
				.getValue("FILE_PATH")).toString(), context, conf); //$NON-NLS-1$
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
				context);
		return new GetVariableLengthDataOperation(con, context, conf, largeData,
				new ComponentProperties(context).getComponentProperties());
	}

	private SimpleParameter createDelimiterModeParameter() {
		// Style 1 is used here and for the escape parameter, while the list parameter uses style
		// 0. The mode is required and starts at the first entry of DELIMITER_MODE_ITEMS.
		Multi co = new Multi();
		co.setStyle(1);
		co.setLabel(Messages.getString("GetVariableLengthDataOperationFactory.9")); //$NON-NLS-1$
		co.setShortcut("M");
		co.setRequired(true);
		co.setItems(VariableLengthDelimiterMode.DELIMITER_MODE_ITEMS);
		co.setInitialValue(VariableLengthDelimiterMode.DELIMITER_MODE_ITEMS[0]
				.getValue());
		co.setDescription(VariableLengthPropertyKey.DELIMITER_MODE
				.getDescription());
		return new SimpleParameter(KEY_DELIMITER_MODE, co);
	}

	
	private SimpleParameter createDoubleQuoteEscapeParameter() {
		// Required choice that starts at the first entry of QUOTE_ESCAPE_ITEMS.
		Multi co = new Multi();
		co
				.setLabel(Messages
						.getString("GetVariableLengthDataOperationFactory.11")); //$NON-NLS-1$
		co.setStyle(1);
		co.setShortcut("E"); //$NON-NLS-1$
		co.setRequired(true);
		co.setItems(DoubleQuoteEscape.QUOTE_ESCAPE_ITEMS);
		co.setInitialValue(DoubleQuoteEscape.QUOTE_ESCAPE_ITEMS[0].getValue());
		co
				.setDescription(VariableLengthPropertyKey.DOUBLEQUOTE_ESCAPE
						.getDescription());
		return new SimpleParameter(KEY_DOUBLE_QUOTE_ESCAPE, co);
	}

	private SimpleParameter createDelimiterModeListParameter(
			OperationConfiguration conf) {
		// Optional choice among the predefined delimiter characters, defaulting to the first of
		// DELIMITER_CHAR_ITEMS.
		Multi co = new Multi();
		co.setStyle(0);
		co.setLabel(Messages.getString("GetVariableLengthDataOperationFactory.13")); //$NON-NLS-1$
		co.setShortcut("L");
		co.setRequired(false);
		co.setItems(VariableLengthDelimiterChar.DELIMITER_CHAR_ITEMS);
		co.setInitialValue(VariableLengthDelimiterChar.DELIMITER_CHAR_ITEMS[0]
				.getValue());
		co.setDescription(VariableLengthI18N
				.getString(VariableLengthLocalKeys.PROP_KEY_DELIMITER_LIST
						.toString()));

		// The stored mode must be non-null since toString is called on it directly; an empty
		// string counts as list mode.
		String delimiterModeKey = ((Object) conf.getValue(KEY_DELIMITER_MODE))
				.toString();
		// Shown when the mode is empty or a list mode. createDelimiterModeTextParameter applies
		// the same test inverted, so exactly one of the two is visible. For example, a new
		// configuration with an empty mode shows the list and hides the text field.
		if (delimiterModeKey.equals("")
				|| VariableLengthDelimiterMode.isList(delimiterModeKey)) {
			co.setVisible(true);
		} else {
			co.setVisible(false);
		}

		return new SimpleParameter(KEY_DELIMITER_LIST, co);
	}

	public SimpleParameter createDelimiterModeTextParameter(
			OperationConfiguration conf) {
		// Free-text field for a delimiter typed directly; it is optional because list mode does
		// not use it.
		Fillin co = new Fillin();
		co.setLabel(Messages.getString("GetVariableLengthDataOperationFactory.16")); //$NON-NLS-1$
		co.setShortcut("C");
		co.setRequired(false);
		co.setDescription(VariableLengthI18N
				.getString(VariableLengthLocalKeys.PROP_KEY_DELIMITER_DIRECT
						.toString()));

		String delimiterModeKey = ((Object) conf.getValue(KEY_DELIMITER_MODE))
				.toString();
		// Same test as the list parameter with the result reversed: hidden for an empty or list
		// mode, visible for any other mode, including direct and encoding.
		if (delimiterModeKey.equals("")
				|| VariableLengthDelimiterMode.isList(delimiterModeKey)) {
			co.setVisible(false);
		} else {
			co.setVisible(true);
		}

		return new SimpleParameter(KEY_DELIMITER_TEXT, co);
	}

	/**
	 * Reacts to changes of KEY_DELIMITER_MODE. A list mode shows the list parameter; a direct or
	 * encoding mode shows the text parameter. Any other value leaves both visibilities as they
	 * were.
	 */
	private class DelimiterModeObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			SimpleParameter delimiterModeParam = (SimpleParameter) ((Object) parameter);
			String key = delimiterModeParam.getCurrentValue();

			/*
			 * shows either entry field according to the value
			 */
			if (VariableLengthDelimiterMode.isList(key)) {
				setDelimiterDisabled(configurator, true);
			} else if (VariableLengthDelimiterMode.isDirect(key)) {
				setDelimiterDisabled(configurator, false);
			} else if (VariableLengthDelimiterMode.isEncoding(key)) {
				setDelimiterDisabled(configurator, false);
			}

			// Returns the keys of both delimiter parameters whichever branch ran, including when
			// visibility was left unchanged.
			return new String[] { KEY_DELIMITER_LIST, KEY_DELIMITER_TEXT };
		}

	}

	/**
	 * Shows one of the delimiter parameters and hides the other.
	 * 
	 * @param configurator The configurator.
	 * @param isList <code>true</code> sets the list delimiter parameter to visible,
	 * code|direct otherwise.
	 */
	private void setDelimiterDisabled(Configurator configurator,
			boolean isList) {

		// Both parameters must already be registered with the configurator, or these lookups yield
		// nothing to cast and the next lines fail.
		SimpleParameter delimiterListParam = (SimpleParameter) ((Object) configurator
				.getParameter(KEY_DELIMITER_LIST));
		SimpleParameter delimiterTextParam = (SimpleParameter) ((Object) configurator
				.getParameter(KEY_DELIMITER_TEXT));

		// The two visibilities are always set to opposite values, so after this call exactly one
		// delimiter input is visible.
		delimiterListParam.getConstraint().setVisible(isList);
		delimiterTextParam.getConstraint().setVisible(!isList);
	}

}
