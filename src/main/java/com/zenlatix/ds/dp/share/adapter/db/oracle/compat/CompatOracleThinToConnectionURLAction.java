/*
 * Builds a thin-driver URL of the form jdbc:oracle:thin:@host:port:sid from the HOST, PORT and SID
 * settings.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatOracleThinToConnectionURLAction implements Actions.GetToConnectionURL {

    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {

        StringBuilder sb = new StringBuilder("jdbc:oracle:thin:@");
        String host = conf.getValue("HOST").toString();
        if (!host.equals("")) {
            sb.append(host);
        }
        // Each part is added only when it is not empty, with a colon before port and SID. For
        // example, host dbhost, an empty port and SID orcl give jdbc:oracle:thin:@dbhost:orcl.
        String port = conf.getValue("PORT").toString();
        if (!port.equals("")) {
            sb.append(":").append(port);
        }
        String sid = conf.getValue("SID").toString();
        if (!sid.equals("")) {
            sb.append(":").append(sid);
        }
        return sb.toString();
    }
}
