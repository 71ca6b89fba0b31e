/*
 * Returns the column names of a table's primary key by querying Oracle's USER_CONSTRAINTS and
 * USER_CONS_COLUMNS dictionary views, which cover only objects owned by the connected user. The
 * table name is bound as a parameter, and both the statement and its result set are closed on
 * every path.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class OracleGetUniqueKeysAction extends DefaultGetUniqueKeysAction
{
    /**
     * Constraint type 'P' selects primary key constraints. The database upper-cases the bound
     * name, so "orders" and "ORDERS" match the same table, and rows are joined on constraint name
     * alone.
     */
    private static final String STR_UNIQUE_KEYS_SQL =  "SELECT B.COLUMN_NAME, "
                                                + "A.CONSTRAINT_NAME, "
                                                + "A.STATUS, A.TABLE_NAME "
                                            + "FROM USER_CONSTRAINTS A, USER_CONS_COLUMNS B "
                                            + "WHERE A.CONSTRAINT_TYPE = 'P' "
                                                    + "AND A.TABLE_NAME =UPPER(?)"
                                                    + " AND A.CONSTRAINT_NAME=B.CONSTRAINT_NAME";

    public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
        Assert.notNull(con,"con");
        Assert.notNull(resource, "resource");
        Assert.notNull(conf, "conf");
        Assert.notNullNorBlank(tableName, "tableName");

        PreparedStatement statement= null;
        try{
            statement = con.prepareStatement(STR_UNIQUE_KEYS_SQL);
            statement.setString(1, tableName);
            ResultSet rSet = null;
            try{
                rSet = statement.executeQuery();

                List<String> uniqueKeyColumnNameList = new ArrayList<String>();
                // Names come back in whatever order the query returns them, since there is no
                // ORDER BY, and a table without a primary key yields an empty array.
                while(rSet.next())
                    uniqueKeyColumnNameList.add(rSet.getString("COLUMN_NAME")) ;
                return  uniqueKeyColumnNameList.toArray(new String[0]) ;
            }finally{
                // The nested finally blocks close the result set before its statement.
                if(rSet!= null)
                    rSet.close();
            }
        }finally{
            if(statement!= null)
                statement.close();
        }
    }




}
