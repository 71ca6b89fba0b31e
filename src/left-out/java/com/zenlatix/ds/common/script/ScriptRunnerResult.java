/*
 * Carries the outcome of one script run: the execution ID, the script key, an exit status, an
 * output data map and a chain of failures. Callers fill it through the setters and addFailure, and
 * Externalizable then writes and reads the five fields in one fixed order.
 */
package com.zenlatix.ds.common.script;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

/**
 * Script 실행 결과.
 */
public final class ScriptRunnerResult implements Externalizable {
	/** 직렬화 버전 UID */
	private static final long serialVersionUID = -3208685338489205046L;

	/*-
	 * Exit Status Code 범위
	 * 
	 * 1. Normal Exit(-9999 ~ 9999)
	 * 	사용자가 지정한 종료 상태값, 0 이상이면 성공
	 * 2. Abnormal Exit(-20005 ~ -10101)
	 * 	1xxxx : 예상 가능한 Application 예외 처리 
	 * 	2xxxx : 예상 불가능한 System 예외 처리 
	 * Exit Status는 STATUS_UNKNOWN을 기본 상태값으로 가진다.
	 */
	public static final int THRESHOLD_MAX_USER_EXIT_STATUS = 9999;
	public static final int THRESHOLD_MIN_USER_EXIT_STATUS = -9999;

	/**
	 * Success is tested as exitStatus >= 0, so user statuses 0 to 9999 count as success, while
	 * negative user statuses and every code from -10101 down count as failure; for example 5
	 * succeeds and -10104 does not.
	 */
	public static final int STATUS_SUCCEEDED = 0;
	public static final int STATUS_COMPONENT_PROCESS_FAILED = -10101;
	public static final int STATUS_SCRIPT_LOAD_FAILED = -10102;
	public static final int STATUS_INVALID_INPUT_PARAM = -10103;
	public static final int STATUS_SCRIPT_ROLLEDBACK = -10104;
	public static final int STATUS_INTERRUPTED = -10105;	//Interrupted 처리
	public static final int STATUS_SCRIPT_TRANSACTION_FAILED = -10201;
	public static final int STATUS_UNKNOWN = -20001;
	public static final int STATUS_UNEXPECTED_ERROR = -20002;
	public static final int STATUS_CONNECTION_ERROR = -20003;
	public static final int STATUS_THREAD_MANAGEMENT_ERROR = -20004;
	public static final int STATUS_READ_TIMEOUT_ERROR = -20005;

	private String executionID;
	private ScriptPK scriptPK;
	/**
	 * Starts at STATUS_UNKNOWN (-20001), so isSucceeded returns false until a status is set.
	 */
	private int exitStatus = STATUS_UNKNOWN;
	private Map resultData;
	private Failure failure;

	public String getExecutionID() {
		return executionID;
	}
	public void setExecutionID(String newExecutionID) {
		this.executionID = newExecutionID;
	}
	public ScriptPK getScriptPK() {
		return scriptPK;
	}
	public void setScriptPK(ScriptPK newScriptPK) {
		this.scriptPK = newScriptPK;
	}
	public boolean isSucceeded() {
		return exitStatus >= STATUS_SUCCEEDED;
	}
	public int getExitStatus() {
		return exitStatus;
	}
	public void setExitStatus(int newExitStatus) {
		this.exitStatus = newExitStatus;
	}
	public Map getResultData() {
		return resultData;
	}

	/**
	 * 출력 결과를 설정한다.
	 * 
	 * @param newResultData
	 *  	데이터 맵
	 */
	public void setResultData(Map newResultData) {
		this.resultData = newResultData;
	}

	public Failure getFailure() {
		return failure;
	}
	/**
	 * Creates the head Failure on the first call and appends later throwables to its chain; a null
	 * throwable still leaves an empty head Failure in place.
	 */
	public void addFailure(Throwable t) {
		if (failure == null) {
			failure = new Failure();
		}
		failure.add(t);
	}

	/** @see java.io.Externalizable#writeExternal(java.io.ObjectOutput) */
	public void writeExternal(ObjectOutput out) throws IOException {
		// This order must match readExternal exactly, or data written earlier can no longer be
		// read.
		out.writeObject(executionID);
		out.writeObject(scriptPK);
		out.writeInt(exitStatus);
		out.writeObject(resultData);
		out.writeObject(failure);
	}

	/** @see java.io.Externalizable#readExternal(java.io.ObjectInput) */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		executionID = (String) in.readObject();
		scriptPK	= (ScriptPK) in.readObject();
		exitStatus	= in.readInt();
		resultData	= (Map) in.readObject();
		failure		= (Failure) in.readObject();
	}

}
