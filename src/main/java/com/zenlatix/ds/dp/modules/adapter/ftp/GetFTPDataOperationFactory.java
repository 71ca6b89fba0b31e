/*
 * Base factory for the FTP get-data operations: it fixes the metadata, configurator and output
 * definitions, and leaves the groups, tabs, label and base name to subclasses through abstract
 * hooks. The output is an XML document plus three integers, count, directory_count and file_count,
 * the same keys GetFTPDataOperation.execute puts in its result map. A package-private flag decides
 * whether the XML output carries the FTP schema. A second flag, for timeouts, is only stored and
 * returned here.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * GetFTPData の Operation Factory の抽象クラスです。
 */
public abstract class GetFTPDataOperationFactory extends GetDataOperationFactory implements ComponentVariableKey {

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_GET_LABEL = "GET_LABEL";

    /** 設定ダイアログのリテラルキーです. timeout */
    public static final String KEY_TIME_OUT_LABEL = "TIME_OUT_LABEL";

    /** 設定ダイアログのリテラルキーです. force */
    public static final String KEY_ORVER_WRITE_LABEL = "ORVER_WRITE_LABEL";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_DIR_OPTION = "DIR_OPTION";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_TIME_OUT = "TIME_OUT";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_DATE_OPTION = "DATE_OPTION";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_DATA_CONNECTION_MODE = "DATA_CONNECTION_MODE";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_DATA_TYPE = "DATA_TYPE";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_FORCE = "FORCE";

    /** 設定ダイアログのリテラルキーです. */
    public static final String KEY_FORCE_CONDITION = "FORCE_CONDITION";

    /**
     * Defaults to false, so the schema is attached unless a setter turns it on.
     */
    private boolean disableSupportSchema;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean disableTimeoutByResource;

    @Override
    public final OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Starts from the parent's metadata and overrides only the label, base name and
        // schema-edit support; the method is final, so subclasses customise it only through
        // getLabel and getBaseName.
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setLabel(getLabel());
        metaData.setBaseName(getBaseName());
        // The disable flag is passed as is, so disabling the built-in schema turns schema editing
        // on.
        metaData.setEditSchemaSupported(getDisableSupportSchmea());
        return metaData;
    }

    public final OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // The hooks run in a fixed order on one configurator: groups first, then the required tab,
        // then the optional tab.
        addGroup(configurator);
        createRequiredConstraintTab(configurator, conf);
        createOptionalConstraintTab(configurator, conf);
        return configurator;
    }

    public final OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // Outputs are added before the shared error constraint from IOConstraint.
        io.addOutput(createOutputValueConstraints());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    protected final String createSchema() {
        // Returns the static string FTPSchema builds once, holding one empty template of each
        // element and attribute.
        return FTPSchema.getSchema();
    }

    /**
     * グループを追加します.
     *
     * @param configurator {@link OperationConfigurator}
     */
    protected abstract void addGroup(OperationConfigurator configurator);

    /**
     * Required Constraint Tab を作成します.
     *
     * @param configurator {@link OperationConfigurator}
     * @param conf {@link OperationConfiguration}
     */
    protected abstract void createRequiredConstraintTab(OperationConfigurator configurator,
            OperationConfiguration conf);

    /**
     * Optional Constraint Tab を作成します.
     *
     * @param configurator {@link OperationConfigurator}
     * @param conf {@link OperationConfiguration}
     */
    protected abstract void createOptionalConstraintTab(OperationConfigurator configurator,
            OperationConfiguration conf);

    /**
     * ラベルを取得します.
     *
     * @return ラベル
     */
    protected abstract String getLabel();

    /**
     * ベース名を取得します.
     *
     * @return ベース名
     */
    protected abstract String getBaseName();

    /**
     * @return disableSupportSchema
     */
    final boolean getDisableSupportSchmea() {
        return disableSupportSchema;
    }

    /**
     *
     * @param disbleSupportSchema セットする
     */
    final void setDisableSupportSchema(boolean disbleSupportSchema) {
        this.disableSupportSchema = disbleSupportSchema;
    }

    /**
     * @return disableTimeoutByResource
     */
    final boolean isDisableTimeoutByResource() {
        return disableTimeoutByResource;
    }

    /**
     *
     * @param disableTimeoutByResource セットする
     */
    final void setDisableTimeoutByResource(boolean disableTimeoutByResource) {
        this.disableTimeoutByResource = disableTimeoutByResource;
    }

    /**
     * output value constraint を作成して返します.
     *
     * @return OutputValueConstraint
     */
    protected OutputValueConstraint[] createOutputValueConstraints()
    throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // When the flag is set, the XML output has no schema attached.
        if (!disableSupportSchema) {
            output.setSchema(createSchema());
        }
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        // 戻り値拡張
        IntegerOutput directoryCount = new IntegerOutput("directory_count");
        // These names match the directory_count and file_count keys written by
        // GetFTPDataOperation.execute.
        IntegerOutput fileCount = new IntegerOutput("file_count");
        // Order: XML data, then total count, then directories, then files; FTPSchema.ResultCount
        // computes the total as directories plus files, e.g. 3 + 5 = 8.
        return new OutputValueConstraint[] {
                output, count, directoryCount, fileCount
        };
    }
}
