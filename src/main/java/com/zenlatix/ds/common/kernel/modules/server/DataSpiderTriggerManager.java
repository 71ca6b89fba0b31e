/*
 * Server-side trigger manager that adds lookups by project path for a configuration directory and
 * an ACL file. It also adds steps for loading tasks, saving a task, and building a task from a
 * stream.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.UserTaskManager;

import java.io.InputStream;

public interface DataSpiderTriggerManager extends TriggerManager, ServerModule {

	String getConfDir(String projPath) throws Exception;
	String getAclFile(String projPath) throws Exception;
	
	void loadTasks(String projectPath, String parentRuleFileId, LoadTriggerForFileSystem loader, UserTaskManager taskManager) throws Exception;
	void saveTask(Task task, String projectPath, SaveTriggerForNodeAction action) throws Exception;
	/**
	 * Builds a Task from a class name and an InputStream, using the same LoadTriggerForFileSystem
	 * type that loadTasks takes.
	 */
	Task createTask(String className, InputStream is, LoadTriggerForFileSystem loader) throws Exception;
}
