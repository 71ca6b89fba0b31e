/*
 * Gives synchronous callers a LaunchProcess view of a ProcessMonitor and forwards each call to it.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.IOException;

class LaunchProcessImpl implements LaunchProcess {

	private final ProcessMonitor process;

	LaunchProcessImpl(ProcessMonitor process) throws IOException {
		Assert.notNull(process, "ProcessMonitor");
		this.process = process;
	}

	public String getID() {
		return process.getID();
	}

	public boolean isActive() {
		// A handle whose monitor has not started yet still counts as active.
		return (process.isAlive() || !process.isStarted());
	}

	public boolean waitFor(long timeoutMillis) throws IOException, InterruptedException {
		return process.waitFor(timeoutMillis);
	}

	public int getExitValue() {
		return process.getExitValue();
	}

	public boolean hasMoreLogs() {
		return process.hasMoreLogs();
	}

	public Log nextLog() {
		return process.nextLog();
	}

	public void write(byte[] data) throws IOException {
		// Each write is flushed at once, so the data reaches the process's stdin without waiting
		// for a buffer to fill.
		process.write(data);
		process.flushStdin();
	}

	public void interrupt() {
		process.interrupt();
	}

	public boolean isTimeouted() {
		return process.isTimeouted();
	}

	public void close() throws IOException {
		process.close();
	}
}
