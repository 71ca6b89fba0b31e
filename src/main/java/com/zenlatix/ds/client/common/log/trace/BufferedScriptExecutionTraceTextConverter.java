package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * A {@link ScriptExecutionTraceTextConverter} that buffers its output instead of flushing each
 * line; the text is flushed when the replay ends ({@link ScriptExecutionTrace#replay()} flushes
 * its players) or when the buffer is full. For writing a whole log at once, e.g. to a download.
 */
public class BufferedScriptExecutionTraceTextConverter extends ScriptExecutionTraceTextConverter {

	/**
	 * 64 * 1024 = 65,536 characters, since BufferedWriter counts its size in chars.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * @param localProjectManager the manager of the local projects, for names the log lacks; may be null
	 * @param out the output, written in UTF-8
	 */
	public BufferedScriptExecutionTraceTextConverter(LocalProjectManager localProjectManager, OutputStream out) {
		// UTF-8 is fixed, whatever the platform default is. Lines reach out only when the buffer
		// fills or the replay flushes.
		super(localProjectManager, new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), BUFFER_SIZE));
	}

	/**
	 * Lines stay in the buffer.
	 */
	@Override
	protected void lineWritten() {
	}
}
