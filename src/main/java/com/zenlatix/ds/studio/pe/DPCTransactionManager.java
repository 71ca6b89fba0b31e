package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Groups the calls a property editor makes on a data-processing connection into one transaction
 * of the connection. Transactions nest: only the outermost {@link #startTransaction()} begins one
 * and only the matching outermost {@link #endTransaction()} commits it. A failure of the
 * connection is logged, not thrown, so that editing goes on.
 */
public class DPCTransactionManager {

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.studio");

	private final DataProcessingConnection connection;

	/**
	 * Number of startTransaction calls not yet matched by endTransaction; read and written only
	 * under this object's lock.
	 */
	private int depth;

	/**
	 * @param connection the connection the transactions run on
	 */
	public DPCTransactionManager(DataProcessingConnection connection) {
		Assert.notNull(connection, "DataProcessingConnection");
		this.connection = connection;
	}

	/**
	 * @return the connection the transactions run on
	 */
	public DataProcessingConnection getDataProcessingConnection() {
		return connection;
	}

	/**
	 * Starts a (nested) transaction.
	 */
	public synchronized void startTransaction() {
		// The post-increment tests the old value, so only the call taking depth from 0 to 1 begins
		// a transaction. Depth rises even when begin fails, so the matching end still tries to
		// commit.
		if (depth++ == 0) {
			try {
				connection.beginTransaction();
			} catch (Exception e) {
				log.warn("Failed to begin a transaction of the data processing connection.", e);
			}
		}
	}

	/**
	 * Ends a (nested) transaction; ending the outermost one commits it.
	 */
	public synchronized void endTransaction() {
		// An unmatched end is ignored, so depth never drops below zero.
		if (depth == 0) {
			return;
		}
		if (--depth == 0) {
			try {
				connection.commit();
			} catch (Exception e) {
				log.warn("Failed to commit a transaction of the data processing connection.", e);
			}
		}
	}

	/**
	 * @return true while a transaction is open
	 */
	public synchronized boolean isInTransaction() {
		return depth > 0;
	}
}
