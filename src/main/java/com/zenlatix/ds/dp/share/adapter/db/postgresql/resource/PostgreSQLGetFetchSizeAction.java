/*
 * Sets a default fetch size of 500 rows for PostgreSQL, passed with the module context to the
 * inherited fetch size logic.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

/**
 * PostgreSQL fetch size    
 *
 */
public class PostgreSQLGetFetchSizeAction extends DefaultGetFetchSizeAction{

    private static final String  DEFAULT_FETCH_SIZE = "500";

    /**
     * The no-argument form passes a null context to the base class.
     */
    public PostgreSQLGetFetchSizeAction() {
        this(null);
    }
    public PostgreSQLGetFetchSizeAction(DataProcessingModuleContext context) {
        super(context, DEFAULT_FETCH_SIZE);
    }
}
