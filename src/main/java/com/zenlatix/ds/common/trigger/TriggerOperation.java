package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.wizard.Wizard;

import java.util.Properties;

/**
 * {@link TriggerOperation trigger operation} defines API of TriggerModule.
 */
public interface TriggerOperation {

	/**
	 * Get the trigger moudle meta data for the trigger operation.
	 *
	 * @return the trigger module meta data.
	 * @throws Exception
	 */
	public TriggerModuleMetaData getMetaData() throws Exception;

	/**
	 * Get a configuration directory name of a trigger module.
	 * @return dir name
	 */
	public String getConfDirName() throws Exception;
	
	/**
	 * @return a file name of acl.xml. The file must contain security information of the Trigger module.
	 */
	public String getAclFileName() throws Exception;

	/**
	 * Add a new task to preserve trigger information.
	 *
	 * @param task to preserve trigger information
	 * @throws Exception thrown in the case that it fails to add task.
	 */
	public void addTask(final Task task) throws Exception;

	/**
	 * Remove a task to preserve trigger information.
	 *
	 * @param task to preserve trigger information
	 * @throws Exception thrown in the case that it fails to remove task.
	 */
	public void removeTask(final Task task) throws Exception;

	/**
	 * Set an enabling status of a task.
	 *
	 * @param task to preserve trigger information.
	 * @param bEnable true if it is enabled, false, otherwise
	 * @throws Exception thrown in the case that it fails to set the status.
	 */
	public void setEnabled(final Task task, final boolean bEnable) throws Exception;

	/**
	 * @param task to preserve trigger information.
	 * @return the enabling status of a task.
	 * @throws Exception
	 */
	public boolean isEnabled(final Task task) throws Exception ;

	/**
	 * @return an array which includes tasks to preserve trigger information.
	 * @throws Exception thrown in the case that it fails to find all tasks.
	 */
	public Task[] getAllTasks() throws Exception;

	/**
	 * @param taskId identification of a task to preserve trigger information.
	 * @return a task to preserve trigger information by identification.
	 * @throws Exception thrown in the case that it fails to get the task.
	 */
	public Task getTask(final String taskId) throws Exception;

	/**
	 * Updates a task with changed conditions.
	 *
	 * @param task
	 * @throws Exception thrown in the case that it fails to update.
	 */
	public void updateTask(final Task task) throws Exception;

	/**
	 * Suspend a task.
	 *
	 * @param task
	 * @throws Exception thrown in the case that it fails to suspend.
	 */
	public void suspendTask(final Task task) throws Exception;

	/**
	 * Reset all tasks.
	 *
	 * @throws Exception
	 */
	public void resetAllTasks() throws Exception;
	/**
	 * @return an array which includes all tasks to preserve trigger information, without security checks.
	 * @throws Exception thrown in the case that it fails to find all tasks.
	 */
	public Task[] getAllTasksAsRoot() throws Exception;

	/**
	 * Create a wizard to add a task.
	 *
	 * @param userID ID of the user.
	 * @param metaProps property of the trigger module.
	 * @return a wizard to add a task.
	 * @throws Exception thrown in the case that it fails to create wizard.
	 */
	public Wizard createWizard(final String userID, final Properties metaProps) throws Exception;

	/**
	 * Configure a task with the given properties.
	 *
	 * @param task to preserve trigger information.
	 * @param metaProps property of the trigger module.
	 * @throws Exception thrown in the case that it fails to configure a task.
	 */
	public void configureTask(final Task task, final Properties metaProps) throws Exception;

	/**
	 * @param task to preserve trigger information.
	 * @return properties that can configured task.
	 * @throws Exception thrown in the case that it fails to set properties to task.
	 */
	public Properties toProperties(final Task task) throws Exception;

	/**
	 * @param task
	 * @return a <code>DialogResponse</code> object provides a result message
	 * @throws Exception thrown in the case that it fails to connect
	 */
	public DialogResponse connectTest(final Task task) throws Exception;

	/**
	 * @return true if running is possible
	 */
	public boolean isAccept();

	/**
	 * @param methodName
	 * @param parameterTypes
	 * @param args
	 * @return object
	 * @throws Exception
	 */
	public Object invoke(final String methodName, final Class<?>[] parameterTypes, final Object[] args) throws Exception;
}
