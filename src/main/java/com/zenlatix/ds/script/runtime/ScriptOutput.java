package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.fw.ChainImpl;

import java.io.Serializable;
import java.util.Map;

/**
 * The outcome of one script execution: exit status (negative for failure), the failures in the
 * order they were recorded, and the output variables by name.
 */
public class ScriptOutput implements Serializable {

	private static final long serialVersionUID = -1414290669404101460L;

	/**
	 * The exit status is 0 until it is set.
	 */
	private int exitStatus;
	private ChainImpl<Throwable> failure;
	private Map resultData;

	public int getExitStatus() {
		return exitStatus;
	}

	public void setExitStatus(int exitStatus) {
		this.exitStatus = exitStatus;
	}

	/**
	 * @param t a failure to record; null is ignored
	 */
	public void addFailure(Throwable t) {
		if (t == null) {
			return;
		}
		if (failure == null) {
			// The chain is created on the first failure, so getFailure stays null until one is
			// added.
			failure = new ChainImpl<Throwable>();
		}
		failure.add(t);
	}

	/**
	 * @return the first recorded failure (follow {@link Chain#next()}), or null when none
	 */
	public Chain<Throwable> getFailure() {
		return failure;
	}

	/**
	 * @return the output variables by name, or null
	 */
	public Map getResultData() {
		return resultData;
	}

	public void setResultData(Map resultData) {
		// The map is stored as given, not copied.
		this.resultData = resultData;
	}
}
