package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the edit history of a local project's scripts: each {@link #addHistory(String)} copies the
 * entry's current script file (<code>entries/&lt;id&gt;.script</code>) into
 * <code>entries/&lt;id&gt;/</code> under a time-stamped name, which
 * {@link ScriptEntry#loadFromLocalHistory(String)} reads back.
 */
class LocalHistoryManager {

	private final File entriesDir;
	private boolean disposed;

	/**
	 * @param cacheDir the local cache directory of the project
	 */
	LocalHistoryManager(File cacheDir) {
		this.entriesDir = new File(cacheDir, LocalCache.ENTRIES_DIR);
	}

	/**
	 * Records the current script file of the entry; an entry without script file, or a failing
	 * copy, is only logged.
	 * @param entryId the entry ID
	 */
	synchronized void addHistory(String entryId) {
		// Both methods hold the same lock, so a copy in progress finishes before dispose returns;
		// after that nothing is copied.
		if (disposed) {
			return;
		}
		File source = new File(entriesDir, entryId + ScriptEntry.SCRIPT_FILE_SUFFIX);
		if (!source.isFile()) {
			return;
		}
		File dir = new File(entriesDir, entryId);
		dir.mkdirs();
		// A millisecond time stamp made only of digits, so names sort by time; copies made in the
		// same millisecond get "_1", "_2" and so on from the loop below.
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		File dest = new File(dir, name);
		for (int i = 1; dest.exists(); i++) {
			dest = new File(dir, name + "_" + i);
		}
		try {
			FileUtil.copy(source, dest);
		} catch (IOException e) {
			Res.project().warn("local history not recorded: " + entryId, e);
		}
	}

	/**
	 * Stops recording.
	 */
	synchronized void dispose() {
		disposed = true;
	}
}
