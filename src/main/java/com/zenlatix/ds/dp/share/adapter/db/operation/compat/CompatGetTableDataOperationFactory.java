/*
 * Builds the get-table-data operation. It extends the parent's parameters with the compat table
 * constraints and the XML table-data parameter, and declares only an output. createOperation fixes
 * the large-data flag from the configuration and context, and passes a non-empty table name to the
 * operation.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class CompatGetTableDataOperationFactory extends CompatDBTableDataOperationFactory
{
    /**
     * CompatGetTableDataOperationFactory
     * @param connectionResourceNameRegex String
     */
    public CompatGetTableDataOperationFactory(String connectionResourceNameRegex)
    {
        super(connectionResourceNameRegex);
    }

    /**
     * getOperationName
     *
     * @return String
     */
    public String getOperationName()
    {
        return "get_table_data_compat";
    }

    /**
     * getBaseName
     *
     * @return String
     */
    public String getBaseName()
    {
        return "get_table_data";
    }

    /**
     * setupParameters
     *
     * @param configurator OperationConfigurator
     * @throws Exception Exception
     */
    protected void setupParameters(OperationConfigurator configurator) throws Exception
    {
        // Parent parameters are added first, and the compat constraints and the XML option follow
        // them.
        super.setupParameters(configurator);

        DBCompatPropertyConstraintUtil.addGetTableCompatConstraints(configurator);

        XmlFrameworkConstraints.addTableDataParameter(configurator);

        // Called last, after every parameter has been added.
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
    protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context)
            throws Exception
    {
        // No input is registered; the operation takes its settings from the configuration.
        io.addOutput(CompatGetTableDataOperation.getOutput(conf));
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
    protected Operation createOperation(DatabaseConnection resource,
            OperationConfiguration conf,
            OperationContext context) throws Exception

    {
        // Decided once at creation; the operation keeps this value for every execute.
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        CompatGetTableDataOperation op = new CompatGetTableDataOperation(resource, context,
                conf, largeData);
        // テーブル名を設定
        String tableName = conf.getValue("TABLE_NAME")
                .toString();
        // Only the exact empty string is rejected here; execute also rejects a blank name.
        if (tableName.equals(""))
        {
            throw new InvalidPropertyConfigurationException(Messages.getString("CompatGetTableDataOperationFactory.3")); //$NON-NLS-1$
        }
        op.setTableName(tableName);

        return op;
    }
}
