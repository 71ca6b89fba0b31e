/*
 * Exposes server-side trigger tasks to the studio explorer as a flat list of files through the
 * ServerProxy interface. Each task is wrapped as a MyTriggersFile under the current directory. cd
 * must run before any listing, because getFiles and every name lookup use currentDirectory. Name
 * lookups (exists, renameFile, getTask) rebuild the whole listing through getFiles and match by
 * name, so each one queries the trigger manager again. Changes go straight to the trigger manager.
 * Moves, copies, locking, directory creation and stream or transfer operations throw
 * UnsupportedOperationException.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.common.explorer.ServerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.MyAppsFilePath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class TriggerManagerProxy implements ServerProxy {

	public TriggerManagerProxy(TriggerManager triggerManager){
		super();
		Assert.notNull(triggerManager, "ITriggerManager");
		
		this.triggerManager = triggerManager;
	}

	public StudioFile pwd() throws Exception {
		return currentDirectory;
	}

	/**
	 * Sets the state shared with getFiles and the name lookups.
	 */
	public void cd(StudioFile directory) throws Exception {
		Assert.notNull(directory, "Directory");
		
		currentDirectory = directory;
	}

	public void rm(StudioFile file) throws Exception {
		Assert.notNull(file, "StudioFile");

		// The file must be a MyTriggersFile, since its task is what the manager removes.
		Task task = ((MyTriggersFile)file).getTask();
		triggerManager.removeTask(task);
	}

	public void mv(StudioFile srcFile, StudioFile destDir) throws Exception {
		throw new UnsupportedOperationException("mv() is not supported by TriggerManagerProxy.");
	}

	public void cp(StudioFile srcFile, StudioFile destDir) throws Exception {
		throw new UnsupportedOperationException("cp() is not supported by TriggerManagerProxy.");
	}

	public void flock(String path) throws Exception {
		throw new UnsupportedOperationException("flock() is not supported by TriggerManagerProxy.");
	}

	public void unlock(String path) throws Exception {
		throw new UnsupportedOperationException("unlock() is not supported by TriggerManagerProxy.");
	}

	public StudioFile getFileFor(String path) throws Exception {
		Assert.notNullNorBlank(path, "Path");
		
		return new MyTriggersFile(new MyAppsFilePath(path));
	}

	/**
	 * Lists every task the manager returns, each placed under currentDirectory; the path argument
	 * does not change the result.
	 */
	public StudioFile[] getFiles(String path) throws Exception {
		Task[] tasks = triggerManager.getAllTasks();

		List list = new ArrayList();
		for(int i=0, length=tasks.length; i<length; i++){
			list.add(new MyTriggersFile(currentDirectory.getAbsoluteFilePath(), tasks[i]));
		}

		return (StudioFile[])list.toArray(new StudioFile[0]);
	}

	public StudioFile getParentDirectory(StudioFile file) throws Exception {
		// Yields null when the file's path has no parent.
		FilePath parent = file.getAbsoluteFilePath().getParentPath();

		if(parent != null){
			return new MyTriggersFile(new MyAppsFilePath(parent.getAbsolutePath()));
		}

		return null;
	}

	public StudioFile createNewDirectory(StudioFile containingDir) throws Exception {
		throw new UnsupportedOperationException("createNewDirectory() is not supported by TriggerManagerProxy.");
	}

	public StudioFile createNewFile(StudioFile containingDir, String extension) throws Exception {
		return null;
	}

	/**
	 * The steps run in order: validate the new name, reject it if any listed trigger already has
	 * it, rename the task and push the update, then re-list to return the file under its new name.
	 */
	public StudioFile renameFile(String oldName, String newName) throws Exception {
		FilePath.checkValidFileName(newName);
		
		if(exists(newName)){
			throw new IOException("Trigger already exists: " + newName);
		}
		
		Task task = getTask(oldName);
		task.getTrigger().setTriggerName(newName);
		triggerManager.updateTask(task);
		return getMyTriggersFile(newName);
	}

	public boolean canWrite(StudioFile file) throws Exception {
		// Reports every trigger file as not writable.
		return false;
	}

	/**
	 * Matches names exactly and case-sensitively against a fresh listing of the current directory.
	 */
	public boolean exists(String name) throws Exception {
		Assert.notNullNorBlank(name, "name");
	
		StudioFile[] files = getFiles(pwd().getAbsolutePath());
		for(int i=0, length=files.length; i<length; i++){
			StudioFile file = files[i];
			if(file.getName().equals(name)){
				return true;
			}
		}
		
		return false;
	}

	public boolean isDirectory(String path) throws Exception {
		return false;
	}

	public InputStream getInputStream(String path) throws Exception {
		throw new UnsupportedOperationException("getInputStream() is not supported by TriggerManagerProxy.");
	}

	public OutputStream getOutputStream(String path) throws Exception {
		throw new UnsupportedOperationException("getOutputStream() is not supported by TriggerManagerProxy.");
	}

	public void download(String serverPath, String localPath) throws Exception {
		throw new UnsupportedOperationException("download() is not supported by TriggerManagerProxy.");
	}

	public void upload(String localPath, String serverPath) throws Exception {
		throw new UnsupportedOperationException("upload() is not supported by TriggerManagerProxy.");
	}

	/**
	 * The state is compared with the server copy found by trigger name. The manager is called only
	 * when the states differ, so repeating the same value sends nothing.
	 */
	void setEnabled(Task task, boolean b) throws Exception{
		Assert.notNull(task, "Task");
		
		Task taskInServer = getTask(task.getTrigger().getTriggerName());
		if(taskInServer.isEnabled() != b){
			triggerManager.setEnabled(task, b);
		}
	}
	
	void setXMLLogEnabled(Task task, boolean b) throws Exception{
		Assert.notNull(task, "Task");
		
		task.setXMLLogEnabled(b);
		triggerManager.updateTask(task);
	}
	
	/**
	 * Setting a level also turns XML logging on, and both changes go out in a single update.
	 */
	void setLogLevel(Task task, String level) throws Exception{
		Assert.notNull(task, "Task");
		Assert.notNullNorBlank(level, "level");
		
		task.setLogLevel(level);
		task.setXMLLogEnabled(true);
		triggerManager.updateTask(task);
	}
	
	/**
	 * Walks all server tasks and copies each one whose id appears in the array. Ids with no
	 * matching task are skipped, and repeated ids still give one copy per task.
	 */
	void paste(String[] taskIdArray) throws Exception{
			// Retrieve all Tasks;
			Task[] allTasks = triggerManager.getAllTasks();
			for(Task task: allTasks){
				String taskId = task.getTaskId();

				// Does this task needs to be copied?
				if(contains(taskIdArray, taskId)){
					// If so, copy it.
					Task copiedTask = task.copyTask(triggerManager);
					triggerManager.addTask(copiedTask);
				}
			}
	}
	
	/**
	 * Linear scan using equals on each array entry.
	 */
	private boolean contains(String[] source, String target){
		for(String var: source){
			if(var.equals(target)){
				return true;
			}
		}
		return false;
	}

	private Task getTask(String name) throws Exception{
		Assert.notNullNorBlank(name, "name");

		MyTriggersFile file = getMyTriggersFile(name);

		return file.getTask();
	}

	/**
	 * Returns the first file whose name matches exactly, or null when none does.
	 */
	private MyTriggersFile getMyTriggersFile(String name) throws Exception{
		Assert.notNullNorBlank(name, "name");

		StudioFile[] files = getFiles(pwd().getAbsolutePath());
		for(int i=0, length=files.length; i<length; i++){
			MyTriggersFile file = (MyTriggersFile)files[i];
			if(file.getName().equals(name)){
				return file;
			}
		}

		return null;
	}

	private final TriggerManager triggerManager;

	private StudioFile currentDirectory;

}
