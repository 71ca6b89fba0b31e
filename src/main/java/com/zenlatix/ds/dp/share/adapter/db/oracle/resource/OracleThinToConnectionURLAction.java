/*
 * Builds the Oracle thin JDBC URL from a resource configuration. When EDIT_URL is "true" the
 * stored URL is returned as typed; otherwise the URL is assembled from HOST, PORT and SID. The
 * factory argument is never used.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class OracleThinToConnectionURLAction implements Actions.ToConnectionURL {
	
    @Override
    public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
        
        // A missing EDIT_URL falls back to "false". Only the exact lowercase "true" selects the
        // stored URL.
        String editUrl = conf.getValue(OracleThinConnectionResourceFactory.KEY_EDIT_URL).toString(Boolean.FALSE.toString());
        
        if(Boolean.TRUE.toString().equals(editUrl)){
            return conf.getValue(OracleThinConnectionResourceFactory.KEY_URL).toString();
        }
        else{
            StringBuilder sb = new StringBuilder("jdbc:oracle:thin:@");
           
            String host = conf.getValue("HOST").toString();
            sb.append(HostName.normalize(host));
           
            // Both colons are always appended, even when PORT or SID is empty. With a host
            // rendered as db1, an empty port and SID ORCL, the result is
            // jdbc:oracle:thin:@db1::ORCL; with port 1521 it is jdbc:oracle:thin:@db1:1521:ORCL.
            sb.append(":");
            String port = conf.getValue("PORT").toString();
            if(!port.equals("")) sb.append(port);
           
            sb.append(":");
            String sid = conf.getValue(OracleThinConnectionResourceFactory.KEY_SID).toString();
            if(!sid.equals("")) sb.append(sid);
           
           
            return sb.toString();
        }
    }
}
