package com.zenlatix.ds.triggerretry;

import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;

/**
 * Keeps the trigger executions saved for a later retry (retry records) and runs them again.
 * Changes of the unread state are gathered into a {@link DBOperation} and take effect in
 * {@link #executeOperation(DBOperation)}.
 */
public interface TriggerRetryManager extends Module {

	/**
	 * Tells whether trigger retry is available on this server.
	 */
	boolean isAvailable() throws Exception;

	/**
	 * Returns the number of records still unread.
	 */
	int getUnreadCount() throws Exception;

	/**
	 * Returns the record of the id, or null when there is none.
	 */
	RetryRecord getRetryRecord(String id) throws Exception;

	/**
	 * Returns every record.
	 */
	RetryRecord[] getAllRetryRecord() throws Exception;

	/**
	 * Returns the records of the given unread state.
	 */
	RetryRecord[] getRetryRecords(Unread unread) throws Exception;

	/**
	 * Removes the records of the ids.
	 */
	void removeRetryRecord(String[] ids) throws Exception;

	/**
	 * Runs the task of the record again and returns the execution ID.
	 */
	String retryTask(String id) throws Exception;

	/**
	 * Adds the change of one record's unread state to the operation (a new one when null) and
	 * returns the operation to hand to the next call.
	 */
	DBOperation changeUnread(String id, Unread unread, DBOperation operation) throws Exception;

	/**
	 * Adds the change of every record's unread state to the operation (a new one when null) and
	 * returns it.
	 */
	DBOperation changeAllUnread(Unread unread, DBOperation operation) throws Exception;

	/**
	 * Runs the gathered changes as one operation; null does nothing.
	 */
	void executeOperation(DBOperation operation) throws Exception;
}
