/*
 * Queues LaunchProcess.Log records in a temporary file instead of memory. Each record is appended
 * as a boolean stdout flag, an int byte length and the message bytes, and read back in order
 * through a second stream on the same file. isEmpty may read one record ahead and hold it in the
 * log field until removeFirst returns it. After removeFirst finds nothing to read, the queue is
 * marked finished and isEmpty stays true; close deletes the file.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FileOutputLogQueue implements OutputLogQueue {

	private final File file;

	private final DataInputStream input;

	private final DataOutputStream output;

	private LaunchProcess.Log log;

	private boolean fileReadFinished = false;

	/**
	 * Any failure to create or open the file becomes an IllegalStateException.
	 */
	public FileOutputLogQueue() {
		try {
			String filePath = LocalSystem.getTmpDir() + "/" + GID.nextID()
					+ ".dat";
			file = new File(filePath);
			file.createNewFile();
			// Both streams start at the beginning of the same file, so the reader sees records in
			// the order they were written.
			input = new DataInputStream(new FileInputStream(file));
			output = new DataOutputStream(new FileOutputStream(file));
		} catch (Exception e) {
			throw new IllegalStateException("Can't create temporary file.", e);
		}
	}

	public void addLast(Object object) {
		try {
			LaunchProcess.Log log = (LaunchProcess.Log) object;

			synchronized (this) {
				output.writeBoolean(log.isStdout());
				// Encoded with the platform default charset and decoded the same way in readLog.
				// For example, "ok" on stdout takes 1 + 4 + 2 = 7 bytes.
				byte[] message = log.getMessage().getBytes();
				output.writeInt(message.length);
				output.write(message);
			}
		} catch (IOException e) {
			Res.process().warn("Output store failed.", e);
		}
	}

	public boolean isEmpty() {
		synchronized (this) {
			if (fileReadFinished) {
				return true;
			}
			// Reads ahead and caches one record, so the answer stays correct for the next
			// removeFirst.
			if (log == null) {
				try {
					log = readLog();
				} catch (IOException e) {
					Res.process().warn("Output store failed.", e);
				}
			}
			return log == null;
		}
	}

	public Object removeFirst() {
		try {
			synchronized (this) {

				if (log != null) {
					LaunchProcess.Log returnLog = log;
					log = null;
					return returnLog;
				}

				LaunchProcess.Log returnLog = readLog();
				// readLog also stores its result in log, so it is cleared to stop the same record
				// from being returned twice.
				log = null;
				if (returnLog == null) {
					// Once nothing is left to read, the queue is marked finished.
					fileReadFinished = true;
				}
				return returnLog;
			}
		} catch (IOException e) {
			Res.process().warn("Output read failed.", e);
		}

		return null;
	}

	/**
	 * このメソッドは、必ずsynchronized中に呼ばれます。
	 */
	private LaunchProcess.Log readLog() throws IOException {
		// No available bytes is taken to mean no record is waiting.
		if (input.available() == 0) {
			return null;
		}

		boolean stdout = input.readBoolean();
		int length = input.readInt();
		byte[] bytes = new byte[length];
		input.readFully(bytes);
		String message = new String(bytes);
		log = (new LaunchProcess.Log(message, stdout));
		return log;
	}

	/**
	 * Stream close errors are ignored, and the file is deleted either way.
	 */
	public void close() {

		if (output != null) {
			try {
				output.close();
			} catch (Exception e) {
			}
		}

		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {
			}
		}

		file.delete();
	}
}
