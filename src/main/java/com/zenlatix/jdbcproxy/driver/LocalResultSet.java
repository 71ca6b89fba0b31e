package com.zenlatix.jdbcproxy.driver;

import java.sql.ResultSet;

/**
 * A result set whose rows were copied from the proxy server to the client: every result set the
 * proxy driver returns is one. Its values are the ones the server's driver gave through getObject
 * (large objects as javax.sql.rowset.serial values), so driver-specific streams are never seen.
 */
public interface LocalResultSet extends ResultSet {
}
