/*
 * Wraps an already-open JDBC Connection as a Transactional resource that does not use XA: XA and
 * local-transaction lookups return null and isXAConnection is false. The constructor hands the
 * connection to BaseDatabaseConnection and keeps the configuration for getResourceConfiguration.
 * Transactions run directly on the raw connection from the base class.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Connection;
import java.sql.SQLException;

import javax.resource.spi.LocalTransaction;
import javax.transaction.xa.XAResource;

public class JDBCDatabaseConnection extends BaseDatabaseConnection implements
		Transactional {

	private final Connection con;
	private final ResourceConfiguration conf;

	public JDBCDatabaseConnection(ActionHolder action, Connection con,
			ResourceConfiguration conf, DataProcessingModuleContext context) throws Exception {

		super(action, con, context);
		this.con = con;
		this.conf = conf;

	}

	@Override
	public ResourceConfiguration getResourceConfiguration() {
		return conf;
	}

	@Override
	protected void closeRawConnection() throws SQLException {
		

	}

	@Override
	public XAResource getXAResource() {
		return null;
	}

	@Override
	public LocalTransaction getLocalTransaction() {
		return null;
	}

	@Override
	public boolean isXAConnection() throws Exception {
		return false;
	}

	/**
	 * Each call returns a new resource bound to getRawConnection(); begin must come before commit
	 * or rollback, because it turns auto-commit off so the statements in between form one unit.
	 */
	public TransactionResource initTransactionResource() throws Exception {

		return new TransactionResource() {
			public void begin() throws Exception {				
				getRawConnection().setAutoCommit(false);
			}

			public boolean commit() throws Exception {				
				getRawConnection().commit();
				// True is returned whenever commit does not throw; a failure surfaces as the
				// SQLException instead of false.
				return true;
			}

			public boolean rollback() throws Exception {				
				getRawConnection().rollback();
				return true;
			}
		};
	}
}
