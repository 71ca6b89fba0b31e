/**
 * The JDBC proxy: a JDBC driver that reaches a database through a proxy server on another host,
 * for databases only that host can open (an ODBC data source on Windows, for example).
 * <p>
 * The server ({@link com.zenlatix.jdbcproxy.driver.JdbcProxyServer}) runs on the database host; it
 * binds a {@link com.zenlatix.jdbcproxy.driver.RemoteDriver} in an RMI registry and opens the
 * connections there with the JDBC drivers of that host. The client ({@link
 * com.zenlatix.jdbcproxy.driver.Driver}) takes URLs of the form
 * <code>jdbc:zenlatix:rmi://HOST:PORT/TARGET_URL</code>, for example
 * <code>jdbc:zenlatix:rmi://winhost:4412/jdbc:odbc:dsn</code>. Connections, statements and
 * metadata stay on the server and are called through {@link
 * com.zenlatix.jdbcproxy.driver.RemoteObject}; result sets are copied to the client whole, as
 * {@link com.zenlatix.jdbcproxy.driver.LocalResultSet}s.
 */
package com.zenlatix.jdbcproxy.driver;
