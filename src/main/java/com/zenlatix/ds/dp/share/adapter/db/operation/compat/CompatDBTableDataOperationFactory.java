/*
 * Factory base for operations on one chosen table: besides the connection it adds a table-name
 * parameter and a table-viewer action, enabled or disabled together after each connection change.
 * A connection change runs resourceChanged in the parent, which fills the table choices and then
 * calls the enabledResourceComponents override here; viewer actions go through
 * MethodInvocationActionHandler. TableNameObserver reads a chosen table's structure into the type
 * table parameter.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;

public abstract class CompatDBTableDataOperationFactory extends CompatDBOperationFactory {
    protected CompatDBTableDataOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}
    
    /**
     * Both parameters are registered before their observer and handler are bound, so
     * enabledResourceComponents can later find them by key.
     */
    protected void setupParameters(OperationConfigurator configurator) throws Exception {
        configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
        configurator.addActionParameter(DBOperationComponents.createTableViewer());
        configurator.setObserver(KEY_CONNECTION, new ResourceObserver());
        configurator.setActionHandler(KEY_VIEWER, new MethodInvocationActionHandler());
    }
    
	/**
	 * Returns the given keys plus TABLE_NAME and VIEWER, so the parent's single TABLE_NAME yields
	 * TABLE_NAME, TABLE_NAME, VIEWER, duplicates kept. Both parameters get the same enabled flag
	 * and are expected to exist with these types.
	 */
	protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf, String[] keys, boolean enabled) throws Exception {
		List<String> keyList = new ArrayList<String>();
		for (String key : keys) {
			keyList.add(key);
		}
		keyList.add(KEY_TABLE_NAME);
		keyList.add(KEY_VIEWER);
		((SimpleParameter)configurator.getParameter(KEY_TABLE_NAME)).getConstraint().setEnabled(enabled);
		((ActionParameter)(Object)configurator.getParameter(KEY_VIEWER)).getConstraint().setEnabled(enabled);
		return keyList.toArray(new String[0]);
	}
	
    /**
     * Fills the type table with one row per column of the chosen table: column name and a display
     * name built from its native and JDBC types. Returns TYPE_TABLE as the refreshed key, or
     * nothing when no table is chosen or the resource is not a DatabaseConnection.
     */
    class TableNameObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            OperationConfiguration conf = ((OperationConfigurator) configurator)
                    .getConfiguration();
            TableParameter columnsTableParam = (TableParameter) (Object) configurator
                    .getParameter(KEY_TYPETABLE);
            String tableName = conf.getValue(KEY_TABLE_NAME).toString("");
            OperationContext context = ((OperationConfigurator) configurator).getContext();
            Resource resource = context.getResource(conf.getValue(CompatDBTableDataOperationFactory.KEY_CONNECTION).toString());
            Assert.notNull(columnsTableParam, "columnsTableParam"); //$NON-NLS-1$
            if (tableName == null || tableName.equals("")) { //$NON-NLS-1$
                return new String[] {};
            }

            if (resource == null || !(resource instanceof DatabaseConnection)) {
                return new String[] {};
            }
            // Connection, statement and result each sit in their own try block, so they are closed
            // in reverse order of opening even when an inner step throws.
            DatabaseConnection con = null;
            try {
                con = ((DatabaseConnection) resource).getConnection();
                DBStatement statement = null;
                try {
                    statement = con.createStatement();
                    DBResult result = null;
                    try {
                        result = statement.retrieveTableStructure(tableName);
                        String[][] newValues = new String[result.getColumnCount()][2];
                        // Column indexes are 1-based, so array row i - 1 holds column i; for a
                        // three-column table rows 0 to 2 are filled.
                        for (int i = 1; i <= newValues.length; i++) {
                            newValues[i - 1][0] = result.getName(i);
                            newValues[i - 1][1] = DBAdapterUtility.createDisplayName(result.getNativeType(i), result
                                    .getJDBCType(i));
                        }
                        columnsTableParam.setNewValues(newValues);
                    } finally {
                        if (result != null) {
                            result.close();
                        }
                    }
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
            } finally {
            	if (con != null) {
            		con.close();
            	}
            }
            return new String[] { KEY_TYPETABLE };
        }
    }
}
