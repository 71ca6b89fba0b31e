package com.zenlatix.ds.trigger;

import com.zenlatix.ds.common.trigger.Task;

/**
 * The task operations every trigger module's manager offers. The trigger manager facade drives
 * the managers of all trigger kinds through this interface, and a trigger reads the existing
 * tasks from it when it is copied under a new name.
 */
public interface ITriggerManager {

	/**
	 * @param taskId the task id
	 * @return the task of the session user with that id, or null if there is none
	 * @throws Exception if the tasks cannot be read
	 */
	Task getTask(String taskId) throws Exception;

	/**
	 * @return the tasks the session user can see (not null)
	 * @throws Exception if the tasks cannot be read
	 */
	Task[] getAllTasks() throws Exception;

	/**
	 * @return the tasks of every user
	 * @throws Exception if the tasks cannot be read
	 */
	Task[] getAllTasksAsRoot() throws Exception;

	/**
	 * Adds a task, stores it and starts watching its trigger.
	 *
	 * @param task the new task
	 * @throws Exception if the task cannot be added
	 */
	void addTask(Task task) throws Exception;

	/**
	 * Replaces the stored task of the same id.
	 *
	 * @param task the changed task
	 * @throws Exception if the task cannot be updated
	 */
	void updateTask(Task task) throws Exception;

	/**
	 * Stops and removes a task.
	 *
	 * @param task the task to remove
	 * @throws Exception if the task cannot be removed
	 */
	void removeTask(Task task) throws Exception;

	/**
	 * Enables or disables a task.
	 *
	 * @param task the task
	 * @param enabled true to enable it
	 * @throws Exception if the status cannot be changed
	 */
	void setEnabled(Task task, boolean enabled) throws Exception;

	/**
	 * @param task the task
	 * @return true if the task is enabled
	 * @throws Exception if the task cannot be read
	 */
	boolean isEnabled(Task task) throws Exception;

	/**
	 * Drops the tasks held in memory and loads them again from their stored files.
	 *
	 * @throws Exception if the tasks cannot be loaded
	 */
	void resetAllTasks() throws Exception;
}
