/*
 * Defines the "put_table_data" operation, which writes rows into a database table, and builds both
 * its configuration page and its runtime object. setupParameters registers the page's parameters,
 * observers and action handlers. It then runs the change handlers once, so enabled and visible
 * states match the stored values before any edit. Observers rerun those same handlers when the
 * table name, the update flag or a mode changes. getNewValues turns the table's structure and
 * unique keys into rows of the four-column schema table. createOperation reads the saved
 * configuration, validates the table name, schema rows and batch size, builds the column objects
 * and picks the final write mode.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TableBrowserConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration.Table;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Properties;

public class PutTableDataOperationFactory extends DBTableDataOperationFactory {

    /**
     * Write mode codes stored in KEY_INSERT_MODE and KEY_UPDATE_MODE. Codes 0 and 1 apply when
     * updates are off and 2 to 4 when they are on. createOperation stores whichever one applies
     * through setInsertMode.
     */
    public static final int MODE_BATCH_INSERT = 0;
    public static final int MODE_INSERT_SINGLE_LINE = 1;
    public static final int MODE_UPDATE_BEFORE_INSERT = 2;
    public static final int MODE_INSERT_BEFORE_UPDATE = 3;
    public static final int MODE_BATCH_UPDATE_BEFORE_INSERT = 4;

    /**
     * Batch size used when the parameter is blank or the chosen mode does not batch, and also the
     * page's initial value for that parameter.
     */
    public static final int DEFAULT_BATCH_INSERT_SIZE = 1000;
    public static final String OPERATION_NAME = "put_table_data"; //$NON-NLS-1$

    /**
     * Indexes into each row that getNewValues builds: selected flag, key flag, column name and
     * display type, in that order.
     */
    private static final int COLUMN_SELECTED = 0;
    private static final int COLUMN_PRIMARY = 1;
    private static final int COLUMN_NAME = 2;
    private static final int COLUMN_SCHEMA = 3;
    /**
     * Key of the update flag, followed by the schema table's column keys read by
     * createSchemaColumnObjects, createXMLSchema and isSchemaColumn.
     */
    private static final String KEY_SUPPORTSUPDATE = "KEY_SUPPORTSUPDATE"; //$NON-NLS-1$
    private static final String KEY_KEYCOLUMN = "KEY_COLUMN"; //$NON-NLS-1$
    private static final String KEY_NAMECOLUMN = "NAME_COLUMN"; //$NON-NLS-1$
    private static final String KEY_TARGETCOLUMN = "TARGET_COLUMN"; //$NON-NLS-1$
    private static final String KEY_TYPECOLUMN = "TYPE_COLUMN"; //$NON-NLS-1$
    /**
     * Update modes offered unless withUpdateModeKeys assigns another array; that setter stores the
     * caller's array reference itself.
     */
    private static final int[] DEFAULT_UPDATE_MODES = { MODE_UPDATE_BEFORE_INSERT, MODE_INSERT_BEFORE_UPDATE,
        MODE_BATCH_UPDATE_BEFORE_INSERT };

    private int defaultInsertMode = MODE_BATCH_INSERT;
    private int defaultUpdateMode = MODE_UPDATE_BEFORE_INSERT;
    private boolean insertModeParameterEnabled = false;
    private int[] updateModeKeys = DEFAULT_UPDATE_MODES;
    /**
     * Timeout default handed to createQueryTimeoutParameters; it is zero unless
     * withDefaultQueryTimeoutSec sets another value.
     */
    private OptionalInt defaultQueryTimeoutSec = OptionalInt.of(0);
    private boolean queryTimeoutParameterEnabled = true;

    /**
     * Delegates with a null context and with the table name parameter enabled.
     */
    public PutTableDataOperationFactory(String connectionResourceNameRegex) {
        this(connectionResourceNameRegex, null, true);
    }

    public PutTableDataOperationFactory(String connectionResourceNameRegex, DataProcessingModuleContext context) {
        this(connectionResourceNameRegex, context, true);
    }

    public PutTableDataOperationFactory(String connectionResourceNameRegex, DataProcessingModuleContext context,
            boolean tableNameParameterEnabled) {
        super(connectionResourceNameRegex, tableNameParameterEnabled, context);
    }

    /**
     * The fluent setters return this for chaining. setupParameters reads these fields when it
     * builds the page, so a setter called afterwards leaves that page's defaults and options
     * unchanged.
     */
    public PutTableDataOperationFactory withDefaultInsertMode(int defaultInsertMode) {
        this.defaultInsertMode = defaultInsertMode;
        return this;
    }

    public PutTableDataOperationFactory withDefaultUpdateMode(int defaultUpdateMode) {
        this.defaultUpdateMode = defaultUpdateMode;
        return this;
    }

    public PutTableDataOperationFactory withInsertModeParameterEnabled(boolean insertModeParameterEnabled) {
        this.insertModeParameterEnabled = insertModeParameterEnabled;
        return this;
    }

    public PutTableDataOperationFactory withUpdateModeKeys(int[] updateModeKeys) {
        this.updateModeKeys = updateModeKeys;
        return this;
    }

    public PutTableDataOperationFactory withQueryTimeoutParameterEnabled(boolean queryTimeoutParameterEnabled) {
        this.queryTimeoutParameterEnabled = queryTimeoutParameterEnabled;
        return this;
    }

    /**
     * After this call the default is always present, holding the given number of seconds.
     */
    public PutTableDataOperationFactory withDefaultQueryTimeoutSec(int defaultQueryTimeoutSec) {
        this.defaultQueryTimeoutSec = OptionalInt.of(defaultQueryTimeoutSec);
        return this;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
    public String getBaseName() {
        return OPERATION_NAME;
    }

    @Override
    protected void setupParameters(OperationConfigurator configurator) throws Exception {
        configurator.addActionParameter(DBOperationComponents.createTableBrowser(configurator, true));
        // Add TableNames
        configurator.addSimpleParameter(DBOperationComponents.createTableNamesParameter());
        // TABLE_NAME_ESCAPE is only added here; createOperation reads it with false as the
        // fallback, so a page without it never escapes the name.
        if (isTableNameParameterEnabled()) {
            configurator.addSimpleParameter(DBOperationComponents.createTableNameEscapeParameter());
            configurator.setObserver("TABLE_NAME_ESCAPE", new TableNameEscapeObserver()); //$NON-NLS-1$
        }
        // Add VerifyParameter
        configurator.addSimpleParameter(DBOperationComponents.createTargetColumnVerifyParameter(Messages
                .getString("PutTableDataOperationFactory.error.msg.no.target.columns.selected"))); //$NON-NLS-1$

        configurator.addSimpleParameter(DBOperationComponents.createSupportsUpdate());

        TableParameter schemaTableParam = DBOperationComponents.createPutTableSchemaTable();
        configurator.addTableParameter(schemaTableParam);

        ActionParameter refreshSchemaParameter = DBOperationComponents.createRefreshSchemaActionParameter();
        configurator.addActionParameter(refreshSchemaParameter);

        // Add Group Key
        configurator.addGroup(new ParameterGroup(GROUP_KEY_WRITE_OPTION,
                Messages.getString("put.table.data.write.option.group"))); //$NON-NLS-1$
        // The insert mode parameter is optional. When it is absent, createOperation and
        // batchModeChanged read KEY_INSERT_MODE with defaultInsertMode as the fallback.
        if (isInsertModeParameterEnabled()) {
            configurator.addParameter(GROUP_KEY_WRITE_OPTION, DBOperationComponents.createInsertModeParameter(defaultInsertMode));
            configurator.setObserver("KEY_INSERT_MODE", new InsertModeObserver()); //$NON-NLS-1$
        }
        configurator.addParameter(GROUP_KEY_WRITE_OPTION, DBOperationComponents.createUpdateModeParameter(
                defaultUpdateMode, updateModeKeys));
        configurator.addParameter(GROUP_KEY_WRITE_OPTION,
                DBOperationComponents.createBatchSizeParameter(String.valueOf(DEFAULT_BATCH_INSERT_SIZE)));

        // Add QueryTimeout
        if(queryTimeoutParameterEnabled) {
            // The timeout parameters join the write option group, and createOperation reads them
            // back only under this same flag.
            DBOperationComponents.createQueryTimeoutParameters(configurator, GROUP_KEY_WRITE_OPTION, defaultQueryTimeoutSec);
        }

        // Observers
        configurator.setObserver("CONNECTION", new ResourceObserver()); //$NON-NLS-1$
        configurator.setObserver("TABLE_NAME", new TableNameObserver()); //$NON-NLS-1$

        configurator.setObserver(KEY_SUPPORTSUPDATE, new SupportsUpdateObserver());
        configurator.setObserver("KEY_UPDATE_MODE", new UpdateModeObserber()); //$NON-NLS-1$

        // Action Handlers
        configurator.setActionHandler("VIEWER", new MethodInvocationActionHandler()); //$NON-NLS-1$
        configurator.setActionHandler("KEY_SCHEMA_REFRESH", new RefreshSchemaActionHndler()); //$NON-NLS-1$

        // for Initialize page
        resourceChanged(configurator);
        supportsUpdateChanged(configurator);
        batchModeChanged(configurator);

        // The refresh action starts enabled only when refreshSchema returns rows;
        // TableNameObserver repeats this check on every table name change.
        String[][] newValues = this.refreshSchema(configurator);
        boolean refresh = newValues != null;
        refreshSchemaParameter.getConstraint().setEnabled(refresh);
    }

    private boolean isInsertModeParameterEnabled() {
        return insertModeParameterEnabled;
    }

    @Override
    protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context) throws Exception {
        // PutTableDataOperation derives the input and output descriptions from the configuration,
        // and an error constraint is then attached to the IO.
        io.addInput(PutTableDataOperation.getInput(conf));
        io.addOutput(PutTableDataOperation.getOutput(conf));
        IOConstraint.addErrorConstraint(io);
    }

    @Override
    protected Operation createOperation(DBResource resource, OperationConfiguration conf, OperationContext context)
            throws Exception {
        String tableName = conf.getValue("TABLE_NAME").toString(); //$NON-NLS-1$

        boolean escape = conf.getValue("TABLE_NAME_ESCAPE").toBoolean(false); //$NON-NLS-1$

        // An empty table name or a schema table with no rows stops creation with a configuration
        // error before any column lookup on the resource.
        if (tableName.equals("")) { //$NON-NLS-1$
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("put.table.data.table.name.not.defined")); //$NON-NLS-1$
        }

        Table table = conf.getTable("TYPE_TABLE"); //$NON-NLS-1$
        if (table.getRowCount() == 0) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("put.table.data.column.count.must.greater.than.zero")); //$NON-NLS-1$
        }
        LoggingContext log = context.log();
        // When no component properties exist, default.type.varchar stays false for the type
        // conversion.
        Properties props = getComponentProperties(context);
        boolean supportsUpdate = conf.getValue(KEY_SUPPORTSUPDATE).toBoolean();
        int insertMode = conf.getValue("KEY_INSERT_MODE").toInt(defaultInsertMode); //$NON-NLS-1$
        int updateMode = conf.getValue("KEY_UPDATE_MODE").toInt(defaultUpdateMode); //$NON-NLS-1$

        // The batch size is validated before the batch-support fallback below, so an invalid size
        // fails even when the mode is later downgraded.
        int batchSize = getBatchSize(conf, supportsUpdate, insertMode, updateMode);
        boolean defaultTypeVarchar = false;
        if (props != null) {
            defaultTypeVarchar = Boolean.parseBoolean(props.getProperty("default.type.varchar", //$NON-NLS-1$
                    Boolean.FALSE.toString()));
        }

        PutTableDataOperation op = new PutTableDataOperation(resource, context);
        ColumnObject[] schemaColumns = createSchemaColumnObjects(resource, table, defaultTypeVarchar, supportsUpdate);
        op.setColumns(schemaColumns);
        op.setTableName(tableName);
        op.setTableNameEscape(escape);
        op.setInsertMode(insertMode);
        op.setInsertSize(batchSize);
        op.setSupportsUpdate(supportsUpdate);

        // Worked trace: with updates off, insert mode 0 and any column whose JDBC type the
        // resource rejects for batching, the mode becomes 1. With updates on, the update mode
        // replaces the insert mode entirely: 4 drops to 2 when batching is unsupported, and 2 or 3
        // pass through unchanged.
        boolean isBatchSuppotedFor = isBatchSupported(resource, schemaColumns);
        if (op.getInsertMode() == MODE_BATCH_INSERT) {
            if (!isBatchSuppotedFor) {
                op.setInsertMode(MODE_INSERT_SINGLE_LINE);
            }
        }

        if (supportsUpdate) {
            if (updateMode == MODE_BATCH_UPDATE_BEFORE_INSERT) {
                if (!isBatchSuppotedFor) {
                    updateMode = MODE_UPDATE_BEFORE_INSERT;
                }
            }
            op.setInsertMode(updateMode);
        }

        // The batch size is logged only for the two batch modes, the only ones for which
        // getBatchSize reads the parameter.
        if (log.isDebugEnabled()) {
            log.debug("InsertMode:" + DBOperationComponents.getInsertModeDisplayString(op.getInsertMode())); //$NON-NLS-1$
            if (op.getInsertMode() == MODE_BATCH_INSERT || op.getInsertMode() == MODE_BATCH_UPDATE_BEFORE_INSERT) {
                log.debug("BatchSize:" + op.getInsertSize()); //$NON-NLS-1$
            }
        }

        // The operation keeps its own timeout default unless the timeout parameters were placed on
        // the page.
        if(queryTimeoutParameterEnabled) {
            op.setQueryTimeoutSec(DBOperationComponents.getQueryTimeoutSec(conf));
        }

        return op;
    }

    /**
     * Returns the parsed KEY_BATCH_INSERT_SIZE only in a batch mode; otherwise, or when the text
     * is blank, it returns 1000. For example "500" yields 500, while "abc", "0", "-5" or a number
     * beyond int range all throw the same configuration error.
     */
    private int getBatchSize(OperationConfiguration conf, boolean supportsUpdate, int insertMode, int updateMode)
            throws InvalidPropertyConfigurationException {

        if (!isBatchMode(supportsUpdate, insertMode, updateMode)) {
            return DEFAULT_BATCH_INSERT_SIZE;
        }
        String batchSizeString = conf.getValue("KEY_BATCH_INSERT_SIZE").toString(); //$NON-NLS-1$
        if (batchSizeString.isEmpty()) {
            return DEFAULT_BATCH_INSERT_SIZE;
        }
        int batchSize = DEFAULT_BATCH_INSERT_SIZE;
        try {
            batchSize = Integer.parseInt(batchSizeString);
        } catch (NumberFormatException e) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("put.table.data.batch.size.invalid")); //$NON-NLS-1$
        }
        if (batchSize <= 0) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("put.table.data.batch.size.invalid")); //$NON-NLS-1$
        }
        return batchSize;
    }

    /**
     * With updates on, only mode 4 counts as batching; with updates off, only mode 0 does. For
     * example, updates off with insert mode 1 gives false.
     */
    private boolean isBatchMode(boolean supportsUpdate, int insertMode, int updateMode) {
        if (supportsUpdate) {
            return updateMode == MODE_BATCH_UPDATE_BEFORE_INSERT;
        } else {
            return insertMode == MODE_BATCH_INSERT;
        }
    }

    /**
     * Builds one column object per row that isSchemaColumn accepts, keeping table order. JDBC and
     * DS types are resolved only when the resource returns native columns; otherwise they stay
     * unset. Throws if no accepted row is a target, for example with updates on and only key rows
     * whose target cell is false.
     */
    private ColumnObject[] createSchemaColumnObjects(DBResource resource, Table table, boolean defaultTypeVarchar,
            boolean supportsUpdate) throws Exception {

        List<ColumnObject> schemaColumnList = new ArrayList<ColumnObject>();
        ColumnObject[] nativeColumns = getColumnObjects(resource);
        boolean targetColumnExists = false;
        for (int i = 0, length = table.getRowCount(); i < length; i++) {
            if (isSchemaColumn(table, i, supportsUpdate)) {

                ColumnObject col = new ColumnObject();
                col.setKey(table.getValue(i, KEY_KEYCOLUMN).toBoolean());
                col.setName(table.getValue(i, KEY_NAMECOLUMN).toString());
                // The target cell is read with true as its fallback, the same way isSchemaColumn
                // reads it.
                col.setTarget(table.getValue(i, KEY_TARGETCOLUMN).toBoolean(true));
                String type = table.getValue(i, KEY_TYPECOLUMN).toString();
                if (nativeColumns != null) {
                    col.setJDBCType(TypeConverter.toJDBCType(nativeColumns, type, defaultTypeVarchar));
                    col.setDsType(TypeConverter.toDSTypeFromName(TypeConverter.toDSNameFromDispName(type)));
                }
                schemaColumnList.add(col);
                if (col.isTarget()) {
                    targetColumnExists = true;
                }
            }
        }
        if (!targetColumnExists) {
            throw new InvalidPropertyConfigurationException(
                    Messages.getString("PutTableDataOperationFactory.error.msg.no.target.columns.selected.on.execute")); //$NON-NLS-1$
        }
        return schemaColumnList.toArray(new ColumnObject[schemaColumnList.size()]);
    }

    /**
     * Asks the resource's batch action about each column's JDBC type and returns false at the
     * first rejection; an empty column array yields true.
     */
    private boolean isBatchSupported(DBResource resource, ColumnObject[] columns) throws Exception {
        for (ColumnObject column : columns) {
            Actions.IsBatchSupportedFor action = resource.getFactory().getIsBatchSupportedForAction();
            if (!action.run(column.getJdbcType(), null)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String[] enabledResourceComponents(OperationConfigurator configurator, OperationConfiguration conf,
            String[] keys, boolean enabled) throws Exception {
        // Extends the superclass's key list with TABLE_NAME and VIEWER and toggles both of these
        // together with the connection-dependent components, so the caller refreshes them as well.
        List<String> keyList = new ArrayList<String>();
        for (String key : keys) {
            keyList.add(key);
        }
        keyList.add("TABLE_NAME"); //$NON-NLS-1$
        keyList.add("VIEWER"); //$NON-NLS-1$

        SimpleParameter tableNames = (SimpleParameter) configurator.getParameter("TABLE_NAME"); //$NON-NLS-1$
        tableNames.getConstraint().setEnabled(enabled);

        ActionParameter viewer = (ActionParameter) configurator.getParameter("VIEWER"); //$NON-NLS-1$
        viewer.getConstraint().setEnabled(enabled);

        return keyList.toArray(new String[0]);
    }

    /**
     * Builds the XML schema from the same rows that isSchemaColumn selects for the operation, so
     * the declared schema and the written columns stay in step. Each display type is converted
     * with DBAdapterUtility.
     */
    static String createXMLSchema(OperationConfiguration conf) throws Exception {
        final TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        Table table = conf.getTable("TYPE_TABLE"); //$NON-NLS-1$
        if (table == null) {
            throw new InvalidPropertyConfigurationException("table name must be set."); //$NON-NLS-1$
        }
        boolean supportsUpdate = conf.getValue(KEY_SUPPORTSUPDATE).toBoolean();
        for (int i = 0, length = table.getRowCount(); i < length; i++) {
            if (isSchemaColumn(table, i, supportsUpdate)) {
                String columnName = table.getValue(i, KEY_NAMECOLUMN).toString();
                String columnType = table.getValue(i, KEY_TYPECOLUMN).toString();
                schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
            }

        }

        return schemaGenerator.generateXMLSchema();
    }

    /**
     * A row whose target cell is true or unset is always used. A row with target false is used
     * only when updates are on and its key flag is true. Example: target false with key true is
     * kept with updates on and dropped with them off.
     */
    static boolean isSchemaColumn(Table table, int rowIndex, boolean supportsUpdate) {
        if (supportsUpdate) {
            return table.getValue(rowIndex, KEY_TARGETCOLUMN).toBoolean(true)
                    || table.getValue(rowIndex, KEY_KEYCOLUMN).toBoolean();
        } else {
            return table.getValue(rowIndex, KEY_TARGETCOLUMN).toBoolean(true);
        }
    }

    /**
     * Produces one row per column of the table structure. The selected flag is always "true"; the
     * key flag is "true" only when the name equals one of the unique key names. Name and display
     * type follow. A SQLException while reading unique keys is logged as a warning and treated as
     * no keys, so every key flag becomes "false".
     */
    @Override
    protected String[][] getNewValues(DBConnection con, String tableName, OperationContext context,
            OperationConfiguration conf) throws Exception {
        DBStatement statement = null;
        try {
            statement = con.createStatement();
            DBResult result = null;
            try {
                // Getting table structure from DB.

                String[] columnNamesWithUniqueKey = null;
                try {
                    columnNamesWithUniqueKey = con.getUniqueKeys(tableName);
                } catch (SQLException e) {
                    columnNamesWithUniqueKey = new String[0];
                    context.log().fwarn("Failed get unique key in " + tableName, e);
                }
                result = statement.retrieveTableStructure(tableName);
                // Each row has four cells, addressed by the COLUMN_* indexes; the result's column
                // accessors are 1-based, hence i + 1.
                String[][] newValues = new String[result.getColumnCount()][4];
                for (int i = 0; i < newValues.length; i++) {

                    newValues[i][COLUMN_SELECTED] = Boolean.toString(true);

                    final String columnName = result.getName(i + 1);

                    String schemaName = DBAdapterUtility
                            .createDisplayName(result.getNativeType(i + 1), result.getJDBCType(i + 1));

                    newValues[i][COLUMN_PRIMARY] = Boolean.toString(false);
                    for (String columnNameWithUniqueKey : columnNamesWithUniqueKey) {
                        if (columnNameWithUniqueKey.equals(columnName)) {
                            newValues[i][COLUMN_PRIMARY] = Boolean.toString(true);
                            break;
                        }
                    }

                    newValues[i][COLUMN_NAME] = columnName;
                    newValues[i][COLUMN_SCHEMA] = schemaName;
                }
                return newValues;
            } finally {
                // The result closes in the inner finally and the statement in the outer one, so
                // both are released even when reading the structure throws.
                if (result != null) {
                    result.close();
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Enables the schema table's key column, and makes it editable, only when updates are on. It
     * shows the insert mode, if present, only when updates are off and the update mode only when
     * they are on. Returns the keys of the parameters whose constraints it changed.
     */
    @SuppressWarnings("boxing")
    private String[] supportsUpdateChanged(Configurator configurator) {
        List<String> updateKeys = new ArrayList<String>();

        OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
        boolean supportsUpdate = conf.getValue(KEY_SUPPORTSUPDATE).toBoolean();

        TableParameter tableParam = (TableParameter) configurator.getParameter("TYPE_TABLE"); //$NON-NLS-1$
        PropertyConstraint keyConstraint = tableParam.getColumn(KEY_KEYCOLUMN).getConstraint();

        keyConstraint.setEnabled(supportsUpdate);
        keyConstraint.setEditable(supportsUpdate);
        updateKeys.add("TYPE_TABLE"); //$NON-NLS-1$

        if (isInsertModeParameterEnabled()) {
            PropertyConstraint insertModeConstratint = ((SimpleParameter) configurator.getParameter("KEY_INSERT_MODE")) //$NON-NLS-1$
                    .getConstraint();
            insertModeConstratint.setVisible(!supportsUpdate && insertModeParameterEnabled);
            updateKeys.add("KEY_INSERT_MODE"); //$NON-NLS-1$
        }

        PropertyConstraint updateMode = ((SimpleParameter) configurator.getParameter("KEY_UPDATE_MODE")) //$NON-NLS-1$
                .getConstraint();
        updateMode.setVisible(supportsUpdate);
        updateKeys.add("KEY_UPDATE_MODE"); //$NON-NLS-1$

        return updateKeys.toArray(new String[updateKeys.size()]);
    }

    /**
     * Enables the batch size field only when it can apply: with updates on, for mode 4 alone; with
     * updates off, for any insert mode other than 1. Modes are read with the configured defaults
     * as fallbacks, and only the batch size key is returned.
     */
    private String[] batchModeChanged(Configurator configurator) {
        OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
        int updateMode = conf.getValue("KEY_UPDATE_MODE").toInt(defaultUpdateMode); //$NON-NLS-1$
        int insertMode = conf.getValue("KEY_INSERT_MODE").toInt(defaultInsertMode); //$NON-NLS-1$
        SimpleParameter batchInsertSize = (SimpleParameter) configurator
                .getParameter("KEY_BATCH_INSERT_SIZE"); //$NON-NLS-1$
        PropertyConstraint constraint = batchInsertSize.getConstraint();
        boolean supportsUpdate = conf.getValue(KEY_SUPPORTSUPDATE).toBoolean();
        if (supportsUpdate) {
            constraint.setEnabled(updateMode == MODE_BATCH_UPDATE_BEFORE_INSERT);
        } else {
            constraint.setEnabled(insertMode != MODE_INSERT_SINGLE_LINE);
        }
        return new String[] { "KEY_BATCH_INSERT_SIZE" }; //$NON-NLS-1$
    }

    /**
     * On a table name change, points the table browser at the new name and reloads the schema rows
     * through refreshSchema. The table contents are replaced only when rows come back; otherwise
     * the old rows stay. The refresh action's enabled state follows the same result, and
     * TYPE_TABLE is in the returned keys only when it was replaced.
     */
    protected class TableNameObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

            SimpleParameter tableNameParam = (SimpleParameter) parameter;

            ActionParameter tableBrowserParameter = (ActionParameter) configurator.getParameter("VIEWER"); //$NON-NLS-1$
            TableBrowserConstraint tableBrowserConstraint = (TableBrowserConstraint) tableBrowserParameter
                    .getConstraint();
            tableBrowserConstraint.setCurrentTableName(tableNameParam.getCurrentValue());

            String[][] newValues = refreshSchema((OperationConfigurator) configurator);
            boolean refresh = newValues != null;

            if (refresh) {
                TableParameter schemaTableParam = (TableParameter) configurator.getParameter("TYPE_TABLE"); //$NON-NLS-1$
                schemaTableParam.setNewValues(newValues);
            }

            ActionParameter refreshSchemaParam = (ActionParameter) configurator.getParameter("KEY_SCHEMA_REFRESH"); //$NON-NLS-1$

            refreshSchemaParam.getConstraint().setEnabled(refresh);

            return refresh ? new String[] { "VIEWER", "TYPE_TABLE", "KEY_SCHEMA_REFRESH" } : new String[] { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    "VIEWER", "KEY_SCHEMA_REFRESH" }; //$NON-NLS-1$ //$NON-NLS-2$

        }
    }

    /**
     * Reapplies the visibility and key column rules whenever the update flag changes.
     */
    protected class SupportsUpdateObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            return supportsUpdateChanged(configurator);
        }
    }

    /**
     * Both mode observers share batchModeChanged, since either mode can decide whether the batch
     * size applies.
     */
    private class InsertModeObserver implements ParameterObserver {
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            return batchModeChanged(configurator);

        }
    }

    private class UpdateModeObserber implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            return batchModeChanged(configurator);

        }
    }

    /**
     * Key of the write option group used throughout setupParameters; as a static constant it is
     * set at class load, before any instance method runs.
     */
    private static final String GROUP_KEY_WRITE_OPTION = "GROUP_KEY_WRITE_OPTION"; //$NON-NLS-1$
}
