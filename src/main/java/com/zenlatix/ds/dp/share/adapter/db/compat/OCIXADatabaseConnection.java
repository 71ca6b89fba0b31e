/*
 * Database connection backed by an XAConnection; no local transaction is offered. The base class
 * works on the XAConnection's logical connection, while the XAResource taken at construction is
 * handed out for distributed transactions.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.SQLException;

import javax.resource.spi.LocalTransaction;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class OCIXADatabaseConnection extends BaseDatabaseConnection {

	private final ResourceConfiguration conf;
	
	private XAConnection xaCon = null;
	
	private XAResource xaRes = null;

	public OCIXADatabaseConnection(ActionHolder actionHolder, XAConnection xaCon,
			ResourceConfiguration conf, DataProcessingModuleContext context) throws Exception {
		super(actionHolder, xaCon.getConnection(), context);
		this.xaCon = xaCon;
		// Fetched once here; getXAResource and initXAResource both return this same cached
		// instance.
		this.xaRes = xaCon.getXAResource();
		this.conf = conf;
	}

	public ResourceConfiguration getResourceConfiguration() {
		return conf;
	}

	public XAResource getXAResource () {
		return xaRes; 
	}
	
	public XAResource initXAResource() {
		return xaRes;
	}

	public boolean isXAConnection() throws Exception {
		return true;
	}

	public LocalTransaction getLocalTransaction() {
		return null;
	}

	protected void closeRawConnection() throws SQLException {
		// After a close both fields are null, so a second call does nothing and getXAResource
		// returns null.
		if (this.xaCon != null) {
			try {
				this.xaCon.close();
			} finally {
				// clear the references even if close() throws
				this.xaCon = null;
				this.xaRes = null;
			}
		}
	}
}
