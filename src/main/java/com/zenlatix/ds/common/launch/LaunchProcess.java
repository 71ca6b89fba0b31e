/*
 * Operations on a launched process: identity, liveness, waiting with a timeout, exit value,
 * writing to stdin, interruption and closing. Output messages are read one at a time with
 * hasMoreLogs and nextLog. Each message is a serializable Log that records whether it came from
 * stdout.
 */
package com.zenlatix.ds.common.launch;

import java.io.IOException;
import java.io.Serializable;

public interface LaunchProcess {

	public class Log implements Serializable {
		private static final long serialVersionUID = -2251729806993453287L;
		private final String msg;
		private final boolean stdout;
		public Log(String msg, boolean stdout) {
			this.msg = msg;
			this.stdout = stdout;
		}
		public String getMessage() {
			return this.msg;
		}
		public boolean isStdout() {
			return this.stdout;
		}
	}

	public String getID() throws IOException;

	public boolean isActive() throws IOException;

	public boolean hasMoreLogs() throws IOException;

	public Log nextLog() throws IOException;

	public boolean waitFor(long timeout) throws IOException, InterruptedException;

	public int getExitValue() throws IOException;

	public void write(byte[] stdin) throws IOException;

	public void interrupt() throws IOException;

	public boolean isTimeouted() throws IOException;

	public void close() throws IOException;
}
