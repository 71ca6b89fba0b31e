/*
 * Stand-in for the print product's database connection holder (jp.co.welmenia.cvda.printpro.db),
 * which the print adapter (printpro.adapter) uses; the product's library is not served. Called members
 * only.
 */
package jp.co.welmenia.cvda.printpro.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A JDBC connection to the print product's database.
 */
public class ConnectionAdapter {

    private final Connection connection;

    /**
     * Opens the connection through DriverManager.
     */
    public ConnectionAdapter(String url, String id, String pass) throws SQLException {
        this.connection = DriverManager.getConnection(url, id, pass);
    }

    public Connection getConnection() {
        return connection;
    }
}
