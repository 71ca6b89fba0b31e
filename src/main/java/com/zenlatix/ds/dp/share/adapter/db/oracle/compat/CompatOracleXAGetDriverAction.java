/*
 * Supplies the plain Oracle JDBC driver class name; run ignores its arguments and always returns
 * the constant, the same value CompatOracleGetDriverAction returns.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleXAGetDriverAction implements Actions.GetDriverName {

    public static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";

    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) {
        return DRIVER_CLASS_NAME;
    }
}
