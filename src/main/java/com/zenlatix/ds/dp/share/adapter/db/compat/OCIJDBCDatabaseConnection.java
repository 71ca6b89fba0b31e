/*
 * Wraps a plain JDBC connection as a non-XA database connection and exposes two transaction views
 * over it. JDBCLocalTransaction and the TransactionResource from initTransactionResource both
 * start a transaction by turning off auto-commit. Both then commit or roll back on the raw
 * connection returned by getRawConnection.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;
import javax.transaction.xa.XAResource;

public class OCIJDBCDatabaseConnection extends BaseDatabaseConnection {

	private final ResourceConfiguration conf;
	
	private LocalTransaction localTX = null;

	public OCIJDBCDatabaseConnection(ActionHolder actionHolder, 
			Connection jdbcConnection, 
			ResourceConfiguration conf,
			DataProcessingModuleContext context) throws Exception {
		super(actionHolder, jdbcConnection, context);
		this.conf = conf;
		
		// Created once per connection and returned by every getLocalTransaction call.
		localTX = new JDBCLocalTransaction();
	}

	public ResourceConfiguration getResourceConfiguration() {
		return conf;
	}

	/**
	 * Returns null because this connection has no XA support, matching isXAConnection returning
	 * false.
	 */
	public XAResource getXAResource () {
		return null; 
	}

	public LocalTransaction getLocalTransaction() {
		return localTX;
	}

	public boolean isXAConnection() throws Exception {
		return false;
	}

	/**
	 * Each step turns any exception from the raw connection into a ResourceInternalException, so
	 * callers see only ResourceException. begin does not restore auto-commit afterwards, and
	 * commit and rollback leave it off.
	 */
	class JDBCLocalTransaction implements LocalTransaction {
		public void begin() throws ResourceException {
			try {
				getRawConnection().setAutoCommit(false);
			} catch (Exception e) {
				throw new ResourceInternalException(e);
			}
		}

		public void rollback() throws ResourceException {
			try {
				getRawConnection().rollback();
			} catch (Exception e) {
				throw new ResourceInternalException(e);
			}
		}

		public void commit() throws ResourceException {
			try {
				getRawConnection().commit();
			} catch (Exception e) {
				throw new ResourceInternalException(e);
			}
		}
	}

	protected void closeRawConnection() throws SQLException {
	}

	/**
	 * Unlike the local transaction, these methods let exceptions propagate unchanged, and commit
	 * and rollback report true whenever the call returns.
	 */
	public TransactionResource initTransactionResource() throws Exception {
		return new TransactionResource() {

			public void begin() throws Exception {
				OCIJDBCDatabaseConnection.this.getRawConnection().setAutoCommit(false);
			}

			public boolean commit() throws Exception {
				OCIJDBCDatabaseConnection.this.getRawConnection().commit();
				return true;
			}

			public boolean rollback() throws Exception {
				OCIJDBCDatabaseConnection.this.getRawConnection().rollback();
				return true;
			}
		};
	}
}
