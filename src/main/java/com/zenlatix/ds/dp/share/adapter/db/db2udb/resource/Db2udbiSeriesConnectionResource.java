/*
 * Wraps one JDBC connection that is opened when the object is built, with auto-commit fixed for
 * its whole lifetime. As a Transactional resource, it forwards commit and rollback to the
 * connection only when auto-commit is off; otherwise both simply return true. Once
 * closeRawConnection has run, getRawConnection throws AlreadyClosedException. The user and
 * password are read from the connection properties.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class Db2udbiSeriesConnectionResource extends DBResourceImpl implements Transactional {

	protected Db2udbiSeriesConnectionResource(Driver driver, String urlString, Properties info, ResourceContext context, JDBCConnectionResourceFactory factory, ResourceConfiguration conf,
			boolean autoCommit) throws SQLException {
		super(context, factory, conf);
		Assert.notNull(driver, "Driver");
		Assert.notNullNorBlank(urlString, "URL");
		Assert.notNull(info, "info");
		this.driver = driver;
		this.url = urlString;
		this.info = info;
		this.autoCommit = autoCommit;
		// If connecting fails, the SQLException leaves the constructor and no resource exists.
		con = createConnection(context);
	}

	protected Connection createConnection(ResourceContext context) throws SQLException {
		context.log().finfo(Messages.getString("Db2udbiSeriesResource.jdbc.connect"));
		Connection c = driver.connect(url, info);
		c.setAutoCommit(autoCommit);
		return c;
	}

	protected void closeRawConnection() throws SQLException {
		// The finally block clears con even when close throws. A second call then does nothing,
		// and getRawConnection reports that the connection is closed.
		if (con != null)
			try {
				con.close();
			} finally {
				con = null;
			}
	}

	protected Connection getRawConnection() {
		if (con == null)
			throw new AlreadyClosedException("JDBCConnection");
		else
			return con;
	}

	public TransactionResource initTransactionResource() throws Exception {

		return new TransactionResource() {

			// Nothing is needed here. With auto-commit off, JDBC starts a transaction implicitly
			// with the next statement.
			public void begin() throws Exception {
			}

			public boolean commit() throws Exception {
				// In auto-commit mode each statement is already committed, and JDBC rejects an
				// explicit commit or rollback on such a connection.
				if (!autoCommit)
					getRawConnection().commit();
				return true;
			}

			public boolean rollback() throws Exception {
				if (!autoCommit)
					getRawConnection().rollback();
				return true;
			}
		};
	}

	private final Driver driver;

	private final String url;

	private final Properties info;

	private final boolean autoCommit;

	private Connection con;

	public String getUser() {
		// The default supplied to getProperty means a missing property gives an empty string,
		// never null.
		return info.getProperty("user", "");
	}

	public String getPassword() {
		return info.getProperty("password", "");
	}
}
