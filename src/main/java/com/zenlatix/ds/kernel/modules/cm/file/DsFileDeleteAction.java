package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the file that fired a file trigger once its script has run, as the trigger's end
 * option says: 0 keeps it, 1 deletes it, 2 deletes it only when the script succeeded. A watched
 * directory is deleted with its contents.
 */
class DsFileDeleteAction implements DataSpiderSessionManager.Action {

	private static final int END_OPTION_DELETE = 1;

	private static final int END_OPTION_DELETE_ON_SUCCESS = 2;

	private final FileManager fileManager;

	private final FileTrigger trigger;

	private final ScriptRunnerResult result;

	private final String filePath;

	DsFileDeleteAction(FileManager fileManager, FileTrigger trigger, ScriptRunnerResult result, String filePath) {
		this.fileManager = fileManager;
		this.trigger = trigger;
		this.result = result;
		this.filePath = filePath;
	}

	/** @return whether the file was deleted */
	public Object run() throws Exception {
		int endOption = trigger.getEndOption();
		// A null path keeps the file and returns false. So does any end option other than 1 or 2,
		// or option 2 after a failed script.
		if (filePath == null || !(endOption == END_OPTION_DELETE || (endOption == END_OPTION_DELETE_ON_SUCCESS && result.isSucceeded()))) {
			return Boolean.FALSE;
		}
		// Type 0 goes through the FileManager. Every other value is treated as a local path.
		if (trigger.getFileSystem() == 0) {
			if (!fileManager.exists(filePath)) {
				return Boolean.FALSE;
			}
			fileManager.rm(filePath, new RemoveOption(RemoveOption.RECURSIVE));
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				return Boolean.FALSE;
			}
			delete(file);
		}
		Res.log().info("Deleted " + filePath + " after task " + trigger.getTriggerName()); //$NON-NLS-1$ //$NON-NLS-2$
		return Boolean.TRUE;
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. listFiles
	 * gives null for a plain file, so the loop is skipped for it. The first entry that cannot be
	 * deleted throws, and entries removed before it stay removed.
	 */
	private static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		if (!file.delete()) {
			throw new IOException("Cannot delete " + file); //$NON-NLS-1$
		}
	}
}
