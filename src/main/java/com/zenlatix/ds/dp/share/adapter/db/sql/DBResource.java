/*
 * Gives access to a database resource: it opens DBConnection instances, exposes its factory and
 * stored credentials, and reports whether it is an XA resource.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceFactoryImpl;

public interface DBResource
{
    public DBConnection getConnection() throws Exception;
    public DBResourceFactoryImpl getFactory();
    public String getUser();
    public String getPassword();
    
    public boolean isXAResouce();
}
