/*
 * Adapts an XAConnection to BaseDatabaseConnection. The logical Connection from
 * xaCon.getConnection goes to the superclass. The XAResource is fetched once at construction and
 * returned by both getXAResource and initXAResource. isXAConnection always answers true and
 * getLocalTransaction returns null, so no local transaction object is offered.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.sql.SQLException;

import javax.resource.spi.LocalTransaction;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class XADatabaseConnection extends BaseDatabaseConnection implements XATransactional {

	private final ResourceConfiguration conf;
	private XAConnection xaCon = null;
	private XAResource xaRes = null;
	
	public XADatabaseConnection(ActionHolder actions,
			XAConnection xaCon, ResourceConfiguration conf, DataProcessingModuleContext context) 
	throws Exception {
		
		// super must come first, so getConnection runs before any field is set. An exception from
		// it or from getXAResource leaves the constructor uncompleted.
		super(actions, xaCon.getConnection(), context);
		this.xaCon = xaCon;
		this.xaRes = xaCon.getXAResource();
		this.conf = conf;
	}
	
	public ResourceConfiguration getResourceConfiguration() {
		return conf;
	}
	
	
	public XAResource getXAResource() {
		return xaRes;
	}
	
	/**
	 * Returns the resource cached at construction and does not fetch a new one from xaCon.
	 */
	public XAResource initXAResource() {
		return xaRes;
	}
	
	public boolean isXAConnection() 
	throws Exception
	{
		return true;
	}
	
	public LocalTransaction getLocalTransaction() {
		return null;
	}

	/**
	 * This closes the physical XAConnection that backs the underlying connection.
	 */
	protected void closeRawConnection() throws SQLException {
		// Closes the physical XAConnection itself, not only the logical Connection handed to the
		// superclass.
		if (xaCon != null) {
			xaCon.close();
		}
	}
}
