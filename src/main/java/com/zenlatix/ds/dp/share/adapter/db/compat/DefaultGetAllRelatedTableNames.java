package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * The default implementation will find out all the "parent" tables of this table/entity, i.e. the
 * tables referenced by its foreign keys, recursively.
 * 
 * 
 */
public class DefaultGetAllRelatedTableNames implements Actions.GetAllRelatedTableNames {

    protected ArrayList tableList;
    protected Actions.GetForeignKeys getForeignKeysAction;
    protected ResourceConfiguration conf;
    protected Connection con;
    protected ActionHolder holder;
    protected String startingTable;

    /**
     * This is the entry method of this class, it first does several simple checks, then calls the
     * method {@link #lookForAllRelatedTables(String)} to look for all related tables.
     */
    @Override
    public final String[] run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        // Without a foreign-key action there is no way to find relations, so an empty array is
        // returned.
        getForeignKeysAction = holder.getGetForeignKeysAction();
        if (getForeignKeysAction == null) {
            return new String[0];
        }
        // State is kept in fields, so one instance must not run for two tables at the same time.
        tableList = new ArrayList();
        this.conf = conf;
        this.con = con;
        this.holder = holder;
        this.startingTable = tableName;

        // By calling this method, all the tables related to the given tableName will be added into
        // tableList.
        lookForAllRelatedTables(tableName);

        return (String[]) tableList.toArray(new String[0]);
    }

    /**
     * The whole process makes use of recursion. For the given table, every table referenced by its
     * foreign keys (a "parent" table, which holds the primary key of the mapping) is added to the
     * list and then searched for its own parents in turn.
     * 
     * @param tableName
     *            The name of the table to be looked for its related tables.
     * @throws Exception
     */
    protected void lookForAllRelatedTables(String tableName) throws Exception {
        // A parent table that refers back to the given table or to the starting table would lead
        // to an endless recursion, so such tables are skipped.
        ForeignKeys fks = getForeignKeysAction.run(holder, conf, con, tableName);
        // Each parent is added before its own parents, so the result lists nearer tables earlier
        // along each branch.
        while (fks.next()) {
            String pkTableName = fks.getPKTableName();
            // A table already listed is skipped, which stops both cycles and repeated visits.
            if (tableList.contains(pkTableName)) {
                continue;
            }
            // We avoid the scenario described above via checking the parent and the starting tables
            // are the same or not.
            if (!tableName.equalsIgnoreCase(pkTableName) && !startingTable.equalsIgnoreCase(pkTableName)) {
                tableList.add(pkTableName);
                lookForAllRelatedTables(pkTableName);
            }
        }
    }

}
