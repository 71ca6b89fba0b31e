/*
 * Builds the put-table-data operation. It registers a supports-update parameter and two table
 * parameters (column names from, target table name), adds the put-table constraints and refreshes
 * for the current resource. It then declares an input and an output and creates the operation
 * directly from the connection, context and configuration.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

public class CompatPutTableDataOperationFactory extends CompatDBTableDataOperationFactory {
    /**
     * Insert-mode codes and a default batch size exposed as public constants.
     */
    public static final int MODE_BATCH_INSERT = 0;
    public static final int MODE_INSERT_SINGLE_LINE = 1;
    public static final int MODE_UPDATE_BEFORE_INSERT = 2;

    public static final int DEFAULT_BATCH_INSERT_SIZE = 500;

    private static final int COLUMN_PRIMARY = 0;
    private static final int COLUMN_NAME = 1;
    private static final int COLUMN_SCHEMA = 2;

    private static final String KEY_NAMECOLUMN = "NAME_COLUMN";
    private static final String KEY_TYPECOLUMN = "TYPE_COLUMN";

    /**
     * CompatPutTableDataOperationFactory
     *
     * @param connectionResourceNameRegex String
     */
    public CompatPutTableDataOperationFactory(String connectionResourceNameRegex) {
        super(connectionResourceNameRegex);
    }

    /**
     * getOperationName
     *
     * @return String
     */
    public String getOperationName() {
        return "put_table_data_compat";
    }

    /**
     * getBaseName
     *
     * @return String
     */
    public String getBaseName() {
        return "put_table_data";
    }

    /**
     * setupParameters
     *
     * @param configurator OperationConfigurator
     * @throws Exception Exception
     */
    protected void setupParameters(OperationConfigurator configurator) throws Exception {
        // Compatible parameters
        configurator.addSimpleParameter(DBCompatPropertyConstraintUtil.createsSupportsUpdateParameter());

        configurator.addTableParameter(DBCompatPropertyConstraintUtil.createColumnNameFromParameter());
        
        configurator.addTableParameter(DBCompatPropertyConstraintUtil.createTargetTableNameParameter());

        // Added after the three parameters above.
        DBCompatPropertyConstraintUtil.addPutTableConstraints(configurator);

        // Called last so the refresh covers the parameters registered above.
        resourceChanged(configurator);
    }

    /**
     * setupIO
     *
     * @param io OperationIO
     * @param conf OperationConfiguration
     * @param context OperationContext
     * @throws Exception Exception
     */
    protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {
        // Input is registered before output, both derived from conf by the operation's static
        // helpers.
        io.addInput(CompatPutTableDataOperation.getInput(conf));
        io.addOutput(CompatPutTableDataOperation.getOutput(conf));
    }

    /**
     * createOperation
     *
     * @param resource Connection
     * @param conf OperationConfiguration
     * @param context OperationContext
     * @return Operation
     * @throws Exception Exception
     */
    protected Operation createOperation(DatabaseConnection resource, OperationConfiguration conf,
            OperationContext context) throws Exception {
        context.log();

        // No settings are applied here; the operation receives conf and reads what it needs
        // itself.
        CompatPutTableDataOperation operation = new CompatPutTableDataOperation(resource, context, conf);

        return operation;
    }
}
