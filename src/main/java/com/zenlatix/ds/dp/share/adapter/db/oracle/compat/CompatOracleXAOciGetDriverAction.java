/*
 * Supplies the Oracle XA data source class name for the XA holder; run ignores its arguments and
 * always returns this constant.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleXAOciGetDriverAction implements Actions.GetDriverName {

    public static final String DRIVER_CLASS_NAME = "oracle.jdbc.xa.client.OracleXADataSource";

    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) {
        return DRIVER_CLASS_NAME;
    }
}
