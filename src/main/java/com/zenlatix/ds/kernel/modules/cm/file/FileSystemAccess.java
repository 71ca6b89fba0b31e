/*
 * Polls the watched location once per run call and returns the entries that changed since the
 * previous call, selected by the trigger's watch type: added, updated or deleted. The previous
 * snapshot is kept in lastFileList, so one instance must be reused across polls for the comparison
 * to mean anything. Fetching a snapshot goes through ExistsFileListFactory and retries, sleeping
 * retryInterval milliseconds between attempts, when the fetch throws FileNotFoundException or
 * NullPointerException, or when a retry comes back empty. Entries are matched between snapshots by
 * name.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;

import java.io.FileNotFoundException;
import java.util.Iterator;

class FileSystemAccess implements DataSpiderSessionManager.Action {

	private FileManager fileManager;
	private FileTrigger trigger;
	private FileList lastFileList;
	/**
	 * Retry settings are copied once at construction, so later changes in the manager do not reach
	 * an existing instance.
	 */
	private final int retryCount;
	private final int retryInterval;

	FileSystemAccess(FileTriggerManager filetriggerManager, FileTrigger filetrigger) throws Exception {
		
		Assert.notNull(filetriggerManager, "manager");
		
		this.fileManager = filetriggerManager.getContext().getModuleProxy(FileManager.class);
		this.trigger = filetrigger;

		this.retryCount = filetriggerManager.getRetryCount();
		this.retryInterval = filetriggerManager.getRetryInterval();
		
	}

	@Override
	public Object run() throws Exception {

		FileList targetFileList = null;
		
		targetFileList = checkFileStatus(trigger);
		
		return targetFileList;
	}

	private FileList checkFileStatus(FileTrigger trigger) throws Exception {

		FileList existsFileList = getExistFileList(trigger);
		FileList targetFileList = null;

		boolean first = false;
		// lastFileList is null only before the first poll, so first is true exactly once per
		// instance.
		if (lastFileList == null) {
			lastFileList = new FileList();
			first = true;
		}

		switch (trigger.getWatchType()) {
		case 0: // added
			// On the first poll the baseline is empty, so every existing entry would count as
			// added. Option 1 suppresses that; any other option reports them all. On a first poll,
			// the update and delete checks find nothing because the baseline is empty.
			if (first && trigger.getNewOption() == 1)
				targetFileList = new FileList();
			else targetFileList = checkCreate(existsFileList, lastFileList);
			break;

		case 1: // updated
			targetFileList = checkUpdate(existsFileList, lastFileList);
			break;

		case 2: // deleted
			targetFileList = checkDelete(existsFileList, lastFileList);
			break;

		default:
			throw new IllegalArgumentException("invalid watch type:" + trigger.getWatchType());
		}

		// The new snapshot becomes the baseline only after the comparison succeeds; an invalid
		// watch type throws first and leaves the old baseline in place.
		lastFileList = existsFileList;
		
		return targetFileList;

	}

	private FileList getExistFileList(FileTrigger filetrigger) throws Exception {

		ExistsFileListFactory existsFileListFactory = new ExistsFileListFactory();
		
		// Makes retryCount + 1 attempts in total. For example, with retryCount 3 attempts i = 0 to
		// 3 sleep before i = 1, 2 and 3, waiting up to 3 × retryInterval milliseconds.
		for (int i = 0; i <= retryCount; i++) {
			
			if (i > 0) {
				Res.log().warn(Messages.getString("FileSystemAccess.warn.wait.for.retry",
						new Object[] { retryInterval, filetrigger.getTriggerId(), filetrigger.getTriggerName(), filetrigger.getDescription(), i, retryCount }));
				Thread.sleep(retryInterval);
			}
			
			try {
				FileList existsFileList = existsFileListFactory.createExistsFileList(fileManager, filetrigger);
				
				if (checkTerminateGettingExistFileList(existsFileList, i, retryCount)) {
					return existsFileList;
				}
				
			} catch (Exception e) {
				
				// Only these two exception types are retried; any other exception propagates on
				// the first attempt. The warning is logged only from the second attempt on, and
				// the last attempt rethrows.
				if (e instanceof FileNotFoundException || e instanceof NullPointerException) {
					if (i > 0) {
						Res.log().warn(Messages.getString("FileSystemAccess.warn.exist.file.list.empty.with.error", new Object[] {
								filetrigger.getTriggerId(), filetrigger.getTriggerName(), filetrigger.getDescription(), e.toString() }));
					}
					
					if (i >= retryCount) {
						throw e;
					}
				} else {
					throw e;
				}
			}
		}
		
		// Not reached in practice, because the final iteration either returns or throws.
		throw new IllegalStateException("Getting exist file list operation was terminated illegally.");
	}
	
	private boolean checkTerminateGettingExistFileList(FileList existsFileList, int count, int retryCount) {
		
		// An empty list on attempt 0 is accepted immediately, so an empty result leads to waiting
		// only after an earlier attempt threw. For example, with retryCount 3: attempt 0 throws,
		// attempt 1 is empty and logs and retries, and an empty attempt 3 is accepted.
		if (existsFileList.size() <= 0 && count != 0) {
			Res.log().warn(Messages.getString("FileSystemAccess.warn.exist.file.list.empty", 
					new Object[] { trigger.getTriggerId(), trigger.getTriggerName(), trigger.getDescription() }));
			if (count >= retryCount) {
				return true;
			}
		} else {
			return true;
		}
		
		return false;
	}

	private FileList checkCreate(FileList existsFileList, FileList lastFileList) {

		FileList newFileList = new FileList();
		Iterator<String> i = existsFileList.nameIterator();
		while (i.hasNext()) {
			String name = i.next();
			String path = existsFileList.getPath(name);
			Long modified = (Long) existsFileList.getModified(name);
			// A name absent from the previous snapshot counts as new, whatever its path or time.
			if (lastFileList.getModified(name) == null) {
				newFileList.add(name, path, modified);
			}
		}

		return newFileList;
	}

	private FileList checkUpdate(FileList existsFileList, FileList lastFileList) {

		FileList updateFileList = new FileList();
		Iterator<String> i = existsFileList.nameIterator();
		while (i.hasNext()) {
			String name = i.next();
			String path = existsFileList.getPath(name);
			Long modified = (Long) existsFileList.getModified(name);
			// Reported only when the name exists in both snapshots and the boxed times differ by
			// equals. An entry that is new in this poll is not counted as updated.
			if (lastFileList.getModified(name) != null && !lastFileList.getModified(name).equals(modified)) {
				updateFileList.add(name, path, modified);
			}
		}

		return updateFileList;
	}

	private FileList checkDelete(FileList existsFileList, FileList lastFileList) {

		FileList deleteFileList = new FileList();
		// Walks the old snapshot, so a deleted entry is reported with its last known path and
		// time.
		Iterator<String> i = lastFileList.nameIterator();
		while (i.hasNext()) {
			String name = i.next();
			String path = lastFileList.getPath(name);
			Long modified = (Long) lastFileList.getModified(name);
			if (existsFileList.getModified(name) == null) {
				deleteFileList.add(name, path, modified);
			}
		}

		return deleteFileList;
	}

}
