/*
 * Supplies the JDBC driver class name for Oracle connections; run ignores the holder and
 * configuration and always returns the same constant.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleGetDriverAction implements Actions.GetDriverName {

    public static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";

    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) {
        return DRIVER_CLASS_NAME;
    }
}
