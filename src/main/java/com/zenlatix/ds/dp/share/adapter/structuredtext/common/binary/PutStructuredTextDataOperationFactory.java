/*
 * Builds the configuration screen for writing structured text: a write-settings group with
 * charset, newline, overwrite and append options, plus a file path, a text previewer and a
 * transaction-support option, after which subclasses add their own parameters through
 * setupParameter. Observers link the parameters while they are edited: changing the path re-checks
 * the file and re-targets the previewer, changing the charset updates the previewer's charset, and
 * toggling overwrite mode enables or disables append. The previewer is enabled only when the path
 * names an existing file that the context's FileManager reports is not a directory. Subclasses
 * supply the operation and its IO.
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
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.NewlineMulti;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

/**
 * {@link PutDataOperationFactory} for Structured Text
 */
public abstract class PutStructuredTextDataOperationFactory extends
    PutDataOperationFactory {

  /**
   * key to put parameter
   */
  public static final String KEY_FILE_PATH = "FILE_PATH";

  /**
   * key to put parameter
   */
  public static final String KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";

  /**
   * key to put parameter
   */
  public static final String KEY_CHARSET = "CHARSET";

  /**
   * key to put parameter
   */
  public static final String KEY_NEW_LINE = "NEW_LINE";

  /**
   * key to read parameter
   */
  public static final String KEY_APPEND = "APPEND";

  /**
   * Key of the previewer action parameter, shared by createPreviewerParameter and the two
   * observers that look it up.
   */
  private static final String KEY_PREVIEWER = "PREVIEWER";

  /**
   * Key of the group holding the charset, newline, overwrite and append parameters.
   */
  private static final String KEY_WRITE_CONFIG_GROUP = "WRITE_CONFIG_GROUP";

  /**
   * Order matters: the group is added before parameters are placed in it, and the previewer is
   * registered before the path and charset observers, which fetch it by KEY_PREVIEWER when they
   * fire. Subclass parameters from setupParameter come after the base ones, and the path and
   * charset observers are attached after that; the overwrite observer is attached earlier, inside
   * createOverWriteParameter.
   */
  @Override
  public OperationConfigurator createOperationConfigurator(
      OperationConfiguration conf, OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf,
        context);
    configurator.addGroup(new ParameterGroup(KEY_WRITE_CONFIG_GROUP,
        Messages.getString(
            "PutStructuredTextDataOperationFactory.7"))); //$NON-NLS-1$
    configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP,
        createCharsetParameter());
    configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP,
        createNewLineParameter());
    createOverWriteParameter(configurator);
    configurator.addSimpleParameter(createFilePathParameter());
    configurator.addActionParameter(createPreviewerParameter(conf, context));
    // for TX support
    SupportsTXConstraint.addSupportsTXParameter(configurator);
    this.setupParameter(configurator, context, conf);
    configurator.setObserver(KEY_FILE_PATH, new FilePathChangeObserver());
    configurator.setObserver(KEY_CHARSET, new CharsetObserver());
    return configurator;
  }

  /**
   * create {@link SimpleParameter} for file path.
   * 
   * @return file path parameter.
   */
  public SimpleParameter createFilePathParameter() {
    FileInputFillin constraint = new FileInputFillin();
    constraint.setLabel(Messages.getString(
        "PutStructuredTextDataOperationFactory.8")); //$NON-NLS-1$
    constraint.setShortcut("P");  //$NON-NLS-1$
    // Required flag and description come from the DATA_FILE property key rather than from the
    // message bundle.
    constraint.setRequired(StructuredTextPropertyKey.DATA_FILE.isRequired());
    constraint
        .setDescription(StructuredTextPropertyKey.DATA_FILE.getDescription());
    return new SimpleParameter(KEY_FILE_PATH, constraint);
  }

  /**
   * Sets the previewer's first state from the saved path and charset, so a stored existing file
   * can be previewed as soon as the screen opens; FilePathChangeObserver reruns the same setup on
   * later edits.
   */
  private ActionParameter createPreviewerParameter(OperationConfiguration conf,
      OperationContext context) throws Exception {
    TextPreviewerConstraint constraint = new TextPreviewerConstraint();
    constraint.setLabel(Messages.getString(
        "PutStructuredTextDataOperationFactory.10")); //$NON-NLS-1$
    String filePath = conf.getValue(KEY_FILE_PATH).toString();
    String charset = conf.getValue(KEY_CHARSET).toString();
    setupPreviewerConstraint(context, constraint, charset, filePath);
    return new ActionParameter(KEY_PREVIEWER, constraint);
  }

  private SimpleParameter createCharsetParameter() {
    CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
    constraint.setLabel(Messages.getString(
        "PutStructuredTextDataOperationFactory.11")); //$NON-NLS-1$
    constraint.setShortcut("E");  //$NON-NLS-1$
    constraint.setDescription(Messages.getString(
        "PutStructuredTextDataOperationFactory.13")); //$NON-NLS-1$
    return new SimpleParameter(KEY_CHARSET, constraint);
  }

  private SimpleParameter createNewLineParameter() {
    NewlineMulti newLine = new NewlineMulti(
        Messages.getString("PutStructuredTextDataOperationFactory.14"), false, //$NON-NLS-1$
        Messages.getString("PutStructuredTextDataOperationFactory.15"), true); //$NON-NLS-1$
    return new SimpleParameter(KEY_NEW_LINE, newLine);
  }

  /**
   * Adds the overwrite checkbox and an indented append checkbox to the write-settings group, and
   * wires an observer so append is editable only while overwrite is checked.
   */
  private void createOverWriteParameter(OperationConfigurator configurator) {
    String enabled = configurator.getConfiguration()
        .getValue(KEY_OVER_WRITE_MODE).toString();
    CheckBox overWriteEnabled = new CheckBox();
    overWriteEnabled.setLabel(Messages.getString(
        "PutStructuredTextDataOperationFactory.16")); //$NON-NLS-1$
    
    overWriteEnabled.setShortcut("W");
    overWriteEnabled.setInitialValue("true"); //$NON-NLS-1$
    overWriteEnabled.setDescription(Messages.getString(
        "PutStructuredTextDataOperationFactory.19")); //$NON-NLS-1$

    CheckBox isAppend = new CheckBox();
    isAppend.setLabel(
        Messages.getString("PutStructuredTextDataOperationFactory.20")); //$NON-NLS-1$
    isAppend.setShortcut("A");
    isAppend.setIndentDepth(1);
    isAppend.setInitialValue("false"); //$NON-NLS-1$
    // Append starts enabled when the stored overwrite value is empty, which matches the overwrite
    // box's initial "true", or when it is exactly "true"; "false" or "TRUE" disable it because the
    // comparison is case-sensitive.
    isAppend.setEnabled("".equals(enabled) ? true : "true".equals(enabled)); //$NON-NLS-1$ //$NON-NLS-2$
    isAppend.setDescription(Messages.getString(
        "PutStructuredTextDataOperationFactory.25")); //$NON-NLS-1$

    SimpleParameter overWriteEnabledParam = new SimpleParameter(
        KEY_OVER_WRITE_MODE, overWriteEnabled);
    SimpleParameter isAppendParam = new SimpleParameter(KEY_APPEND, isAppend);

    configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP,
        overWriteEnabledParam);
    configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, isAppendParam);

    // Only the append constraint's enabled state changes, not the append value; the returned key
    // names the parameter whose constraint changed.
    configurator.setObserver(KEY_OVER_WRITE_MODE, new ParameterObserver() {

      @Override
      public String[] valueChanged(ParameterObject parameter,
          Configurator configurator) throws Exception {
        SimpleParameter overWriteEnabledParam = (SimpleParameter) parameter;
        String currentValue = overWriteEnabledParam.getCurrentValue();

        SimpleParameter appendParam = (SimpleParameter) configurator
            .getParameter(KEY_APPEND);
        if ("true".equals(currentValue)) { //$NON-NLS-1$
          appendParam.getConstraint().setEnabled(true);
        } else {
          appendParam.getConstraint().setEnabled(false);
        }

        return new String[] { KEY_APPEND };
      }

    });

  }

  /**
   * Re-evaluates the previewer whenever the file path changes, reusing the current charset for the
   * new file.
   */
  private class FilePathChangeObserver implements ParameterObserver {

    public String[] valueChanged(ParameterObject parameter,
        Configurator configurator) throws Exception {
      SimpleParameter filePathParam = (SimpleParameter) parameter;
      String filePath = filePathParam.getCurrentValue();

      // The cast gives access to the OperationContext, whose FileManager is used to test the new
      // path.
      OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
      ActionParameter previewerParam = (ActionParameter) configurator
          .getParameter(PutStructuredTextDataOperationFactory.KEY_PREVIEWER);
      TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam
          .getConstraint();

      SimpleParameter charsetParam = (SimpleParameter) configurator
          .getParameter(PutStructuredTextDataOperationFactory.KEY_CHARSET);
      // Falls back to CharsetUtil's default charset name when the configurator has no charset
      // parameter.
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
   * Only pushes the new charset into the previewer; unlike the path observer it does not re-check
   * the file or change whether the previewer is enabled.
   */
  private class CharsetObserver implements ParameterObserver {

    public String[] valueChanged(ParameterObject parameter,
        Configurator configurator) throws Exception {
      SimpleParameter simpleParameter = (SimpleParameter) parameter;
      String currentCharset = simpleParameter.getCurrentValue();
      ActionParameter previewerParam = (ActionParameter) configurator
          .getParameter(KEY_PREVIEWER);
      TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam
          .getConstraint();
      co.setCurrentCharset(currentCharset);
      return new String[] { KEY_PREVIEWER };
    }

  }

  /**
   * Enables the previewer, with filePath and the given charset, only when the path is non-blank,
   * exists and is not a directory; otherwise it disables it. Short-circuit evaluation means a path
   * of "   " disables it without consulting the FileManager. An exception thrown inside the try is
   * logged as a warning naming the path and also leaves the previewer disabled instead of
   * propagating.
   */
  private void setupPreviewerConstraint(OperationContext context,
      TextPreviewerConstraint co, String charset, String filePath)
      throws Exception {
    FileManager fm = context.getProxy(FileManager.class);
    try {
      if (filePath != null && !filePath.trim().equals("")  //$NON-NLS-1$
          && fm.exists(filePath) && !fm.isDirectory(filePath)) {
        co.setEnabled(true);
        co.setFilePath(filePath);
        co.setCurrentCharset(charset);
      } else {
        co.setEnabled(false);
      }
    } catch (Exception e) {
      context.log().fwarn(Messages.getString(
          "PutStructuredTextDataOperationFactory.warn.preview.filepath", //$NON-NLS-1$
          filePath), e);
      co.setEnabled(false);
    }
  }

  /**
   * Hook that createOperationConfigurator calls after the base parameters are registered, so
   * implementations can look them up or add more before the path and charset observers are
   * attached.
   */
  public abstract void setupParameter(OperationConfigurator configurator,
      OperationContext context, OperationConfiguration conf) throws Exception;

  public abstract OperationIO createOperationIO(OperationConfiguration conf,
      OperationContext context) throws Exception;

  public abstract Operation createOperation(OperationConfiguration conf,
      OperationContext context) throws Exception;

}
