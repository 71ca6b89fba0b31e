/*
 * Checked exception that carries a script exit status and an optional chain of extra failures.
 * RuntimeScript.execute takes its status and walks the chain into the ScriptOutput.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.fw.ChainImpl;
import com.zenlatix.ds.common.fw.Chainable;

public class RuntimeScriptException extends Exception implements Chainable<Throwable> {

	private static final long serialVersionUID = 5875443318521699390L;

	/**
	 * Stays 0 unless set, and RuntimeScript.execute treats 0 as a normal end and commits.
	 */
	private int exitStatus;

	public RuntimeScriptException() {
	}

	public RuntimeScriptException(String message) {
		super(message);
	}

	public RuntimeScriptException(String message, Throwable cause) {
		super(message, cause);
	}

	public int getExitStatus() {
		return exitStatus;
	}

	public void setExitStatus(int v) {
		this.exitStatus = v;
	}

	private ChainImpl<Throwable> chain;

	public Chain<Throwable> getChain() {
		return chain;
	}

	public void addFailure(Throwable failure) {
		// The chain is created on the first added failure, so getChain returns null until then.
		if (chain == null) {
			chain = new ChainImpl<Throwable>();
		}
		chain.add(failure);
	}

}
