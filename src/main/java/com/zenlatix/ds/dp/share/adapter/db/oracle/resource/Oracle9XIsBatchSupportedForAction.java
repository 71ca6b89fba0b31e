/*
 * Decides whether a parameter of a given JDBC type may be sent in a batch: LONGVARCHAR is refused
 * and every other type code is allowed.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultIsBatchSupportedForAction;

import java.sql.Types;

public class Oracle9XIsBatchSupportedForAction extends
        DefaultIsBatchSupportedForAction {

    @Override
    public boolean run(int jdbcTypeID, DBResourceImpl resource)
            throws Exception {
        switch (jdbcTypeID) {
        // Only LONGVARCHAR returns false; CLOB, BLOB and all other codes fall through to true.
        case Types.LONGVARCHAR:
            return false;
        default:
            return true;
        }
    }

}
