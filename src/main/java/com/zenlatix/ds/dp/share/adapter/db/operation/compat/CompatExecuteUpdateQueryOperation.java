/*
 * Runs data-changing SQL in one of two modes, chosen once from SQL_STATEMENT_FLAG in the
 * constructor. In statement mode, each non-blank row of SQL_STATEMENTS_TABLE runs as a plain
 * update and the affected-row counts are summed. In prepared mode, the single configured query is
 * prepared once. It is then executed for each record of the XML passed under "main_data", with
 * parameters bound by matching IN_PARAMETERS_TABLE names to column names. Both modes return the
 * total as a string under "count". Prepared mode needs setQuery to be called before execute.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterException;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBXmlHelperHandler;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class CompatExecuteUpdateQueryOperation extends CompatDBOperation {

    /**
     * Declares a single XML input, which prepared mode reads under "main_data".
     */
    static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception{
        XMLInput input = IOConstraint.createXmlInputConstraint();
        return new InputValueConstraint[] { input };
    }
    
    static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        return new OutputValueConstraint[] { output, IOConstraint.createCountOutputConstraint() };
    }

    private final OperationConfiguration configuration;
    /**
     * Matches "?{" up to the nearest following "}", non-greedily; in "a=?{id} and b=?{x}" it finds
     * "?{id}" and "?{x}" as two separate matches.
     */
    private static final Pattern pattern = Pattern.compile("\\?\\{.*?\\}"); //$NON-NLS-1$

    private final OperationContext context;
    private final DatabaseConnection resource;
    /**
     * True selects statement mode and false selects prepared mode; the value never changes after
     * construction.
     */
    private final boolean putmode;
    private ColumnObject[] columns;
    private String query;
    /**
     * Kept as a field so the anonymous row handler can add to it; it is reset at the start of each
     * prepared run.
     */
    private int updateCount = 0;
    private int insertSize = 10;
    private int insertMode = 0;

    protected CompatExecuteUpdateQueryOperation(final DatabaseConnection resource,
            final OperationConfiguration configuration,
            final OperationContext context) throws Exception {
        super(resource, context);
        Assert.notNull(context, "context");     //$NON-NLS-1$
        Assert.notNull(configuration, "configuration"); //$NON-NLS-1$
        this.context = context;
        this.resource = resource;
        this.configuration = configuration;
        // Read with no fallback argument, unlike the SELECT_CONSTRAINT_DISABLED lookup in the
        // select operation.
        this.putmode = configuration.getValue("SQL_STATEMENT_FLAG").toBoolean(); //$NON-NLS-1$
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String newQuery) {
        query = newQuery;
    }

    public ColumnObject[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnObject[] newColumns) {
        columns = newColumns;
    }

    public int getInsertSize() {
        return insertSize;
    }

    public void setInsertSize(int newBatchInsertSize) {
        insertSize = newBatchInsertSize;
    }

    public int getInsertMode() {
        return insertMode;
    }

    public void setInsertMode(int newMode) {
        insertMode = newMode;
    }

    /**
     * Dispatches on the mode fixed in the constructor; the two paths share no state.
     */
    public Map execute(final Map inputData) throws Exception {
        if (putmode) {
            return getSQLStatementData(inputData);
        } else {
            return getPreparedStatementData(inputData);
        }
    }

    /**
     * Runs each configured SQL text in table order on one statement and sums the update counts.
     */
    private Map getSQLStatementData(final Map inputData) throws Exception {
        OperationContext context = getContext();
        final Configuration.Table sqlstatementTable = configuration.getTable("SQL_STATEMENTS_TABLE");
        int sqlcount = 0;
        // A missing table is treated as zero rows, which leads to the DBAdapterException below.
        if(sqlstatementTable != null){
        	sqlcount = sqlstatementTable.getRowCount();
        }
        
        String[] sqls = new String[sqlcount];
        for (int i = 0; i < sqlcount; i++) {
            // Only the first column of each row is used as the SQL text.
            sqls[i] = sqlstatementTable.getValue(i,0).toString();
        }
        // The check counts rows, not non-blank ones, so a table with only blank rows passes and
        // returns a count of "0".
        if (sqls.length == 0) {
            throw new DBAdapterException("No SQL Statement is found. Can not proceed.");
        }

        DBStatement statement = null;
        int totalExecuteCnt = 0;
        int rowCnt = 0;
        try {
            // One statement is reused for every SQL text. If any one fails, the exception
            // propagates after the earlier ones have already run, and no total is returned.
            statement = getConnection().createStatement();
            for (int i = 0; i < sqls.length; i++) {
                context.log().finest(
                        "[SQL(" + (i + 1) + "]: " + sqls[i]); //$NON-NLS-1$ //$NON-NLS-2$
                // The text is logged before this check, so blank rows still appear in the trace.
                if (sqls[i]==null || sqls[i].trim().equalsIgnoreCase("")) {
                    continue;
                }
                
                rowCnt = statement.executeUpdate(sqls[i]);
                // For example, three statements affecting 2, 0 and 5 rows give a count of "7".
                totalExecuteCnt += rowCnt;
                
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        Map ret = new HashMap();
        ret.put("count", String.valueOf(totalExecuteCnt)); //$NON-NLS-1$
        return ret;

    }

    /**
     * Prepares the query once and executes it for every input row, binding parameters through the
     * XML parser callbacks.
     */
    private Map getPreparedStatementData(final Map inputData)
            throws Exception {
        
        OperationContext context = getContext();
        Assert.notNullNorBlank(query, "query"); //$NON-NLS-1$
        Assert.notNull(inputData, "inputData"); //$NON-NLS-1$
        DatabaseConnection con = getConnection();
        Object data = inputData.get("main_data");
        XmlParser xmlParser = DataParserFactory.newXmlParser(data);

        DBPreparedStatement statement = null;
        try {
            statement = con.prepareStatement(query);
            // The statement is copied into a final local so the anonymous handler can capture it.
            final DBPreparedStatement preparedStatement = statement;
            final Configuration.Table inparametersTable = configuration.getTable("IN_PARAMETERS_TABLE");
            int inparamSize = 0;
            if(inparametersTable != null){
            	inparamSize = inparametersTable.getRowCount();
            }
            // The parameter names are kept in table order; name i binds to placeholder i+1.
            final String[] inParameters = new String[inparamSize];
            for(int i=0;i<inparamSize;i++){
                inParameters[i] = inparametersTable.getValue(i,0).toString();
            }

            // This reset keeps a second execute call from adding to the previous total.
            updateCount = 0;
            XmlParserHelper helper = new XmlParserHelper(new DBXmlHelperHandler(configuration.getValue("TARGET_TABLE").toString(),
                    null, new DBXmlHelperHandler.DataHandler() {

                // Computed on the first row only and reused afterwards, so later rows are assumed
                // to keep the same column order.
                private int[] columnIndices = null;

                public void setDBType(String dbType) throws Exception {
                    preparedStatement.setDBTypeForParam(dbType);
                }

                public void setTableName(String tableName) throws Exception {
                    if(context.log().isDebugEnabled()){
                        context.log().dev( "in ExecutePreparedStatement operation, tablename:" + tableName);
                    }
                }

                public void row(long rowNumber,
                        DBXmlHelperHandler.Column[] columns) throws Exception {

                    // Each name is matched case-insensitively to the first column with that name.
                    // For example, parameters ["ID","NAME"] against columns [name, id, age] give
                    // [1, 0]. A name with no matching column logs a warning and maps to -1.
                    if (columnIndices == null) {
                        columnIndices = new int[inParameters.length];
                        for(int i=0, length=inParameters.length; i<length; i++){
                            boolean get = false;
                            for(int j=0, colLength=columns.length; j<colLength; j++){
                                if(inParameters[i].equalsIgnoreCase(columns[j].getName())){
                                    columnIndices[i] = j;
                                    get = true;
                                    break;
                                }
                            }
                            if(!get){
                                context.log().fwarn(
                                    Messages.getString("execute.prepared.statement.param.not.set",String.valueOf(i+1), inParameters[i])
                                );
                                columnIndices[i] = -1;
                            }

                        }
                    }
                    int length = columnIndices.length;
                    for(int i=0; i<length; i++){
                        // Entries of -1 are skipped, so no value is bound for that placeholder in
                        // any row.
                        if(columnIndices[i] >= 0){
                            try{
                                preparedStatement.setParam(rowNumber, i + 1,
                                        columns[columnIndices[i]].getSQLType(),
                                        columns[columnIndices[i]].getNativeType(),
                                        columns[columnIndices[i]].getValue());
                            }catch(Exception e){
                                // The failing row number is logged and the exception is rethrown,
                                // which ends the parse and the whole run.
                                context.log().warn(Messages.getString("execute.prepared.statement.set.param.failed.in.the.row", String.valueOf(rowNumber)));
                                throw e;
                            }
                        }
                           
                    }
                    // Each input row runs as its own executeUpdate call; there is no batching,
                    // which matches supportsBatch returning false.
                    int ret = preparedStatement.executeUpdate();
                    if(context.log().isDebugEnabled()){
                        context.log().debug(Messages.getString("execute.prepared.statement.updated", String.valueOf(ret)));
                    }
                    // Clearing after every row keeps values bound for one row from remaining set
                    // for the next.
                    preparedStatement.clearParameters();
                    updateCount += ret;

                }

                public void endTable() throws Exception {}

                // These callbacks report that batching is off: no batch start row (-1) and an
                // insert count of 0. Only getUpdateCount exposes real progress.
                public boolean supportsBatch() {
                    return false;
                }

                public int getBatchStartRowIndex() {
                    return -1;
                }

                public int getUpdateCount() {
                    return updateCount;
                }
                
                public int getInsertCount(){
                    return 0;
                }
                
                

            },(String[][])null));
            // Parsing drives the handler above; the statement is executed once inside each row
            // callback.
            xmlParser.parse(helper);
            context.log().info(Messages.getString("execute.prepared.statement.updated.in.total", String.valueOf(updateCount)));
            
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        // The total is logged and returned as a string, as in statement mode.
        log().info(updateCount + Messages.getString("CompatExecuteUpdateQueryOperation.10")); //$NON-NLS-1$
        Map ret = new HashMap();
        ret.put("count", String.valueOf(updateCount)); //$NON-NLS-1$
        return ret;
    }

}
