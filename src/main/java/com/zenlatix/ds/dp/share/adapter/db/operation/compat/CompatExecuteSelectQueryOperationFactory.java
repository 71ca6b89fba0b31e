/*
 * Describes and builds the "execute_select_query_compat" operation. setupParameters registers the
 * SQL wizard, statement XML, table viewer, compat select constraints and table-data parameter. It
 * then wires an observer to CONNECTION and action handlers to WIZARD and VIEWER. setupIO declares
 * the operation's outputs, and createOperation copies the WIZARD query into a new
 * CompatExecuteSelectQueryOperation, rejecting an empty one. QueryActionHandler runs the same
 * query to fill TYPE_TABLE with each column's name and display type.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;

public class CompatExecuteSelectQueryOperationFactory extends CompatDBQueryOperationFactory {
    public CompatExecuteSelectQueryOperationFactory(final String connectionResourceNameRegex) {
        super(connectionResourceNameRegex);
    }

    @Override
    public String getOperationName() {
        return "execute_select_query_compat"; //$NON-NLS-1$
    }

    @Override
    public String getBaseName() {
        return "exec_select"; //$NON-NLS-1$
    }

    @Override
    protected void setupParameters(OperationConfigurator configurator) throws Exception {
        // The parameters are added before the observer and handlers are attached, so the keys
        // those calls refer to already exist.
        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForSelect());
        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());
        configurator.addActionParameter(DBOperationComponents.createTableViewer());
        DBCompatPropertyConstraintUtil.addExecuteSelectCompatConstraints(configurator);
       XmlFrameworkConstraints.addTableDataParameter(configurator);
        
        ParameterObserver resourceObserver = new ResourceObserver();
        configurator.setObserver("CONNECTION", resourceObserver); //$NON-NLS-1$
        configurator.setActionHandler("WIZARD", new MethodInvocationActionHandler()); //$NON-NLS-1$
        configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler()); //$NON-NLS-1$

        //setup initial value;
        resourceObserver.valueChanged(null, configurator);
    }

    @Override
    protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {
        io.addOutput(CompatExecuteSelectQueryOperation.getOutput(conf));
    }

    @Override
    protected Operation createOperation(
            DatabaseConnection resource, OperationConfiguration conf, OperationContext context) throws Exception {
        // The large-data choice is read once here and stays fixed for the life of the created
        // operation.
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
        CompatExecuteSelectQueryOperation op = new CompatExecuteSelectQueryOperation(resource, conf, context,largeData);
        String query = conf.getValue("WIZARD").toString(); //$NON-NLS-1$
        // An empty WIZARD value fails at creation time, before any connection is used.
        if (query.equals("")) { //$NON-NLS-1$
            throw new InvalidPropertyConfigurationException(Messages.getString("CompatExecuteSelectQueryOperationFactory.3")); //$NON-NLS-1$
        }
        op.setQuery(query);
        return op;
    }

    /**
     * Hook applied by QueryActionHandler to the query just before it runs. Here it returns the
     * query unchanged; a subclass can override it to rewrite the query used for column inspection.
     */
    protected String replaceQuery(String query) {
        return query;
    }

    /**
     * Returns the given keys plus WIZARD, VIEWER and KEY_TABLECOLUMN, so keys {"A"} become
     * {"A","WIZARD","VIEWER","KEY_TABLECOLUMN"}. Only the WIZARD and VIEWER constraints get the
     * enabled flag here.
     */
    @Override
    protected String[] enabledResourceComponents(OperationConfigurator configurator,
            OperationConfiguration conf, String[] keys, boolean enabled) throws Exception {
        List keyList = new ArrayList();
        for (String key : keys) {
            keyList.add(key);
        }
        keyList.add("WIZARD"); //$NON-NLS-1$
        keyList.add("VIEWER"); //$NON-NLS-1$
        keyList.add("KEY_TABLECOLUMN"); //$NON-NLS-1$

        SimpleParameter wizard = (SimpleParameter)configurator.getParameter("WIZARD"); //$NON-NLS-1$
        wizard.getConstraint().setEnabled(enabled);
        ActionParameter viewer = (ActionParameter)configurator.getParameter("VIEWER"); //$NON-NLS-1$
        viewer.getConstraint().setEnabled(enabled);
        return (String[]) keyList.toArray(new String[0]);
    }


    /**
     * Runs the wizard query against the selected connection and writes one row per result column
     * into TYPE_TABLE.
     */
    class QueryActionHandler implements ParameterActionHandler {
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();

            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationConfiguration conf = oc.getConfiguration();
            Resource resource = oc.getContext().getResource(conf.getValue("CONNECTION").toString()); //$NON-NLS-1$
            // With no resource for the chosen CONNECTION, an empty response is returned and
            // TYPE_TABLE is left untouched.
            if (resource == null) {
                return response;
            }
            String query = conf.getValue("WIZARD").toString(); //$NON-NLS-1$
            if (query == null || query.equals("")) { //$NON-NLS-1$
                throw new IllegalArgumentException("query is nothing."); //$NON-NLS-1$
            }
            // Unlike the operation's check, this SELECT requirement has no switch to turn it off.
            if (!query.trim().toUpperCase().startsWith("SELECT")) { //$NON-NLS-1$
                throw new IllegalArgumentException("must be SELECT query only."); //$NON-NLS-1$
            }
            DatabaseConnection conn = null;
            DBStatement stmt = null;
            DBResult result = null;
            String[][] newValue = null;
            try {
                // The resource must be a DatabaseConnection; the connection obtained from it is
                // closed in the finally block below.
                conn = ((DatabaseConnection)resource).getConnection();
                stmt = conn.createStatement();
                query = replaceQuery(query);
                result = stmt.executeQuery(query, "sql"); //$NON-NLS-1$
                // If the query yields no result object, newValue stays null, and TYPE_TABLE is set
                // to null.
                if (result != null) {
                    int length = result.getColumnCount();
                    // Result columns are numbered from 1 but array rows from 0. Row i holds the
                    // name and display type of result column i+1; for example, row 0 comes from
                    // getName(1) and getNativeType(1).
                    newValue = new String[length][2];
                    for (int i = 0; i < length; i++) {
                        String columnName = result.getName(i + 1);
                        String typeName = result.getNativeType(i + 1);
                        int jdbcType = result.getJDBCType(i + 1);
                        
                        newValue[i][COLUMN_NAME] = columnName;
                        newValue[i][COLUMN_SCHEMA] = DBAdapterUtility.createDisplayName(typeName, jdbcType);
                    }
                }
            } finally {
                // Resources are closed in reverse order of opening, and each close is skipped if
                // that step never succeeded.
                if (result != null) {
                    result.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            }
            TableParameter typeTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE"); //$NON-NLS-1$
            typeTableParam.setNewValues(newValue);
            // Only TYPE_TABLE is reported as changed, so only that parameter gets refreshed.
            response.setUpdatedParameterKeys(new String[] { "TYPE_TABLE" }); //$NON-NLS-1$;
            return response;
        }
    }

    /**
     * Column positions within each TYPE_TABLE row.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_SCHEMA = 1;

}
