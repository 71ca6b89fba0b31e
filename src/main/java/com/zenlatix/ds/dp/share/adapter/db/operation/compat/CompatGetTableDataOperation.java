/*
 * Reads one table, and optionally the tables returned as related to it, and renders them as XML
 * through DBXmlGenerator. execute opens a connection, collects the table names and creates an
 * XmlBuilder with the large-data and invalid-character options. It then writes a header once and,
 * for each table, a structure section, a data section or both, depending on DATA_MODE. The XML
 * goes into the result map under "main_data" and a count under "count"; the connection is closed
 * in a finally block.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBStatement;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBXmlGenerator;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CompatGetTableDataOperation extends CompatDBOperation
{
    /**
     * Read at execute time for TABLE_NAME, REF_MODE, DATA_MODE, SCHEMA_TYPE and COLUMN_NAMES_TO.
     */
    private final OperationConfiguration configuration;
    private final OperationContext context;
    /**
     * Passed to DataBuilderFactory.newXmlBuilder when the builder is created.
     */
    private final boolean largeData;
    /**
     * Set by the factory; execute reads TABLE_NAME from configuration into a local of the same
     * name instead.
     */
    private String tableName;

    /**
     * Declares the XML output first and the count output second.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception
    {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        return new OutputValueConstraint[] { output, IOConstraint.createCountOutputConstraint() };
    }

    /**
     * CompatGetTableDataOperation
     *
     * @param conn Connection
     * @param context OperationContext
     * @param conf OperationConfiguration
     * @param largeData boolean
     * @throws Exception Exception
     */
    protected CompatGetTableDataOperation(DatabaseConnection conn, OperationContext context,
            OperationConfiguration conf, boolean largeData)
            throws Exception
    {
        // Java requires super first, so the null checks follow it; a null conf or context fails at
        // construction rather than at execute.
        super(conn, context);
        Assert.notNull(conf, "configuration"); //$NON-NLS-1$
        Assert.notNull(context, "context"); //$NON-NLS-1$
        configuration = conf;
        this.context = context;
        this.largeData = largeData;
    }

    /**
     * getTableName
     *
     * @return String
     */
    public String getTableName()
    {
        return tableName;
    }

    /**
     * setTableName
     *
     * @param newTableName String
     */
    public void setTableName(String newTableName)
    {
        tableName = newTableName;

    }

    /**
     * execute
     *
     * @param inputData Map
     * @return Map
     * @throws Exception Exception
     */
    @Override
    public Map execute(Map inputData) throws Exception
    {
        Map ret = new HashMap();

        DatabaseConnection conn = null;
        DBStatement statement = null;

        try
        {
            conn = getConnection();
            statement = conn.createStatement();

            // テーブル名
            List tableNames = new ArrayList();
            String tableName = configuration.getValue("TABLE_NAME")
                    .toString();
            // Blank names are rejected here, even though the factory rejects only the exact empty
            // string.
            Assert.notNullNorBlank(tableName, "TableName"); //$NON-NLS-1$
            tableNames.add(tableName);

            // ReferenceMode
            if (!configuration.getValue("REF_MODE")
                    .toString().equals(Messages.getString("CompatGetTableDataOperation.4"))) //$NON-NLS-1$
            {
                // For any REF_MODE other than the message-resource value, the names from
                // getAllRelatedTableNames are appended after the main table, which stays first in
                // the loop.
                String[] related = conn.getAllRelatedTableNames(tableName);
                for (int i = 0; i < related.length; i++)
                {
                    tableNames.add(related[i]);
                }
            }

            boolean ignoreInvalidChar = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(
                    configuration, context);
            XmlBuilder builder = DataBuilderFactory.newXmlBuilder( largeData, ignoreInvalidChar );
            Configuration.Table columnNameTable = configuration.getTable("COLUMN_NAMES_TO");
            DBXmlGenerator generator = new DBXmlGenerator(builder);

            // The header is written once for all tables, using the connection type, the schema
            // type mapped from SCHEMA_TYPE, and the COLUMN_NAMES_TO rows.
            generator.beginConstruction(conn.getType(),
                    DBCompatPropertyConstraintUtil.getSchemaType(configuration.getValue(
                            "SCHEMA_TYPE").toString()), columnNameTable
                            .toStringArray());

            // Assigned only in the structure-only branch, where each table overwrites it, so it
            // ends as the last table's value; the other branches leave it at 0.
            int count = 0;
            for (Iterator i = tableNames.iterator(); i.hasNext();)
            {
                String tempTableName = (String) i.next();
                // The schema prefix is dropped only for the element name; the queries below use
                // the full name.
                generator.startTable(DBAdapterUtility.removeSchemaName(tempTableName));

                // DATA_MODE is matched against two message-resource values: the first gives a real
                // structure with empty data, the second an empty structure with real data, and
                // anything else gives both.
                if (Messages.getString("CompatGetTableDataOperation.6").equals( //$NON-NLS-1$
                        configuration.getValue("DATA_MODE")
                                .toString()))
                {
                    count = buildTableStructureSection(conn, tempTableName, generator);
                    buildEmptyTableDataSection(generator);
                }
                else if (Messages.getString("CompatGetTableDataOperation.7").equals( //$NON-NLS-1$
                        configuration.getValue("DATA_MODE")
                                .toString()))
                {
                    buildEmptyTableStructureSection(generator);
                    buildTableDataSection(conn, tempTableName, generator);
                }
                else
                {
                    buildTableStructureSection(conn, tempTableName, generator);
                    buildTableDataSection(conn, tempTableName, generator);
                }
                generator.endTable();
            }
            // Closes the document before getResult reads it, so the result holds every table.
            generator.endConstruction();
            ret.put("count", String.valueOf(count)); //$NON-NLS-1$
            ret.put("main_data", builder.getResult()); //$NON-NLS-1$
        }
        finally
        {
            // Runs on success and on exceptions alike.
            if (conn != null)
            {
                conn.close();
                conn = null;
            }
        }
        return ret;
    }

    /**
     * Writes an empty structure element so each table keeps the same shape in data-only mode.
     */
    private void buildEmptyTableStructureSection(DBXmlGenerator generator) throws Exception
    {
        generator.startTableStructure();
        generator.endTableStructure();
    }

    private void buildEmptyTableDataSection(DBXmlGenerator generator) throws Exception
    {
        // Passes null instead of a result so the generator writes an empty data section.
        generator.buildData(null);
    }

    /**
     * Writes the columns, then a keys block (primary, foreign, unique), then check constraints,
     * then normal indices only for non-XA connections. Returns the structure result's getRowID
     * parsed as an int; a non-numeric value throws NumberFormatException.
     */
    private int buildTableStructureSection(DatabaseConnection con, String tempTableName,
            DBXmlGenerator generator) throws Exception
    {
        generator.startTableStructure();
        DBStatement statement = null;
        int count = 0;
        try
        {
            statement = con.createStatement();
            DBResult tableStructureResult = null;
            // The inner finally closes the result before the outer one closes the statement; the
            // key and constraint lookups afterwards go through the connection, not this statement.
            try
            {
                tableStructureResult = statement.retrieveTableStructure(tempTableName);
                generator.buildStructureColumns(tableStructureResult);
                count = Integer.parseInt(tableStructureResult.getRowID());
            }
            finally
            {
                if (tableStructureResult != null)
                {
                    tableStructureResult.close();
                    tableStructureResult = null;
                }
            }
        }
        finally
        {
            if (statement != null)
            {
                statement.close();
                statement = null;
            }
        }
        generator.startStructureKeys();
        generator.buildStructurePrimaryKeys(con.getPrimaryKeys(tempTableName));
        generator.buildStructureForeignKeys(con.getForeignKeys(tempTableName));
        generator.buildStructureUniqueKeys(con.getUniqueKeys(tempTableName));
        generator.endStructureKeys();
        generator.buildStructureConstraints(con.getCheckConstraints(tempTableName));
        if (!con.isXAConnection())
        {
            generator.buildStructureIndices(con.getNormalIndices(tempTableName));
        }
        generator.endTableStructure();
        return count;
    }

    /**
     * Uses its own statement for the select and closes the result and then the statement, even
     * when buildData throws.
     */
    private void buildTableDataSection(DatabaseConnection con, String tempTableName,
            DBXmlGenerator generator) throws Exception
    {
        DBStatement statement = null;

        try
        {
            statement = con.createStatement();
            DBResult dataResult = null;
            try
            {
                dataResult = statement.selectTable(tempTableName);
                generator.buildData(dataResult);
            }
            finally
            {
                if (dataResult != null)
                {
                    dataResult.close();
                    dataResult = null;
                }
            }
        }
        finally
        {
            if (statement != null)
            {
                statement.close();
                statement = null;
            }
        }
    }
}
