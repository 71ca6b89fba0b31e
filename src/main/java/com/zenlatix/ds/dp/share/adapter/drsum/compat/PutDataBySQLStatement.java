/*
 * Runs a configured list of SQL statements one after another on a single JDBC Statement and
 * returns how many were executed. The list is read from configuration before the connection is
 * touched, and the statement is closed even if one of them fails.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.sql.Connection;
import java.sql.Statement;

public class PutDataBySQLStatement {

    private final Connection oCon;

    private final OperationConfiguration conf;

    private final LoggingContext log;

    public PutDataBySQLStatement(Connection ocon, OperationConfiguration conf, OperationContext context) {
        Assert.notNull(ocon, "oCon");
        Assert.notNull(conf, "conf");
        Assert.notNull(context, "context");
        this.oCon = ocon;
        this.conf = conf;
        this.log = context.log();
    }

    int run() throws Exception {
        Statement statement = null;

        // Each statement is the first cell of a SQL_STATEMENTS_TABLE row. A missing table or zero
        // rows throws before any statement is created.
        Configuration.Table sqlstatementTable = this.conf.getTable("SQL_STATEMENTS_TABLE");
        int sqlcount = 0;
        if (sqlstatementTable != null) {
            sqlcount = sqlstatementTable.getRowCount();
        }
        String[] sqls = new String[sqlcount];
        for (int i = 0; i < sqlcount; i++) {
            sqls[i] = sqlstatementTable.getValue(i, 0).toString();
        }

        if (sqls.length == 0) {
            throw new DataSpiderDrsumException(Res.getString(Res.MSG_ERROR_NOT_FOUND_SQLSTATEMENT));
        }

        int count = 0;
        try {
            statement = this.oCon.createStatement();
            for (int i = 0; i < sqls.length; i++) {
                // Null or blank rows are skipped and not counted. For example, rows DELETE...,
                // spaces and INSERT... return 2. A failing statement stops the loop with earlier
                // ones already executed, and its exception propagates after the finally block
                // closes the statement.
                if ((sqls[i] == null) || (sqls[i].trim().equalsIgnoreCase(""))) {
                    continue;
                }
                if (log.isDebugEnabled()) {
                    log.debug("sqls[i]:" + sqls[i]);
                }
                statement.execute(sqls[i]);
                count++;
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

        return count;
    }
}
