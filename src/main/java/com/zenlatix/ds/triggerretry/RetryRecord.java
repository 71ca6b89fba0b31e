package com.zenlatix.ds.triggerretry;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * One trigger execution saved for a retry: the task, why it was saved, the input data handed to
 * the script and the state of the retry.
 */
public class RetryRecord implements Serializable {

	/**
	 * Changing this value makes records serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String taskId;
	private Date executionRequestDate;
	private SaveReason saveReason;
	private String exitStatus;
	private String executionId;
	private Date retryDate;
	/**
	 * A new record starts as NOT_RETRIED and UNREAD until a retry or a read changes it.
	 */
	private RetryStatus retryStatus = RetryStatus.NOT_RETRIED;
	private Unread unread = Unread.UNREAD;
	/**
	 * The map is kept by reference, so later changes by the caller show up in the record.
	 */
	private Map<String, String> inputDataMap;

	/** Returns the record ID. */
	public String getId() {
		return id;
	}

	/** Sets the record ID. */
	public void setId(String id) {
		this.id = id;
	}

	/** Returns the name of the task (trigger) of the record. */
	public String getTaskId() {
		return taskId;
	}

	/** Sets the name of the task (trigger) of the record. */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/** Returns when the trigger asked for the execution. */
	public Date getExecutionRequestDate() {
		return executionRequestDate;
	}

	/** Sets when the trigger asked for the execution. */
	public void setExecutionRequestDate(Date executionRequestDate) {
		this.executionRequestDate = executionRequestDate;
	}

	/** Returns why the execution was saved. */
	public SaveReason getSaveReason() {
		return saveReason;
	}

	/** Sets why the execution was saved. */
	public void setSaveReason(SaveReason saveReason) {
		this.saveReason = saveReason;
	}

	/** Returns the exit status of the failed execution. */
	public String getExitStatus() {
		return exitStatus;
	}

	/** Sets the exit status of the failed execution. */
	public void setExitStatus(String exitStatus) {
		this.exitStatus = exitStatus;
	}

	/** Returns the execution ID (of the last retry, else of the failed execution). */
	public String getExecutionId() {
		return executionId;
	}

	/** Sets the execution ID. */
	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	/** Returns when the record was last retried, or null. */
	public Date getRetryDate() {
		return retryDate;
	}

	/** Sets when the record was last retried. */
	public void setRetryDate(Date retryDate) {
		this.retryDate = retryDate;
	}

	/** Returns the retry state. */
	public RetryStatus getRetryStatus() {
		return retryStatus;
	}

	/** Sets the retry state. */
	public void setRetryStatus(RetryStatus retryStatus) {
		this.retryStatus = retryStatus;
	}

	/** Returns the read state. */
	public Unread getUnread() {
		return unread;
	}

	/** Sets the read state. */
	public void setUnread(Unread unread) {
		this.unread = unread;
	}

	/** Returns the input variables handed to the script (name to value), or null. */
	public Map<String, String> getInputDataMap() {
		return inputDataMap;
	}

	/** Sets the input variables handed to the script. */
	public void setInputDataMap(Map<String, String> inputDataMap) {
		// The given map is stored as is, without a copy.
		this.inputDataMap = inputDataMap;
	}
}
