/*
 * Describes one kind of database connection and says whether a connection-info string belongs to
 * it.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface DatabaseConnectionFactory {

    public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

    public boolean accept(String connectionInfo) throws Exception;

    public String getConnectionType() throws Exception;

    public String getDescription() throws Exception;
}
