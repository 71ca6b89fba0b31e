package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

public class CompatSQLServerGetToConnectionUrl implements Actions.GetToConnectionURL {
    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.compat.Actions.GetToConnectionURL#run(com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder, com.zenlatix.ds.dp.spi.ResourceConfiguration)
     */
    @Override
    public String run(ActionHolder holder, ResourceConfiguration conf) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append("jdbc:microsoft:sqlserver://");

        // Values are read with a plain toString(), unlike the 2005 action, which supplies an
        // empty-string default.
        String host = conf.getValue("HOST").toString();

        if (!host.equals("")) {            
            sb.append(host);            
        }

        String port = conf.getValue("PORT").toString();

        if (!port.equals("")) {
            sb.append(":").append(port);            
        }        

        String dbName = conf.getValue(CompatSQLServerConnectionResourceFactory.DB_SERVICE).toString();
        if (!dbName.equals("")) {
        	sb.append(";DatabaseName=").append(dbName);
        }
        
		sb.append(";SelectMethod=Cursor");
        return sb.toString();
    }
}
