/*
 * Fetch-size action that only passes the module context and a null second argument to the default
 * action.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class SQLServerGetFetchSizeAction extends DefaultGetFetchSizeAction {

    public SQLServerGetFetchSizeAction(DataProcessingModuleContext context) {
        super(context, null);
    }
}
