package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A thread that copies the standard output and the standard error of a process into two
 * streams until the process closes them, so the process never blocks on a full pipe. The
 * streams are flushed, not closed, at the end.
 */
public class ProcessMonitor extends Thread {

	private final Process process;
	private final OutputStream out;
	private final OutputStream err;

	/**
	 * @param process the process to read from
	 * @param out receives the process's standard output
	 * @param err receives the process's standard error
	 */
	public ProcessMonitor(Process process, OutputStream out, OutputStream err) {
		super("ProcessMonitor"); //$NON-NLS-1$
		// Daemon, so a process that never closes its pipes does not keep the JVM alive.
		setDaemon(true);
		this.process = process;
		this.out = out;
		this.err = err;
	}

	@Override
	public void run() {
		// stderr is copied on its own thread. Reading both streams on one thread could block on
		// one pipe while the process waits on the other, full one.
		Thread errCopier = new Thread("ProcessMonitor-stderr") { //$NON-NLS-1$
			@Override
			public void run() {
				copy(process.getErrorStream(), err);
			}
		};
		errCopier.setDaemon(true);
		errCopier.start();
		copy(process.getInputStream(), out);
		try {
			// Waited for, so when this thread ends both streams have been fully copied.
			errCopier.join();
		} catch (InterruptedException e) {
			// The interrupt status is restored. The stderr copier goes on running.
			Thread.currentThread().interrupt();
		}
	}

	private static void copy(InputStream in, OutputStream to) {
		byte[] buf = new byte[4096];
		try {
			try {
				int n;
				while ((n = in.read(buf)) != -1) {
					to.write(buf, 0, n);
				}
			} finally {
				// The process stream is closed, but the target is only flushed. The caller owns it
				// and closes it.
				in.close();
				to.flush();
			}
		} catch (IOException e) {
			// the process ended or its stream was closed; nothing more to copy
		}
	}
}
