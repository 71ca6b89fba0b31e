/*
 * Builds the configuration for reading structured text: a file path, a preview action, charset,
 * newline and two checkboxes for empty strings and empty numbers, followed by the parameters a
 * subclass adds in setupParameter. Observers on the file path and charset keep the preview pointed
 * at the current file and charset. The checkbox defaults depend on whether the saved configuration
 * looks like an older one, meaning it has a file path but no empty-string setting. Subclasses
 * supply the operation, its IO and their extra parameters.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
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

public abstract class GetStructuredTextDataOperationFactory extends GetDataOperationFactory
{
	public static final String KEY_RETRIEVE_GROUP = "RETRIEVE_GROUP";
	public static final String KEY_FILE_PATH = "FILE_PATH";
	public static final String KEY_CHARSET = "CHARSET";
	public static final String KEY_NEW_LINE = "NEW_LINE";
	public static final String KEY_READ_EMPTYSTRING_AS_EMPTY = "READ_EMPTYSTRING_AS_EMPTY";
	public static final String KEY_READ_EMPTYNUMBER_AS_SUPPRESS_CHAR = "READ_EMPTYNUMBER_AS_SUPPRESS_CHAR";

	/**
	 * Consulted when no operation setting exists; "true" means empty strings are read as null, the
	 * inverse of KEY_READ_EMPTYSTRING_AS_EMPTY.
	 */
	public static final String PROPERTY_KEY_EMPTY_STRING_NULL = "emptystring.is.null";

	/**
	 * Key of the preview action; both observers return it to name the parameter they changed.
	 */
	private static final String KEY_PREVIEWER = "PREVIEWER";

	/**
	 * Read by createReadEmptyStringAsEmptyParameter for the emptystring.is.null default.
	 */
	private final Properties props;

	public GetStructuredTextDataOperationFactory(Properties props)
	{
		this.props = props;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception
	{
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		configurator.addGroup(new ParameterGroup(KEY_RETRIEVE_GROUP, Messages.getString("GetStructuredTextDataOperationFactory.5")));

		// create for parameters

		SimpleParameter filePathParam = createFilePathParameter();
		// The file path and the preview sit outside the retrieve group; the remaining common
		// parameters are placed in it.
		configurator.addSimpleParameter(filePathParam);
		ActionParameter previewerParam = createPreviewerParameter(conf, context);
		configurator.addActionParameter(previewerParam);
		SimpleParameter charsetParam = createCharsetParameter();
		configurator.addSimpleParameter(KEY_RETRIEVE_GROUP, charsetParam);
		SimpleParameter newline = createNewLineParameter();
		configurator.addSimpleParameter(KEY_RETRIEVE_GROUP, newline);
		SimpleParameter readEmptyStringAsEmptyParam = createReadEmptyStringAsEmptyParameter(conf);
		configurator.addSimpleParameter(KEY_RETRIEVE_GROUP, readEmptyStringAsEmptyParam);
		SimpleParameter readEmptyNumberAsSuppressCharParam = createReadEmptyNumberAsSuppressCharParameter(conf);
		configurator.addSimpleParameter(KEY_RETRIEVE_GROUP, readEmptyNumberAsSuppressCharParam);

		// Subclass parameters are added after the common ones and before observers are attached.
		setupParameter(configurator, context, conf);

		configurator.setObserver(KEY_FILE_PATH, new FilePathChangeObserver());
		configurator.setObserver(KEY_CHARSET, new CharsetObserver());

		return configurator;
	}

	private SimpleParameter createFilePathParameter()
	{
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("GetStructuredTextDataOperationFactory.6")); //$NON-NLS-1$
		constraint.setShortcut("p"); //$NON-NLS-1$
		// Whether the path is required, and its description, follow the DATA_FILE property key.
		constraint.setRequired(StructuredTextPropertyKey.DATA_FILE.isRequired());
		constraint.setDescription(StructuredTextPropertyKey.DATA_FILE.getDescription());

		return new SimpleParameter(KEY_FILE_PATH, constraint);
	}

	private ActionParameter createPreviewerParameter(OperationConfiguration conf, OperationContext context) throws Exception
	{
		TextPreviewerConstraint constraint = new TextPreviewerConstraint();
		constraint.setLabel(Messages.getString("GetStructuredTextDataOperationFactory.8")); //$NON-NLS-1$

		// The preview starts from the saved path and charset; setupPreviewerConstraint disables it
		// when the path is unusable.
		String filePath = conf.getValue(KEY_FILE_PATH).toString();
		String charset = conf.getValue(KEY_CHARSET).toString();

		setupPreviewerConstraint(context, constraint, charset, filePath);

		return new ActionParameter(KEY_PREVIEWER, constraint);
	}

	private SimpleParameter createCharsetParameter()
	{
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("GetStructuredTextDataOperationFactory.9")); //$NON-NLS-1$
		constraint.setShortcut("E"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("GetStructuredTextDataOperationFactory.11"));

		return new SimpleParameter(KEY_CHARSET, constraint);
	}

	private SimpleParameter createNewLineParameter()
	{
		NewlineMulti newLine = new NewlineMulti(Messages.getString("GetStructuredTextDataOperationFactory.12"), false, Messages.getString("GetStructuredTextDataOperationFactory.13"),
				true);

		return new SimpleParameter(KEY_NEW_LINE, newLine);
	}

	private SimpleParameter createReadEmptyStringAsEmptyParameter(OperationConfiguration conf)
	{
		// The box starts checked only for an older configuration, unless the property is "true"
		// (case ignored by parseBoolean); e.g. an old configuration with "TRUE" starts unchecked,
		// and a new one always starts unchecked.
		final boolean oldOp = isCompatibleCofiguration(conf);
		String emptyStringIsNullPropertyValue = this.props.getProperty(PROPERTY_KEY_EMPTY_STRING_NULL);
		boolean readEmptyStringAsEmptyValue = oldOp;
		if (oldOp && emptyStringIsNullPropertyValue != null && Boolean.parseBoolean(emptyStringIsNullPropertyValue))
		{
			readEmptyStringAsEmptyValue = false;
		}
		CheckBox constraint = new CheckBox();
		constraint.setInitialValue(Boolean.toString(readEmptyStringAsEmptyValue));
		constraint.setLabel(Messages.getString("GetStructuredTextDataOperationFactory.param.readEmptyStringAsEmpty.label"));
		constraint.setDescription(Messages.getString("GetStructuredTextDataOperationFactory.param.readEmptyStringAsEmpty.desc"));
		constraint.setShortcut("S");

		return new SimpleParameter(KEY_READ_EMPTYSTRING_AS_EMPTY, constraint);
	}

	private SimpleParameter createReadEmptyNumberAsSuppressCharParameter(OperationConfiguration conf)
	{
		final boolean oldOp = isCompatibleCofiguration(conf);
		// Starts checked only for an older configuration; no property affects this one.
		final boolean readEmptyNumberAsSuppressCharValue = oldOp;

		CheckBox constraint = new CheckBox();
		constraint.setInitialValue(Boolean.toString(readEmptyNumberAsSuppressCharValue));
		constraint.setLabel(Messages.getString("GetStructuredTextDataOperationFactory.param.readEmptyNumberAsSuppressChar.label"));
		constraint.setDescription(Messages.getString("GetStructuredTextDataOperationFactory.param.readEmptyNumberAsSuppressChar.desc"));
		constraint.setShortcut("N");

		return new SimpleParameter(KEY_READ_EMPTYNUMBER_AS_SUPPRESS_CHAR, constraint);
	}

	/**
	 * A configuration with no file path counts as new; one with a path but no empty-string setting
	 * counts as old, and any other counts as new.
	 */
	private boolean isCompatibleCofiguration(OperationConfiguration conf)
	{
		Configuration.Value filePathValue = conf.getValue(KEY_FILE_PATH);
		if (filePathValue.isNull())
			return false;

		Configuration.Value readEmptyStringAsEmptyValue = conf.getValue(KEY_READ_EMPTYSTRING_AS_EMPTY);
		if (readEmptyStringAsEmptyValue.isNull())
			return true;
		return false;
	}

	/**
	 * When the path changes, re-targets the preview using the charset parameter's current value,
	 * or the default charset if there is no charset parameter.
	 */
	private class FilePathChangeObserver implements ParameterObserver
	{
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception
		{
			SimpleParameter filePathParam = (SimpleParameter) parameter;
			String filePath = filePathParam.getCurrentValue();

			OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
			ActionParameter previewerParam = (ActionParameter) configurator.getParameter(KEY_PREVIEWER);
			TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();

			SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter(KEY_CHARSET);
			String charset = CharsetUtil.getDefaultCharsetName();
			if (charsetParam != null)
			{
				charset = charsetParam.getCurrentValue();
			}

			OperationContext context = opConfigurator.getContext();
			setupPreviewerConstraint(context, co, charset, filePath);

			return new String[] { KEY_PREVIEWER };
		}
	}

	/**
	 * Only swaps the preview's charset; its enabled state and file path are left as they were.
	 */
	private class CharsetObserver implements ParameterObserver
	{
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception
		{
			SimpleParameter charsetParam = (SimpleParameter) parameter;
			String currentCharset = charsetParam.getCurrentValue();

			ActionParameter previewerParam = (ActionParameter) configurator.getParameter(KEY_PREVIEWER);
			TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();
			co.setCurrentCharset(currentCharset);

			return new String[] { KEY_PREVIEWER };
		}
	}

	/**
	 * Enables the preview only for a non-blank path that the FileManager reports as existing and
	 * not a directory. Any exception from these checks is logged with the path and disables the
	 * preview.
	 */
	private void setupPreviewerConstraint(OperationContext context, TextPreviewerConstraint co, String charset, String filePath) throws Exception
	{
		FileManager fm = context.getProxy(FileManager.class);
		try
		{
			if (filePath == null || filePath.trim().equals("") || !fm.exists(filePath) || fm.isDirectory(filePath))
			{
				co.setEnabled(false);
			}
			else
			{
				co.setEnabled(true);
				co.setFilePath(filePath);
				co.setCurrentCharset(charset);
			}
		}
		catch (Exception e)
		{
			context.log().fwarn(Messages.getString("GetStructuredTextDataOperationFactory.warn.preview.filepath", filePath), e);
			co.setEnabled(false);
		}
	}

	public abstract OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception;

	public abstract Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception;

	public abstract void setupParameter(OperationConfigurator configurator, OperationContext context, OperationConfiguration conf) throws Exception;
}
