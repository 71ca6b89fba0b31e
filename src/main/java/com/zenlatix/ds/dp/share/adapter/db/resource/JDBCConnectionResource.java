/*
 * Holds one JDBC connection, opened in the constructor from a driver, a URL and connection
 * Properties. Auto-commit is turned off, so changes take effect only through commit or rollback on
 * the TransactionResource this class creates. closeRawConnection clears the connection field;
 * after that, getRawConnection throws AlreadyClosedException, so commit and rollback fail too.
 * User and password are read back from the same Properties with DefaultToConnectionInfoAction's
 * keys.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

class JDBCConnectionResource extends DBResourceImpl implements Transactional {
  private final Driver        driver;
  private final String        url;
  private final Properties    info;
  private Connection con;

  JDBCConnectionResource(Driver driver, String url, Properties info,
      ResourceContext context, JDBCConnectionResourceFactory factory, ResourceConfiguration conf)
      throws SQLException {
    super(context, factory, conf);
    Assert.notNull(driver, "Driver");
    Assert.notNullNorBlank(url, "URL");
    Assert.notNull(info, "info");
    this.driver = driver;
    this.url = url;
    this.info = info;

    // This runs last because createConnection reads the driver, url and info fields set above.
    con = createConnection(context);
  }

  protected Connection createConnection(ResourceContext context) throws SQLException {
    // 通信ログ
    context.log().finfo(Messages.getString("jdbc.connect", url)); //$NON-NLS-1$

    Connection con = driver.connect(url, info);
    con.setAutoCommit(false);
    return con;
  }

  public TransactionResource initTransactionResource() throws Exception {
    return new TransactionResource() {

      // Nothing to start: with auto-commit off, JDBC opens a transaction implicitly and keeps it
      // open until commit or rollback.
      public void begin() throws Exception {
        // NOP
      }

      public boolean commit() throws Exception {
        getRawConnection().commit();
        return true;
      }

      public boolean rollback() throws Exception {
        getRawConnection().rollback();
        return true;
      }
    };
  }

  @Override
  protected Connection getRawConnection() {
    if (con == null) {
      throw new AlreadyClosedException("JDBCConnection");
    }
    return con;
  }

  @Override
  protected void closeRawConnection() throws SQLException {
    if (con != null) {
      try {
        con.close();
      } finally {
        // The field is cleared even if close throws, so a second close call does nothing.
        con = null;
      }
    }
  }

  @Override
  public String getUser() {
    // A missing key yields an empty string, not null.
    return info.getProperty(DefaultToConnectionInfoAction.INFO_KEY_USER, ""); //$NON-NLS-1$
  }

  @Override
  public String getPassword() {
    return info.getProperty(DefaultToConnectionInfoAction.INFO_KEY_PASSWORD, ""); //$NON-NLS-1$
  }
}
