/*
 * Builds the configuration parameters for the structured-text get operation: a retrieve group, the
 * data file path, a text previewer, subclass parameters, the resource selector, and then charset,
 * newline and read-empty-string settings. Observers on the file path and charset keep the
 * previewer constraint in step and report the previewer key so it can be refreshed. The properties
 * given to the constructor supply the emptystring.is.null default used to pick the checkbox's
 * initial value. Subclasses provide the operation IO, their own parameters and the operation
 * itself.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.NewlineMulti;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.util.Properties;

public abstract class GetStructuredTextDataOperationFactory extends
	GetDataOperationFactory {

    public static final String KEY_FILE_PATH = "FILE_PATH"; //$NON-NLS-1$

    public static final String KEY_CHARSET = "CHARSET"; //$NON-NLS-1$

    public static final String KEY_NEW_LINE = "NEW_LINE"; //$NON-NLS-1$

    /**
     * Also read by GetStructuredTextDataOperation, which gives this setting priority over the
     * property.
     */
    public static final String KEY_READ_EMPTYSTRING_AS_EMPTY = "READ_EMPTYSTRING_AS_EMPTY"; //$NON-NLS-1$

    private static final String KEY_PREVIEWER = "PREVIEWER"; //$NON-NLS-1$

    private static final String KEY_RETRIEVE_GROUP = "RETRIEVE_GROUP"; //$NON-NLS-1$

    /**
     * A property value of "true" means empty strings are read as null, so it works against the
     * checkbox default.
     */
    public static final String PROPERTY_KEY_EMPTY_STRING_NULL = "emptystring.is.null"; //$NON-NLS-1$

    private final Properties props;

    public GetStructuredTextDataOperationFactory(Properties props) {
	this.props = props;
    }

    public OperationConfigurator createOperationConfigurator(
	    OperationConfiguration conf, OperationContext context)
	    throws Exception {

	OperationConfigurator configurator = new OperationConfigurator(conf,
		context);
	
	// The group must be added before the parameters that reference KEY_RETRIEVE_GROUP.
	configurator.addGroup(new ParameterGroup(
	    KEY_RETRIEVE_GROUP,
	    Messages.getString("GetStructuredTextDataOperationFactory.5"))); //$NON-NLS-1$

	configurator.addSimpleParameter(createFilePathParameter());
	configurator.addActionParameter(createPreviewerParameter(conf, context));

	// Subclass parameters are placed after the file path and previewer and before the resource
	// selector.
	setupParameter(configurator, context, conf);
	configurator.addResourceParameter("RESOURCE", GetStructuredTextResourceFactory.createResourceConstraint(conf)); //$NON-NLS-1$

	configurator.addSimpleParameter(KEY_RETRIEVE_GROUP,
	    createCharsetParameter());

	configurator.addSimpleParameter(KEY_RETRIEVE_GROUP,
	    createNewLineParameter());

	configurator.addSimpleParameter(KEY_RETRIEVE_GROUP,
	    createReadEmptyStringAsEmptyParameter(conf));

	// Observers are registered last, after every parameter they look up exists.
	configurator.setObserver(KEY_FILE_PATH, new FilePathChangeObserver());

	configurator.setObserver(KEY_CHARSET, new CharsetObserver());

	return configurator;
    }

    /**
     * Runs when the file path changes; it re-checks the new path and applies the current charset,
     * falling back to the platform default charset when no charset parameter is present.
     */
    private class FilePathChangeObserver implements ParameterObserver {

	public String[] valueChanged(ParameterObject parameter,
		Configurator configurator) throws Exception {

	    SimpleParameter filePathParam = (SimpleParameter) parameter;
	    String filePath = filePathParam.getCurrentValue();

	    OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
	    ActionParameter previewerParam = (ActionParameter) configurator
		.getParameter(KEY_PREVIEWER);

	    TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam
		.getConstraint();

	    SimpleParameter charsetParam = (SimpleParameter) configurator
		.getParameter(KEY_CHARSET);

	    String charset = CharsetUtil.getDefaultCharsetName();

	    if (charsetParam != null) {
		charset = charsetParam.getCurrentValue();
	    }

	    OperationContext context = opConfigurator.getContext();
	    setupPreviewerConstraint(context, co, charset, filePath);

	    return new String[] { KEY_PREVIEWER };
	}
    }

    /**
     * Only updates the previewer's charset; whether the previewer is enabled stays as the file
     * path last left it.
     */
    private class CharsetObserver implements ParameterObserver {

	public String[] valueChanged(ParameterObject parameter,
		Configurator configurator) throws Exception {

	    String currentCharset = ((SimpleParameter) parameter)
		.getCurrentValue();
	    ActionParameter previewerParam = (ActionParameter) configurator
		.getParameter(KEY_PREVIEWER);
	    TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam
		.getConstraint();
	    co.setCurrentCharset(currentCharset);

	    return new String[] {KEY_PREVIEWER};
	}

    }

    public SimpleParameter createFilePathParameter() {
	FileInputFillin constraint = new FileInputFillin();
	constraint.setLabel(Messages
	    .getString("GetStructuredTextDataOperationFactory.6"));//$NON-NLS-1$
	constraint.setShortcut("P");//$NON-NLS-1$
	constraint.setRequired(StructuredTextPropertyKey.DATA_FILE
	    .isRequired());
	constraint.setDescription(StructuredTextPropertyKey.DATA_FILE
	    .getDescription());

	return new SimpleParameter(KEY_FILE_PATH, constraint);
    }

    private ActionParameter createPreviewerParameter(
	    OperationConfiguration conf, OperationContext context)
	    throws Exception {
	TextPreviewerConstraint constraint = new TextPreviewerConstraint();
	constraint.setLabel(Messages
	    .getString("GetStructuredTextDataOperationFactory.8")); //$NON-NLS-1$

	// Sets up the previewer from the saved configuration so it is enabled or disabled correctly
	// before any observer fires.
	String filePath = conf.getValue(KEY_FILE_PATH).toString();
	String charset = conf.getValue(KEY_CHARSET).toString();
	setupPreviewerConstraint(context, constraint, charset, filePath);

	return new ActionParameter(KEY_PREVIEWER, constraint);
    }

    /**
     * Enables the previewer only for a non-blank path that FileManager reports as an existing
     * non-directory. Example: "   " or a directory disables it. Any exception from the checks is
     * logged with the path and also disables it.
     */
    private void setupPreviewerConstraint(OperationContext context,
	    TextPreviewerConstraint co, String charset, String filePath)
	    throws Exception {

	FileManager fm = context.getProxy(FileManager.class);
	try {
	    if (filePath != null && !filePath.trim().equals("") //$NON-NLS-1$
		    && fm.exists(filePath) && !fm.isDirectory(filePath)) {
		co.setEnabled(true);
		co.setFilePath(filePath);
		co.setCurrentCharset(charset);
	    } else {
		co.setEnabled(false);
	    }
	} catch (Exception e) {
	    context
		.log()
		.fwarn(
		    Messages
			.getString(
			    "GetStructuredTextDataOperationFactory.warn.preview.filepath", filePath), //$NON-NLS-1$
			e);
	    co.setEnabled(false);
	}

    }

    private SimpleParameter createCharsetParameter() {
	CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
	constraint.setLabel(Messages
	    .getString("GetStructuredTextDataOperationFactory.9")); //$NON-NLS-1$
	constraint.setShortcut("E");//$NON-NLS-1$
	constraint
	    .setDescription(Messages
		.getString("GetStructuredTextDataOperationFactory.11")); //$NON-NLS-1$

	return new SimpleParameter(KEY_CHARSET, constraint);
    }

    private SimpleParameter createNewLineParameter() {
	NewlineMulti newLine = new NewlineMulti(
	    Messages.getString("GetStructuredTextDataOperationFactory.12"), //$NON-NLS-1$
	    false, Messages
		.getString("GetStructuredTextDataOperationFactory.13"), false); //$NON-NLS-1$

	return new SimpleParameter(KEY_NEW_LINE, newLine);
    }

    /**
     * The checkbox starts checked only for a configuration that has a file path but no value for
     * the flag, unless emptystring.is.null is "true". Example: path set, flag unset, property
     * absent gives checked; property "true" gives unchecked; no path gives unchecked.
     */
    private SimpleParameter createReadEmptyStringAsEmptyParameter(
	    OperationConfiguration conf) {
	boolean needCompatibleCheck = isCompatibleCofiguration(conf);
	String emptyStringIsNullPropertyValue = props
		.getProperty(PROPERTY_KEY_EMPTY_STRING_NULL);
	if (needCompatibleCheck) {
	    if (emptyStringIsNullPropertyValue != null) {
		boolean isEmptyStringNull = Boolean
			.parseBoolean(emptyStringIsNullPropertyValue);
		if (isEmptyStringNull) {
		    needCompatibleCheck = false;
		}
	    }
	}
	CheckBox constraint = new CheckBox();
	constraint.setInitialValue(Boolean.toString(needCompatibleCheck));
	constraint
	    .setLabel(Messages
		.getString("GetStructuredTextDataOperationFactory.param.readEmptyStringAsEmpty.label")); //$NON-NLS-1$
	constraint
	    .setDescription(Messages
		.getString("GetStructuredTextDataOperationFactory.param.readEmptyStringAsEmpty.desc")); //$NON-NLS-1$
	constraint.setShortcut("S"); //$NON-NLS-1$
	return new SimpleParameter(KEY_READ_EMPTYSTRING_AS_EMPTY, constraint);

    }

    /**
     * True when a file path is set but READ_EMPTYSTRING_AS_EMPTY has no value.
     */
    private boolean isCompatibleCofiguration(OperationConfiguration conf) {
	if (conf.getValue(KEY_FILE_PATH).isNull()) {
	    return false;
	}
	return conf.getValue(KEY_READ_EMPTYSTRING_AS_EMPTY).isNull();
    }

    public abstract OperationIO createOperationIO(OperationConfiguration conf,
	    OperationContext context) throws Exception;

    public abstract void setupParameter(OperationConfigurator configurator,
	    OperationContext context, OperationConfiguration conf)
	    throws Exception;

    public abstract Operation createOperation(OperationConfiguration conf,
	    OperationContext context) throws Exception;

}
