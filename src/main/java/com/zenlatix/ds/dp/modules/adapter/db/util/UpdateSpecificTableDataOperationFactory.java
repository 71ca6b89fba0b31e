/*
 * Registers the "update_spec_table_data" operation and builds UpdateSpecificTableDataOperation
 * instances. The configurator declares a CONNECTION resource parameter, filtered by a name regex,
 * plus fill-in parameters for the table, status column, reset and executing values, and insert,
 * update and delete monitoring flags. createOperation resolves CONNECTION to a Resource through
 * the context and passes it, with the configuration and the shared adapter properties, to the
 * operation, which reads the other keys itself. Both classes use the same KEY_ constants, so each
 * constant's string is the parameter name in configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * 特定のテーブルに対して、特定カラムを更新する SQL を実行するための Operation のファクトリクラス
 */
public class UpdateSpecificTableDataOperationFactory implements OperationFactory {


    /** オペレーション名 */
    private static final String OPERATION_NAME = "update_spec_table_data";


    /** 対象テーブル名 */
    static final String KEY_TABLE_NAME = "TABLE_NAME";


    /** ステータス値のカラム名 */
    static final String KEY_KEY_COLUMN = "KEY_COLUMN";


    /** リセット時の insert 値 */
    static final String KEY_RESET_STATUS_VALUE_INSERT = "RESET_STATUS_VALUE_INSERT";


    /** リセット時の update 値 */
    static final String KEY_RESET_STATUS_VALUE_UPDATE = "RESET_STATUS_VALUE_UPDATE";


    /** リセット時の delete 値 */
    static final String KEY_RESET_STATUS_VALUE_DELETE = "RESET_STATUS_VALUE_DELETE";


    /** 実行時の insert 値 */
    static final String KEY_EXECUTING_STATUS_VALUE_INSERT = "EXECUTING_STATUS_VALUE_INSERT";


    /** 実行時の update 値 */
    static final String KEY_EXECUTING_STATUS_VALUE_UPDATE = "EXECUTING_STATUS_VALUE_UPDATE";


    /** 実行時の delete 値 */
    static final String KEY_EXECUTING_STATUS_VALUE_DELETE = "EXECUTING_STATUS_VALUE_DELETE";


    /**
     * The operation reads these three flags with toBoolean; each one decides whether that kind's
     * reset update runs.
     */
    static final String KEY_MONITORING_STATUS_INSERT = "MONITORING_STATUS_INSERT";


    static final String KEY_MONITORING_STATUS_UPDATE = "MONITORING_STATUS_UPDATE";


    static final String KEY_MONITORING_STATUS_DELETE = "MONITORING_STATUS_DELETE";


    /**
     * 接続対象となる Resource(コネクション)を判別するための Regex(JavaFormat)
     */
    private final String connectionResourceNameRegex;


    /**
     * アダプタ共通設定を保持するプロパティ
     */
    private final DBUtilAdapterProperties adapterProps;


    /**
     * UpdateSpecificTableDataOperationFactory インスタンスを生成する。
     * 
     * @param connectionResourceNameRegex 接続対象となる Resource(コネクション)を判別するための Regex(JavaFormat)
     * @param adapterProps アダプタ共通設定を保持するプロパティ
     */
    public UpdateSpecificTableDataOperationFactory(String connectionResourceNameRegex,
            DBUtilAdapterProperties adapterProps) {
        // Used only when building the configurator, to limit which resources CONNECTION may name.
        this.connectionResourceNameRegex = connectionResourceNameRegex;
        // The same properties object is handed to every operation this factory creates.
        this.adapterProps = adapterProps;
    }


    /**
     * オペレーション名を返す。
     * 
     * @return update_spec_table_data(String)
     */
    public String getOperationName() {
        return OPERATION_NAME;
    }


    /**
     * このオペレーションに対する Operation を生成する。
     * 
     * @param conf
     * @param context
     * @return UpdateSpecificTableData の Operation
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context)
            throws Exception {
        // CONNECTION パラメータから Resource を取り出す。
        String referenceName = conf.getValue("CONNECTION").toString();
        // The CONNECTION value is a reference name resolved at creation time; the operation's
        // execute accepts only database or Dr.Sum EA resources.
        Resource resource = context.getResource(referenceName);

        // A new operation is built on each call, keeping conf and context for execute to read
        // later.
        return new UpdateSpecificTableDataOperation(resource, conf, context, adapterProps);
    }


    /**
     * パラメータ設定のフレームワークを形成する。
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
            OperationContext context) throws Exception {

        // Parameters are declared in the same order as the operation's getters: target, reset
        // values, executing values, monitoring flags.
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // CONNECTION パラメータを設定
        ResourceConstraint rc = new ResourceConstraint();
        // The regex filters which resources are offered for CONNECTION.
        rc.setResourceNameRegex(this.connectionResourceNameRegex);
        // This name must match the "CONNECTION" key read in createOperation.
        configurator.addResourceParameter(new ResourceParameter("CONNECTION", rc));

        // TABLE_NAME
        configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME, new Fillin()));
        // KEY_COLUMN
        configurator.addSimpleParameter(new SimpleParameter(KEY_KEY_COLUMN, new Fillin()));

        // RESET_STATUS_VALUE_INSERT
        configurator.addSimpleParameter(new SimpleParameter(KEY_RESET_STATUS_VALUE_INSERT,
                new Fillin()));
        // RESET_STATUS_VALUE_UPDATE
        configurator.addSimpleParameter(new SimpleParameter(KEY_RESET_STATUS_VALUE_UPDATE,
                new Fillin()));
        // RESET_STATUS_VALUE_DELETE
        configurator.addSimpleParameter(new SimpleParameter(KEY_RESET_STATUS_VALUE_DELETE,
                new Fillin()));

        // EXECUTING_STATUS_VALUE_INSERT
        configurator.addSimpleParameter(new SimpleParameter(KEY_EXECUTING_STATUS_VALUE_INSERT,
                new Fillin()));
        // EXECUTING_STATUS_VALUE_UPDATE
        configurator.addSimpleParameter(new SimpleParameter(KEY_EXECUTING_STATUS_VALUE_UPDATE,
                new Fillin()));
        // EXECUTING_STATUS_VALUE_DELETE
        configurator.addSimpleParameter(new SimpleParameter(KEY_EXECUTING_STATUS_VALUE_DELETE,
                new Fillin()));

        // MONITORING_STATUS_INSERT
        configurator
                .addSimpleParameter(new SimpleParameter(KEY_MONITORING_STATUS_INSERT, new Fillin()));

        // MONITORING_STATUS_UPDATE
        configurator
                .addSimpleParameter(new SimpleParameter(KEY_MONITORING_STATUS_UPDATE, new Fillin()));

        // MONITORING_STATUS_DELETE
        configurator
                .addSimpleParameter(new SimpleParameter(KEY_MONITORING_STATUS_DELETE, new Fillin()));

        // Every simple parameter is a Fillin, so numeric or boolean format is not enforced here;
        // the operation's DB path parses the status values as integers.
        return configurator;
    }


    /**
     * @return new OperationIO()
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
            throws Exception {
        // A default-constructed OperationIO is returned; the operation ignores its input and
        // returns an empty map.
        return new OperationIO();
    }


    /**
     * OperationMetaData のインスタンスを生成する。
     * 
     * @param context
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Metadata is built from this factory together with the given context.
        return new OperationMetaData(this, context);
    }
}
