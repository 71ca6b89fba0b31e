/*
 * Exports a local LaunchProcess over RMI on the configured port and forwards every call to it.
 * Each instance registers itself in a static ObjectReference under a returned key. close closes
 * the wrapped process, then drops it, removes the key and unexports, even if the inner close
 * throws. After close, every forwarding method fails with IllegalStateException and a second close
 * does nothing.
 */
package com.zenlatix.ds.common.launch;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.fw.util.KeyObject;
import com.zenlatix.ds.common.fw.util.ObjectReference;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteLaunchProcessImpl extends UnicastRemoteObject implements RemoteLaunchProcess {

	private static final long serialVersionUID = 8857734503136128552L;

	private static ObjectReference<RemoteLaunchProcessImpl> ref = new ObjectReference<>();

	private LaunchProcess process;

	private final KeyObject key;

	public RemoteLaunchProcessImpl(LaunchProcess process) throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
		Assert.notNull(process, "LaunchProcess");
		this.process = process;
		this.key = ref.add(this);
	}

	/**
	 * Guard run by each forwarding method; process becomes null only in close.
	 */
	private void checkNotClosed() {
		if (this.process == null) {
			throw new IllegalStateException("already closed");
		}
	}

	public String getID() throws IOException {
		checkNotClosed();
		return this.process.getID();
	}

	public boolean isActive() throws IOException {
		checkNotClosed();
		return this.process.isActive();
	}

	public boolean waitFor(long timeout) throws IOException, InterruptedException {
		checkNotClosed();
		return this.process.waitFor(timeout);
	}

	public int getExitValue() throws IOException {
		checkNotClosed();
		return this.process.getExitValue();
	}

	public boolean hasMoreLogs() throws IOException {
		checkNotClosed();
		return this.process.hasMoreLogs();
	}

	public LaunchProcess.Log nextLog() throws IOException {
		checkNotClosed();
		return this.process.nextLog();
	}

	public void write(byte[] stdin) throws IOException {
		checkNotClosed();
		this.process.write(stdin);
	}

	public void interrupt() throws IOException {
		checkNotClosed();
		this.process.interrupt();
	}

	public boolean isTimeouted() throws IOException {
		checkNotClosed();
		return this.process.isTimeouted();
	}

	public void close() throws IOException {
		if (this.process != null) {
			try {
				this.process.close();
			} finally {
				// Cleared first so later calls hit checkNotClosed even when the inner close threw.
				this.process = null;
				ref.remove(this.key);
				UnicastRemoteObject.unexportObject(this, false);
			}
		}
	}
}
