/*
 * Runs one script execution at a time on a background thread and buffers its events in a queue for
 * pollers. A start command either resumes a run paused at a breakpoint or, when the previous run
 * has finished, initializes the wrapped handler and launches a thread that feeds the queue.
 * Pollers read with getMessageAsync and treat the run as over only once isFinished holds.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptAlreadyRunnningException;

import java.util.concurrent.LinkedBlockingQueue;

//スクリプト実行非同期コマンドハンドラ
public class ScriptExecutionAsyncCommandHandler implements CommandHandler {
	private final ScriptExecuteCommandHandler handler;
	private final LinkedBlockingQueue<ExecutionEvent> queue = new LinkedBlockingQueue<ExecutionEvent>();
	/**
	 * Starts true so the first start is allowed. It is set false before initialization and back to
	 * true when init fails or the thread ends; it is volatile because the worker thread writes it.
	 */
	private volatile boolean finished = true;

	public ScriptExecutionAsyncCommandHandler(ScriptExecuteCommandHandler handler) {
		this.handler = handler;
	}

	public Result handleCommand(CommandContext context, Command command)
			throws Exception {
		startProcess(context, command);

		// Returns started even when the command only resumed a run from a breakpoint.
		return new Result("started");
	}

	public void dispose() throws Exception {
		// Queued events are discarded before the wrapped handler is disposed.
		this.queue.clear();
		this.handler.dispose();
	}

	public void addBreakpoint(String componentId) {
		this.handler.addBreakpoint(componentId);
	}

	public void removeBreakpoint(String componentId) {
		this.handler.removeBreakpoint(componentId);
	}

	private void startProcess(CommandContext context, Command command)
			throws Exception {
		if (this.handler.isStoppingAtBreakpoint()) {
			this.handler.resume();
		} else {
			if (!isFinished()) {
				throw new ScriptAlreadyRunnningException();
			} else {
				this.finished = false;
				try {
					this.handler.initProcess(context, command);
				} catch (Exception e) {
					this.finished = true;
					throw e;
				}
				new Thread(new Runnable() {
					public void run() {
						try {
							handler.startProcess(queue);

						} catch (Exception e) {
							Res.log().warn(e.getMessage(), e);
						}
						finished = true;
					}
				}).start();
			}
		}
	}

	public void stopProcess() throws Exception {
		this.handler.stopProcess();
	}

	public boolean isFinished() {
		// Both conditions are needed: the flag alone would report finished while undelivered
		// events still remain.
		return this.queue.isEmpty() && this.finished;
	}

	public ExecutionEvent getMessage() {
		try {
			// Blocks until an event arrives; if interrupted, it returns null.
			return this.queue.take();
		} catch (InterruptedException e) {
		}
		return null;
	}

	public ExecutionEvent getMessageAsync() {
		return this.queue.poll();
	}
}
