/*
 * Builds the configuration, metadata and output description for a DrSum operation that runs a
 * SELECT query. setupParameters registers the query wizard, the schema table and the action
 * buttons. It then pushes the current CONNECTION value through the observer once, so the controls
 * start in the right enabled state. resourceValueChanged disables the query controls and
 * re-enables them only when the named resource resolves, loading the type choices for the schema
 * table. QueryActionHandler runs the entered SQL to read the result's column names and types into
 * TYPE_TABLE, and createXMLSchema turns those same rows into the output schema used by
 * createOperationIO.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.List;
import java.util.Properties;

public class DrsumExecuteSelectQueryOperationFactory extends DrSumExecuteSQLOperationFactory {
    /**
     * Action key bound to QueryActionHandler in setupParameters and disabled or enabled in
     * resourceValueChanged along with the other query controls.
     */
    static final String KEY_TABLECOLUMN = "KEY_TABLECOLUMN";

    /**
     * Cell positions within each TYPE_TABLE row that QueryActionHandler writes: the display name
     * goes first and the display type second.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_SCHEMA = 1;

    public static final String OPERATION_NAME = "execute_select_query";

    public DrsumExecuteSelectQueryOperationFactory(String connectionResourceNameRegex, Properties props) {
        super(connectionResourceNameRegex, props);
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public String getBaseName() {
        return "exec_select";
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);

        meta.setLabel(Messages.getString("DrsumExecuteSelectQueryOperationFactory.1")); //$NON-NLS-1$
        // Same value that getBaseName returns. Schema editing is switched off here; the output
        // schema is instead derived from TYPE_TABLE in createXMLSchema.
        meta.setBaseName("exec_select");
        meta.setEditSchemaSupported(false);

        return meta;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        return new DrsumExecuteSelectQueryOperation(conf, context, getProperties());
    }

    /**
     * Derives the output XML schema from TYPE_TABLE. Each row adds one column, named by its
     * NAME_COLUMN text, with its TYPE_COLUMN text converted by DBAdapterUtility.convertDSType, so
     * two rows yield two columns in row order. A missing table is a configuration error, while an
     * empty table yields a schema with no columns.
     */
    static String createXMLSchema(OperationConfiguration conf) throws Exception {
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        Configuration.Table table = conf.getTable("TYPE_TABLE");
        if (table == null)
            throw new InvalidPropertyConfigurationException("table name must be set."); //$NON-NLS-1$

        int length = table.getRowCount();
        for (int i = 0; i < length; i++) {
            String columnName = table.getValue(i, "NAME_COLUMN").toString();
            String columnType = table.getValue(i, "TYPE_COLUMN").toString();
            schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
        }

        return schemaGenerator.generateXMLSchema();
    }

    /**
     * Registers the wizard, sort-encoding, viewer, schema-table and column-reading parameters,
     * then binds WIZARD and VIEWER to method-invocation handlers, the column-reading key to
     * QueryActionHandler and REFRESH to its own handler.
     */
    @Override
    protected void setupParameters(OperationConfigurator configurator) {
        configurator.addActionParameter(DrsumUtil.createRefresh(1));

        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForSelect());
        configurator.addSimpleParameter(DrsumUtil.createSortEncodeParamaeter());

        configurator.addActionParameter(DBOperationComponents.createTableViewer());
        configurator.addTableParameter(DBOperationComponents.createSchemaTable(false, false));

        configurator.addActionParameter(DBOperationComponents.createGetTableColumnNameAction(configurator.getConfiguration()));
        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());
        XmlFrameworkConstraints.addTableDataParameter(configurator);

        ResourceObserver resourceObserver = new ResourceObserver();
        configurator.setObserver("CONNECTION", resourceObserver);

        configurator.setActionHandler("WIZARD", new DrSumOperationFactoryImpl.MethodInvocationActionHandler());
        configurator.setActionHandler("VIEWER", new DrSumOperationFactoryImpl.MethodInvocationActionHandler());
        configurator.setActionHandler(KEY_TABLECOLUMN, new QueryActionHandler());
        configurator.setActionHandler("REFRESH", new RefreshActionHandler());

        // Runs the CONNECTION observer once by hand, so the enabled state matches the stored
        // connection before any edit. A failure here is only logged as a warning and does not stop
        // setup.
        try {
            resourceObserver.valueChanged(configurator.getParameter("CONNECTION"), configurator);
        } catch (Exception e) {
            OperationContext context = configurator.getContext();
            context.log().warn(e.getMessage(), e);
        }
    }

    /**
     * Executes the SQL held in WIZARD and copies the result's column descriptions into TYPE_TABLE,
     * one row per column. If the connection name does not resolve, it returns an empty response
     * and updates nothing; an empty query is rejected with IllegalArgumentException.
     */
    class QueryActionHandler implements ParameterActionHandler {
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject ps, Configurator configurator) throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();
            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationConfiguration conf = oc.getConfiguration();
            Resource resource = oc.getContext().getResource(conf.getValue("CONNECTION").toString());
            if (resource == null) {
                return response;
            }

            String sql = conf.getValue("WIZARD").toString();
            if (sql == null || sql.equals("")) { //$NON-NLS-1$
                throw new IllegalArgumentException("query is nothing."); //$NON-NLS-1$
            }

            DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
            DbiConnectionExWrapper con = drsumResource.getDbiConnectionEx();
            DbiPreparedExWrapper statement = null;
            try {
                // Statement and cursor are closed in nested finally blocks, cursor first, so both
                // are released even when reading the description fails.
                statement = con.preparedEx(sql);
                DbiCursorExWrapper cursor = null;
                try {
                    cursor = statement.executeQuery();
                    DWColumnInfoWrapper[] columnInfo = cursor.get_m_oDescription();
                    int colCnt = columnInfo.length;

                    // One row per result column with two cells; a query returning three columns
                    // yields a 3x2 array, which is set as TYPE_TABLE's new values.
                    String[][] newValues = new String[colCnt][2];
                    DrSumColumnObject[] columnObjects = drsumResource.getColumnObjects();

                    for (int i = 0; i < colCnt; i++) {
                        newValues[i][COLUMN_NAME] = columnInfo[i].get_m_sDisplay();
                        // Maps the numeric type code to a display name drawn from the resource's
                        // column objects, the same source resourceValueChanged uses for the
                        // TYPE_COLUMN choices.
                        newValues[i][COLUMN_SCHEMA] = DrSumTypeConverter.getDisplayType(columnObjects, columnInfo[i].get_m_iType());
                    }
                    TableParameter typeTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
                    typeTableParam.setNewValues(newValues);
                    // Only TYPE_TABLE is reported as updated.
                    response.setUpdatedParameterKeys(new String[]{"TYPE_TABLE"});
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } finally {
                if (statement != null)
                    statement.close();
            }
            return response;
        }
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(getOutput(conf));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Output is the query result as XML shaped by the TYPE_TABLE rows, followed by a row-count
     * value and an error-code value.
     */
    private static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        output.setSchema(createXMLSchema(conf));

        return new OutputValueConstraint[]{
                output,
                IOConstraint.createCountOutputConstraint(),
                IOConstraint.createErrorCodeConstraint()
        };
    }

    /**
     * First disables VIEWER, WIZARD, the column-reading action, SORT_ENCODE and REFRESH, adding
     * each key to updateKeyList, so they stay disabled unless a DrSum resource is found under the
     * CONNECTION name. Any failure after that point, including a resource of another type failing
     * the cast, is swallowed, which leaves the controls disabled.
     */
    @Override
    protected void resourceValueChanged(List<String> updateKeyList,
                                        OperationConfigurator configurator) throws Exception {

        OperationConfiguration conf = configurator.getConfiguration();
        ActionParameter tableViewerParam = (ActionParameter) configurator.getParameter("VIEWER");
        ActionConstraint tableViewerConstraint = tableViewerParam.getConstraint();
        tableViewerConstraint.setEnabled(false);
        updateKeyList.add("VIEWER");

        SimpleParameter sqlWizardParam = (SimpleParameter) configurator.getParameter("WIZARD");
        PropertyConstraint sqlWizardConstraint = sqlWizardParam.getConstraint();
        sqlWizardConstraint.setEnabled(false);
        updateKeyList.add("WIZARD");

        ActionParameter refreshSchemaParam = (ActionParameter) configurator.getParameter(KEY_TABLECOLUMN);
        ActionConstraint refreshSchemaConstraint = refreshSchemaParam.getConstraint();
        refreshSchemaConstraint.setEnabled(false);
        updateKeyList.add(KEY_TABLECOLUMN);

        SimpleParameter sortEncodeParam = (SimpleParameter) configurator.getParameter("SORT_ENCODE");
        PropertyConstraint sortEncodeConstraint = sortEncodeParam.getConstraint();
        sortEncodeConstraint.setEnabled(false);
        updateKeyList.add("SORT_ENCODE");

        ActionParameter refreshConnectionParam = (ActionParameter) configurator.getParameter("REFRESH");
        ActionConstraint refreshConnectionConstraint = refreshConnectionParam.getConstraint();
        refreshConnectionConstraint.setEnabled(false);
        updateKeyList.add("REFRESH");

        try {
            String referenceName = conf.getValue("CONNECTION").toString();
            Resource resource = configurator.getContext().getResource(referenceName);
            if (resource == null)
                return;

            DrsumConnectionResource drsumResource = (DrsumConnectionResource) resource;
            TableParameter typeTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE");
            TableColumn column = typeTableParam.getColumn("TYPE_COLUMN");
            DrSumColumnObject[] columnObjects = drsumResource.getColumnObjects();
            // Offers the resource's column types as the choices for TYPE_COLUMN.
            column.getConstraint().setItems(DrsumUtil.translateColumnObjects(columnObjects));

            refreshConnectionConstraint.setEnabled(true);
            tableViewerConstraint.setEnabled(true);
            sqlWizardConstraint.setEnabled(true);
            refreshSchemaConstraint.setEnabled(true);
            // Sort encoding is enabled only when the resource reports support for it; the other
            // four controls are enabled whenever the resource is found.
            sortEncodeConstraint.setEnabled(drsumResource.isSortEncodingSupported());

        } catch (Exception e) {
            // should do nothing.
        }
    }

    /**
     * Accepted table types come from the resource's select-query list.
     */
    @Override
    protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
        return resource.getSupportsTableType4ExecuteSelectQuery();
    }
}
