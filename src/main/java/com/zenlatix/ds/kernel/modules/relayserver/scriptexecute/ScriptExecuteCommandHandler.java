/*
 * Contract for the underlying script runner that the async handler wraps: it reports events
 * through the callback type and adds breakpoint control, pause detection and resume.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.kernel.modules.relayserver.CallbackHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

//スクリプト実行コマンドハンドラインタフェース
public interface ScriptExecuteCommandHandler extends
		CallbackHandler<ExecutionEvent> {
	public abstract boolean isStoppingAtBreakpoint();

	public abstract void resume();

	public abstract void setBreakpoints(Param[] params);

	public abstract void addBreakpoint(String componentId);

	public abstract void removeBreakpoint(String componentId);
}
