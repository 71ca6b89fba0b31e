/*
 * Builds the "execute update" database operation and its editor parameters. setupParameters
 * registers the query wizard, statement XML, viewer, target table and in-parameter table, then
 * wires observers and action handlers to them. createOperation turns a saved configuration into a
 * CompatExecuteUpdateQueryOperation with a query, one column per TYPE_TABLE row, and an insert
 * mode and size. The mode and size come from properties loaded for the context, and may then be
 * overridden: statement mode when there are no rows, single mode when the connection rejects
 * batching for a column. QueryObserver counts '?' placeholders in the wizard query to toggle
 * TARGET_TABLE and resize IN_PARAMETERS_TABLE.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CompatExecuteUpdateQueryOperationFactory extends CompatDBQueryOperationFactory
{
    /**
     * Insert-mode codes, compared against the integer parsed from execUpdate.batchInsertMode;
     * MODE_BATCH is also the fallback when the properties cannot be read.
     */
    public static final int MODE_BATCH = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_STATEMENT = 2;
    public static final int MODE_INPARAM_STATEMENT = 3;
    /**
     * Used only in the fallback path when reading the properties throws; a merely missing
     * execUpdate.batchInsertSize key yields 0 instead.
     */
    public static final int DEFAULT_BATCH_SIZE = 500;

    public CompatExecuteUpdateQueryOperationFactory(String connectionResourceNameRegex)
    {
        super(connectionResourceNameRegex);
    }

    public String getOperationName()
    {
        return "execute_update_query_compat";
    }

    public String getBaseName()
    {
        return "exec_update";
    }

    protected void setupParameters(OperationConfigurator configurator) throws Exception
    {
        // Query
        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForUpdate(true));
        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());

        // Viewer
        configurator.addActionParameter(DBOperationComponents.createTableViewer());

        // Target Table
        configurator.addSimpleParameter(DBCompatPropertyConstraintUtil.createTargetTableParameter(configurator));

        // In Parameter Table
        configurator.addTableParameter(DBCompatPropertyConstraintUtil.createInParameter());

        DBCompatPropertyConstraintUtil.addExecuteUpdateConstraints(configurator);

        // One observer instance is attached to CONNECTION and also invoked directly at the end of
        // setup.
        ParameterObserver resourceObserver = new CompatDBOperationFactory.ResourceObserver();
        configurator.setObserver("CONNECTION", resourceObserver);

        configurator
                .setObserver("WIZARD", new QueryObserver());
        // WIZARD and VIEWER each get their own handler instance of the same type.
        configurator.setActionHandler("WIZARD",
                new CompatDBOperationFactory.MethodInvocationActionHandler());
        configurator.setActionHandler("VIEWER",
                new CompatDBOperationFactory.MethodInvocationActionHandler());

        // Invoked once with a null parameter so the components that depend on the connection get
        // their initial state during setup, without waiting for a user change.
        resourceObserver.valueChanged(null, configurator);
    }

    /**
     * Both constraints are derived from conf by static helpers on the operation class; output is
     * registered before input.
     */
    protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context)
            throws Exception
    {
        // Output
        io.addOutput(CompatExecuteUpdateQueryOperation.getOutput(conf));

        // Input
        io.addInput(CompatExecuteUpdateQueryOperation.getInput(conf));
    }

    protected Operation createOperation(DatabaseConnection resource,
            OperationConfiguration conf,
            OperationContext context) throws Exception
    {
        // log出力用変数
        LoggingContext log = context.log();

        CompatExecuteUpdateQueryOperation op = new CompatExecuteUpdateQueryOperation(resource,
                conf, context);

        // Query
        String query = conf.getValue("WIZARD").toString();
        // When SQL_STATEMENT_FLAG is true, the WIZARD text is neither validated nor passed to op.
        if(!conf.getValue("SQL_STATEMENT_FLAG").toBoolean())
        {
            // Only an exactly empty query is rejected; a whitespace-only query passes this check.
            if (query.equals(""))
            {
                throw new InvalidPropertyConfigurationException(Messages.getString("CompatExecuteUpdateQueryOperationFactory.3")); //$NON-NLS-1$
            }
            op.setQuery(query);
        }

        // Each TYPE_TABLE row becomes one ColumnObject named by its NAME_COLUMN value; zero rows
        // gives an empty array and forces statement mode further down.
        Configuration.Table table = conf.getTable("TYPE_TABLE");
        int rowCount = table.getRowCount();

        ColumnObject[] nativeColumns = null;

        // ColumnObjectsの生成
        ColumnObject[] columns = new ColumnObject[rowCount];
        for (int i = 0; i < rowCount; i++)
        {
            String paramName = table.getValue(i, "NAME_COLUMN")
                    .toString();
            String typeName = table.getValue(i, "TYPE_COLUMN").toString();

            columns[i] = new ColumnObject();
            columns[i].setName(paramName);
            if (nativeColumns != null)
            {
                columns[i].setJDBCType(TypeConverter.toJDBCType(nativeColumns, typeName));
            }
        }
        try
        {
            // Missing keys default to "0", which is MODE_BATCH with size 0. Only an exception
            // switches to MODE_BATCH with 500. Example: batchInsertMode="abc" makes parseInt throw
            // before either setter runs. If the mode parses but the size fails, the catch
            // overwrites the already-set mode with MODE_BATCH.
            Properties props = loadProperties(context);
            String batchInsertMode = props
                    .getProperty("execUpdate.batchInsertMode");
            batchInsertMode = (batchInsertMode == null) ? "0" : batchInsertMode; //$NON-NLS-1$
            String batchInsertSize = props
                    .getProperty("execUpdate.batchInsertSize");
            batchInsertSize = (batchInsertSize == null) ? "0" : batchInsertSize; //$NON-NLS-1$
            op.setInsertMode(Integer.parseInt(batchInsertMode));
            op.setInsertSize(Integer.parseInt(batchInsertSize));
        }
        catch (Exception e)
        {
            op.setInsertMode(MODE_BATCH);
            op.setInsertSize(DEFAULT_BATCH_SIZE);
            log.warn("failed read adapter.properties", e); //$NON-NLS-1$
        }

        // Runs after the properties step, so with no type rows statement mode wins over any
        // configured mode.
        if (rowCount == 0)
        {
            op.setInsertMode(MODE_STATEMENT);
        }

        op.setColumns(columns);

        // Checked after setColumns. The first column for which the connection's batch-support
        // action returns false drops the mode to MODE_SINGLE and ends the scan; if every column
        // passes, batch mode stays.
        if (op.getInsertMode() == MODE_BATCH)
        {
            // executeBatch()メソッドがサポートされているかを調べる
            for (ColumnObject column : columns)
            {
                if (!resource.getActionHolder().getIsBatchSupportedForAction()
                        .run(column.getJdbcType(), column.getNativeType()))
                {
                    op.setInsertMode(MODE_SINGLE);
                    break;
                }
            }
        }

        // Logs the final values, after the property fallback and the row-count and batch-support
        // overrides.
        if (log.isDebugEnabled())
        {
            log.debug("InsertMode:" + op.getInsertMode()); //$NON-NLS-1$
            log.debug("InsertSize:" + op.getInsertSize()); //$NON-NLS-1$
        }

        return op;
    }

    /*
     * WIZARD、VIEWERの使用可否を設定します.
     */
    protected String[] enabledResourceComponents(OperationConfigurator configurator,
            OperationConfiguration conf, String[] keys, boolean enabled) throws Exception
    {
        // Returns the incoming keys followed by WIZARD, VIEWER and KEY_TABLECOLUMN, with no check
        // for duplicates. Only WIZARD and VIEWER have their enabled flag set here.
        List<String> keyList = new ArrayList<String>();
        for (String key : keys)
        {
            keyList.add(key);
        }

        keyList.add("WIZARD");
        keyList.add("VIEWER");
        keyList.add("KEY_TABLECOLUMN");

        // WIZARDの使用可否
        SimpleParameter wizard = (SimpleParameter) configurator
                .getParameter("WIZARD");
        wizard.getConstraint().setEnabled(enabled);

        // VIEWERの使用可否
        ActionParameter viewer = (ActionParameter) (Object) configurator
                .getParameter("VIEWER");
        viewer.getConstraint().setEnabled(enabled);

        return keyList.toArray(new String[0]);
    }

    /**
     * Reacts to WIZARD edits by deriving the placeholder count from the query and updating the two
     * parameters that depend on it.
     */
    protected static class QueryObserver implements ParameterObserver
    {
        public QueryObserver()
        {
            // Do nothing
        }

        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
        {
            // The query is read from the changed parameter's configuration, not from the
            // configurator.
            OperationConfiguration conf = (OperationConfiguration) parameter.getConfiguration();
            String query = conf.getValue("WIZARD").toString();
            int hatenaCount = getInParameterCount(query, 0);

            SimpleParameter targetTable = (SimpleParameter) configurator
                    .getParameter("TARGET_TABLE");
            // Zero placeholders makes TARGET_TABLE disabled and optional; one or more makes it
            // enabled and required.
            if ((hatenaCount == 0) || (hatenaCount <= 0))
            {
                targetTable.getConstraint().setEnabled(false);
                targetTable.getConstraint().setRequired(false);
            }
            else
            {
                targetTable.getConstraint().setEnabled(true);
                targetTable.getConstraint().setRequired(true);
            }

            TableParameter inParamTable = (TableParameter) (Object) configurator
                    .getParameter("IN_PARAMETERS_TABLE");
            // The rows being edited are resized to exactly one row per placeholder before being
            // set back.
            String[][] currentValues = inParamTable.getCurrentValues();

            // 現在編集中のテーブルと、要求された表の件数をあわせる
            inParamTable.setNewValues(createValue(hatenaCount, currentValues));
            // Names the two parameters this observer modified.
            return new String[] { "TARGET_TABLE",
                    "IN_PARAMETERS_TABLE" };
        }

        /**
         * Counts every '?' recursively, each call continuing after the first match; marks inside
         * string literals count as well. Example: "a=? and b=?" gives 2. A trailing '?' is counted
         * and then recursion stops because index+1 equals the length. Null or blank input returns
         * the passed count unchanged.
         */
        private int getInParameterCount(String sqlStatement, int count)
        {
            if (sqlStatement != null && (!sqlStatement.trim().equals("")))
            {
                int index = sqlStatement.indexOf("?");
                if (index != -1)
                {
                    count++;
                    if (index + 1 < sqlStatement.length())
                    {
                        sqlStatement = sqlStatement.substring(index + 1);
                        return getInParameterCount(sqlStatement, count);
                    }
                }
            }
            return count;
        }

        /**
         * Keeps existing rows in order and pads with one-cell empty rows or truncates from the
         * end. Example: 1 current row and count 3 gives that row plus two {""} rows; 3 rows and
         * count 1 keeps only the first.
         */
        private String[][] createValue(int count, String[][] currentValues)
        {
            List<String[]> rowList = new ArrayList<String[]>();
            int diffRow = count - currentValues.length;
            if (diffRow > 0)
            {
                for (String[] row : currentValues)
                {
                    rowList.add(row);
                }
                for (int i = 0; i < diffRow; i++)
                {
                    String[] row =
                    { "" }; //$NON-NLS-1$
                    rowList.add(row);
                }
            }
            else if (diffRow < 0)
            {
                int j = 0;
                for (String[] row : currentValues)
                {
                    if (j < count)
                    {
                        rowList.add(row);
                        j++;
                    }
                }
            }
            else
            {
                for (String[] row : currentValues)
                {
                    rowList.add(row);
                }
            }
            return rowList.toArray(new String[0][0]);
        }
    }
}
