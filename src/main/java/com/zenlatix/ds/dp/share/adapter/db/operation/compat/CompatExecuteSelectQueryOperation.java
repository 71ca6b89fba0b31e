/*
 * Runs one configured SELECT statement on a database connection and turns its result set into XML.
 * execute gets a connection from the base class and checks that the query starts with SELECT,
 * unless SELECT_CONSTRAINT_DISABLED is set. It streams the result through a DBXmlGenerator into an
 * XmlBuilder and returns the built document under "main_data" and the row count under "count". The
 * result, statement and connection are closed in nested finally blocks, innermost first. The query
 * must be supplied through setQuery before execute; the factory's createOperation does this.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterException;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBXmlGenerator;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;

class CompatExecuteSelectQueryOperation extends CompatDBOperation {
    
    /**
     * Declares two outputs in this order: an XML output and a count output.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        return new OutputValueConstraint[] { output, IOConstraint.createCountOutputConstraint() };
    }

    private final OperationConfiguration configuration;
    private final OperationContext context;
    /**
     * Fixed at construction; it selects which kind of XmlBuilder each execute call creates.
     */
    private final boolean largeData;
    /**
     * Set after construction; execute fails through Assert if it is still null or blank.
     */
    private String query;

    protected CompatExecuteSelectQueryOperation(final DatabaseConnection resource,
                                       final OperationConfiguration conf,
                                       final OperationContext context,
                                       boolean largeData) throws Exception {
        super(resource, context);
        this.configuration = conf;
        this.context = context;
        this.largeData = largeData;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String newQuery) {
        query = newQuery;
    }
    
    public Map execute(final Map inputData) throws Exception {
        final Map ret = new HashMap();
        DatabaseConnection con = null;
        try {
            con = getConnection();
            Assert.notNullNorBlank(query, "SQLStatement"); //$NON-NLS-1$
            // The query is trimmed and upper-cased before the check, so "  select * from t"
            // passes, while "WITH x AS (...) SELECT ..." is rejected unless the
            // SELECT_CONSTRAINT_DISABLED option is true.
            if (!Boolean.valueOf(configuration.getValue("SELECT_CONSTRAINT_DISABLED").toBoolean(false)).booleanValue()&&(query.trim().toUpperCase().indexOf("SELECT")!=0)) { //$NON-NLS-1$ //$NON-NLS-2$
                throw new DBAdapterException(Messages.getString("CompatExecuteSelectQueryOperation.2") + query); //$NON-NLS-1$
            }
            boolean ignoreInvalidChar = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(configuration, context);
            // The builder and the generator are created fresh on every call, so separate
            // executions never share XML state.
            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData,ignoreInvalidChar);
            DBXmlGenerator generator = new DBXmlGenerator(builder);
            
            // The names from the COLUMN_NAMES_TO table go to beginConstruction. The generator
            // calls must then run in this order: beginConstruction, startTable, buildStructure,
            // buildData, endTable, endConstruction.
            final Configuration.Table columnNameTable = configuration.getTable("COLUMN_NAMES_TO");
            generator.beginConstruction(con.getType(),
                                        DBCompatPropertyConstraintUtil.getSchemaType(configuration.getValue("SCHEMA_TYPE").toString()),
                                        columnNameTable.toStringArray());
            // The table element takes its name from QUERY_NAME, with "QUERY" passed as the
            // default.
            generator.startTable(configuration.getValue("QUERY_NAME").toString("QUERY"));
            DBStatement statement = null;
            int count = 0;
            try {
                statement = con.createStatement();
                //consider if it needs to set fetch size
                DBResult resultData = null;
                try {
                    log().finest("[SQL]: " + query); //$NON-NLS-1$
                    resultData = statement.executeQuery(query, "sql"); //$NON-NLS-1$
                   // The structure must be built before the data, because both read the same
                   // result object.
                   generator.buildStructure(resultData);
                   generator.buildData(resultData);
                    // The count is parsed from the result's getRowID string, so a non-numeric
                    // value throws NumberFormatException and no map is returned.
                    count = Integer.parseInt(resultData.getRowID());
                } finally {
                    if (resultData != null) {
                        resultData.close();
                        resultData = null;
                    }
                }
            } finally {
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
            }
            // These calls run only after the statement has closed normally; if anything above
            // throws, the document is never finished and nothing is returned.
            generator.endTable();
            generator.endConstruction();
            
            ret.put("count", String.valueOf(count)); //$NON-NLS-1$
            ret.put("main_data", builder.getResult());     //$NON-NLS-1$
        } finally {
            if (con != null) {
                con.close();
                con = null;
            }
        }
        return ret;
    }
}
