/*
 * Builds the JDBC URL for a connection resource from its HOST, PORT and DB_SERVICE values, in the
 * form "jdbc:dwods:host:port:service". An empty host or port is left out, while an empty
 * DB_SERVICE is rejected.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatDrsumToConnectionURLAction implements Actions.GetToConnectionURL {

    /**
     * Construct JDBC URL.
     * 
     * @param oh
     *            oh instance
     * @param conf
     *            ResourceConfiguration instance
     * @return String JDBC URL
     * @throws Exception
     *             Exception Instance
     */
    @Override
    public String run(ActionHolder oh, ResourceConfiguration conf)
        throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("jdbc:dwods:");
        Object obj = conf.getValue("HOST");
        String host = obj.toString();
        // The separating colon is only added with a non-empty value. For example, HOST "h", PORT
        // "" and DB_SERVICE "s" give "jdbc:dwods:h:s".
        if (host != null && !host.equals("")) {
            sb.append(host);
        }
        host = conf.getValue("PORT").toString();
        if (host != null && !host.equals("")) {
            sb.append(":").append(host);
        }
        host = conf.getValue("DB_SERVICE").toString();
        if (host != null && !host.equals("")) {
            sb.append(":").append(host);
        } else {
            // The service part cannot be omitted, so an empty DB_SERVICE stops URL construction
            // with an exception instead of producing a URL without it.
            throw new IllegalArgumentException("required datasource:" + host);
        }
        return sb.toString();
    }
}
