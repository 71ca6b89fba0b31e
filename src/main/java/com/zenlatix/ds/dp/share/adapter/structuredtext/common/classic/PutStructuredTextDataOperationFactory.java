/*
 * Builds the settings form for a structured-text write operation. The form holds a write group
 * with charset, newline, overwrite and append, then a file path, a preview action, a transaction
 * parameter, any parameters the subclass adds, and the resource. Observers keep dependent
 * parameters in step: changing the file path or charset refreshes the previewer, and changing the
 * overwrite mode enables or disables the append checkbox. Subclasses supply the operation, its IO
 * description and their extra parameters.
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
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.NewlineMulti;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public abstract class PutStructuredTextDataOperationFactory extends PutDataOperationFactory {

    /**
     * These keys are protected because PutStructuredTextDataOperation.getMode reads the overwrite
     * and append values through them.
     */
    protected static final String KEY_FILE_PATH = "FILE_PATH";
    protected static final String KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";
    protected static final String KEY_CHARSET = "CHARSET";
    protected static final String KEY_NEW_LINE = "NEW_LINE";
    protected static final String KEY_APPEND =  "APPEND";
    private static final String KEY_PREVIEWER = "PREVIEWER";
    private static final String KEY_WRITE_CONFIG_GROUP = "WRITE_CONFIG_GROUP";

    @Override
    public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context) throws Exception {
        // The write group gets charset and newline, then overwrite and append. The file path and
        // previewer are added outside that group.
        final OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addGroup(new ParameterGroup(KEY_WRITE_CONFIG_GROUP, Messages.getString("PutStructuredTextDataOperationFactory.7"))); //$NON-NLS-1$
        configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createEncodeParameter());
        configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createNewLineParameter());

        createOverWriteParameter(configurator);

        configurator.addSimpleParameter(createFilePathParamater());
        // The previewer's starting state comes from the file path and charset already stored in
        // the configuration.
        configurator.addActionParameter(createPreviewerParameter(conf, context));
        SupportsTXConstraint.addSupportsTXParameter(configurator);

        // The subclass hook runs after the common parameters and before the resource parameter is
        // added.
        setupParameter(configurator, context, conf);

        configurator.addResourceParameter("RESOURCE", PutStructuredTextResourceFactory.createResourceConstraint(conf));
        // The observers look parameters up by key when they fire, so these keys must match the
        // ones used when adding the parameters.
        configurator.setObserver(KEY_FILE_PATH, new FilePathChangeObserver());
        configurator.setObserver(KEY_CHARSET, new CharsetObserver());

        return configurator;
    }

    private SimpleParameter createFilePathParamater() {
        final FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("PutStructuredTextDataOperationFactory.8")); //$NON-NLS-1$
        constraint.setShortcut("p"); //$NON-NLS-1$
        // Whether the path is required, and its description, come from the DATA_FILE property key
        // rather than being fixed here.
        constraint.setRequired(StructuredTextPropertyKey.DATA_FILE.isRequired());
        constraint.setDescription(StructuredTextPropertyKey.DATA_FILE.getDescription());
        return new SimpleParameter(KEY_FILE_PATH, constraint);
    }

    private ActionParameter createPreviewerParameter(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final TextPreviewerConstraint constraint = new TextPreviewerConstraint();
        constraint.setLabel(Messages.getString("PutStructuredTextDataOperationFactory.10")); //$NON-NLS-1$

        // Values are read as strings from the saved configuration, so a new configuration starts
        // the previewer from whatever those values are.
        final String filePath = conf.getValue(KEY_FILE_PATH).toString();
        final String charset = conf.getValue(KEY_CHARSET).toString();

        setupPreviewerConstraint(context, constraint, charset, filePath);
        return new ActionParameter(KEY_PREVIEWER, constraint);
    }

    private SimpleParameter createEncodeParameter() {
        final CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
        constraint.setLabel(Messages.getString("PutStructuredTextDataOperationFactory.11")); //$NON-NLS-1$
        constraint.setShortcut("E"); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("PutStructuredTextDataOperationFactory.13")); //$NON-NLS-1$

        return new SimpleParameter(PutStructuredTextDataOperationFactory.KEY_CHARSET, constraint);
    }

    private SimpleParameter createNewLineParameter() {
        final NewlineMulti newLine = new NewlineMulti(Messages.getString("PutStructuredTextDataOperationFactory.14"), false, Messages.getString("PutStructuredTextDataOperationFactory.15"), false); //$NON-NLS-1$ //$NON-NLS-2$

        return new SimpleParameter(KEY_NEW_LINE, newLine);
    }

    /**
     * Public and static so other configurators can add the same pair of overwrite and append
     * parameters. It reads the saved overwrite mode to decide whether append starts enabled.
     */
    public static void createOverWriteParameter(final OperationConfigurator configurator) {
        final String mode = configurator.getConfiguration().getValue(KEY_OVER_WRITE_MODE).toString();

        final OverwriteMode overWriteMode = new OverwriteMode(Messages.getString("PutStructuredTextDataOperationFactory.16")); //$NON-NLS-1$
        final CheckBox isAppend = new CheckBox();
        isAppend.setLabel(Messages.getString("PutStructuredTextDataOperationFactory.17")); //$NON-NLS-1$
        isAppend.setShortcut("A"); //$NON-NLS-1$
        isAppend.setIndentDepth(1);
        isAppend.setInitialValue("false"); //$NON-NLS-1$
        // An empty mode, as in a configuration never saved, or "true" enables append. Any other
        // value, for example "false", disables it.
        isAppend.setEnabled(mode.equals("") ? true : "true".equals(mode)); //$NON-NLS-1$ //$NON-NLS-2$
        isAppend.setDescription(Messages.getString("PutStructuredTextDataOperationFactory.22")); //$NON-NLS-1$

        final SimpleParameter overWriteModeParam = new SimpleParameter(PutStructuredTextDataOperationFactory.KEY_OVER_WRITE_MODE, overWriteMode);
        final SimpleParameter isAppendParam = new SimpleParameter(PutStructuredTextDataOperationFactory.KEY_APPEND, isAppend);

        configurator.addSimpleParameter(PutStructuredTextDataOperationFactory.KEY_WRITE_CONFIG_GROUP, overWriteModeParam);
        configurator.addSimpleParameter(PutStructuredTextDataOperationFactory.KEY_WRITE_CONFIG_GROUP, isAppendParam);

        // Keeps the append checkbox usable only while overwrite is "true". Disabling it does not
        // clear its value, but getMode ignores APPEND whenever overwrite is off.
        configurator.setObserver(PutStructuredTextDataOperationFactory.KEY_OVER_WRITE_MODE, new ParameterObserver() {

            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                // The local name shadows the outer overWriteModeParam, which is why the hiding
                // warning is suppressed.
                @SuppressWarnings("hiding")
                final SimpleParameter overWriteModeParam = (SimpleParameter)parameter;
                final String currentValue = overWriteModeParam.getCurrentValue();

                final SimpleParameter appendParam = (SimpleParameter)configurator.getParameter(PutStructuredTextDataOperationFactory.KEY_APPEND);

                if("true".equals(currentValue)){ //$NON-NLS-1$
                    appendParam.getConstraint().setEnabled(true);
                }
                else{
                    appendParam.getConstraint().setEnabled(false);
                }
                // Names the parameter whose state this observer changed.
                return new String[] { KEY_APPEND };
            }
        });
    }

    /**
     * The listener to change file param.
     */
    private class FilePathChangeObserver implements ParameterObserver {

        /**
         * Recomputes the previewer for the new path. It uses the platform's default charset name
         * when no charset parameter is present.
         */
        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
            final SimpleParameter filePathParam = (SimpleParameter) parameter;
            final String filePath = filePathParam.getCurrentValue();

            final OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
            final ActionParameter previewerParam = (ActionParameter)configurator.getParameter(KEY_PREVIEWER);
            final TextPreviewerConstraint co = (TextPreviewerConstraint)previewerParam.getConstraint();

            final SimpleParameter charsetParam = (SimpleParameter)configurator.getParameter(KEY_CHARSET);
            String charset = CharsetUtil.getDefaultCharsetName();

            if(charsetParam != null){
                charset = charsetParam.getCurrentValue();
            }

            final OperationContext context = opConfigurator.getContext();
            setupPreviewerConstraint(context, co, charset, filePath);

            // Reports the previewer as the parameter this observer updated.
            return new String[] { KEY_PREVIEWER };
        }
    }

    /**
     * The listener to change encode param.
     */
    private class CharsetObserver implements ParameterObserver {

        /**
         * Only passes the new charset to the previewer. It does not recheck the file, so the
         * enabled state stays as the last path check left it.
         */
        public String[] valueChanged(final ParameterObject parameter, final Configurator configurator) throws Exception {
            final String currentCharset = ((SimpleParameter) parameter).getCurrentValue();
            final ActionParameter previewerParam = (ActionParameter)configurator.getParameter(KEY_PREVIEWER);
            final TextPreviewerConstraint co = (TextPreviewerConstraint)previewerParam.getConstraint();
            co.setCurrentCharset(currentCharset);

            return new String[] { KEY_PREVIEWER };
        }
    }

    private void setupPreviewerConstraint(final OperationContext context, final TextPreviewerConstraint co, final String charset,
                                          final String filePath) throws Exception {

        final FileManager fm = context.getProxy(FileManager.class);

        try {
            // The previewer is enabled only for a non-null, non-blank path that exists and is not
            // a directory. For example, "  " or a folder path disables it.
            if(filePath != null && (!filePath.trim().equals("")) && fm.exists(filePath) && (!fm.isDirectory(filePath))){ //$NON-NLS-1$
                co.setEnabled(true);
                co.setFilePath(filePath);
                co.setCurrentCharset(charset);
            } else {
                co.setEnabled(false);
            }
        }
        catch (final Exception e) {
            // A failure while checking the path is logged as a warning and disables the previewer
            // instead of stopping form setup.
            context.log().fwarn(Messages.getString("PutStructuredTextDataOperationFactory.warn.preview.filepath", filePath), e); //$NON-NLS-1$
            co.setEnabled(false);
        }
    }

    /**
     * Subclasses describe the operation's inputs and outputs.
     */
    @Override
    public abstract OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception;

    /**
     * Subclasses build the actual write operation from the same configuration and context.
     */
    @Override
    public abstract Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception;

    /**
     * Configure parameters for put operation.
     * @param configurator
     * @param context
     * @param conf
     * @throws Exception
     */
    public abstract void setupParameter(OperationConfigurator configurator, OperationContext context, OperationConfiguration conf) throws Exception;
}
