/*
 * Builds the OCI connection URL for the XA holder from the SERVICE setting, for example
 * jdbc:oracle:oci:@db1 for service db1.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleXAOciToConnectionURLAction implements Actions.GetToConnectionURL {

    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
        String service = conf.getValue(CompatOracleOciConnectionResourceFactory.KEY_SERVICE).toString();
        // Unlike the non-XA builder, an empty service gives null instead of the bare
        // jdbc:oracle:oci:@ prefix.
        if (!service.equals("")) {
            // jdbc:oracle:oci:@<SERVICE>
            StringBuilder sb = new StringBuilder("jdbc:oracle:oci:@");
            sb.append(service);
            return sb.toString();
        }
        return null;
    }

}
