/*
 * Serializable holder for one queued script execution: its ID, script key, owner, the time it was
 * enqueued and started, a description and its place in the queue. It has only accessors and a
 * bracketed toString, and uses default Java serialization, so its set of fields defines the
 * serialized form.
 */
package com.zenlatix.ds.common.script;

import java.io.Serializable;

/**
 * ExecutionInfo object.
 */
public class ExecutionInfo implements Serializable {

	/** Serial Version UID */
	private static final long serialVersionUID = 2266425976701138849L;

	private String executionID;
	private ScriptPK scriptPK;
	private String owner;
	/**
	 * Timestamps are plain longs with no unit enforced here; values that are never set stay 0.
	 */
	private long enqueueTimestamp;
	private long startTimestamp;
	private String description;
	private int queueOrder;

	public String getExecutionID() {
		return executionID;
	}
	public void setExecutionID(String newExecutionID) {
		executionID = newExecutionID;
	}
	public ScriptPK getScriptPK() {
		return scriptPK;
	}
	public void setScriptPK(ScriptPK newScriptPK) {
		scriptPK = newScriptPK;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String newOwner) {
		owner = newOwner;
	}
	public long getEnqueueTimestamp() {
		return enqueueTimestamp;
	}
	public void setEnqueueTimestamp(long enqueueTimestamp) {
		this.enqueueTimestamp = enqueueTimestamp;
	}
	public long getStartTimestamp() {
		return startTimestamp;
	}
	public void setStartTimestamp(long newStartTimestamp) {
		startTimestamp = newStartTimestamp;
	}
	public int getQueueOrder() {
		return queueOrder;
	}
	public void setQueueOrder(int queueOrder) {
		this.queueOrder = queueOrder;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}


	// Object's basic method..
	public String toString() {
		// Prints ID, key, owner, start time, description and queue order in brackets, for example
		// ExecutionInfo[id][ScriptPK[...]][owner][0][null][3]; enqueueTimestamp is not printed.
		StringBuilder sb = new StringBuilder("ExecutionInfo");
		sb.append("[").append(executionID).append("]");
		sb.append("[").append(scriptPK).append("]");
		sb.append("[").append(owner).append("]");
		sb.append("[").append(startTimestamp).append("]");
		sb.append("[").append(description).append("]");
		sb.append("[").append(queueOrder).append("]");
		return sb.toString();
	}
}
