/*
 * Builds the OCI connection URL by appending the SERVICE setting to jdbc:oracle:oci:@.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleOciToConnectionURLAction implements Actions.GetToConnectionURL {

    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {

        StringBuilder sb = new StringBuilder("jdbc:oracle:oci:@");
        String service = conf.getValue(CompatOracleOciConnectionResourceFactory.KEY_SERVICE).toString();
        // An empty service leaves the bare prefix jdbc:oracle:oci:@, while service db1 gives
        // jdbc:oracle:oci:@db1.
        if (!service.equals("")) {
            sb.append(service);
        }
        return sb.toString();
    }
}
