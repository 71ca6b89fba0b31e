package com.zenlatix.ds.triggerretry;

/**
 * Thrown when the task a retry record refers to no longer exists.
 */
public class TaskNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param taskId the ID of the missing task
	 */
	public TaskNotFoundException(String taskId) {
		// The message carries only the ID, with no cause attached.
		super("Task not found: " + taskId);
	}
}
