package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.script.ScriptRunnerResult;

/**
 * Told when a script execution handed to the container ends.
 */
interface ScriptRunnerTaskObserver {

	/**
	 * Called when the execution has ended.
	 * 
	 * @param result
	 *            the result of the execution
	 */
	void executionEnd(ScriptRunnerResult result);
}
