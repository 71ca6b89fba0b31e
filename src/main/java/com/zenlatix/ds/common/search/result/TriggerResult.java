/*
 * Wraps a trigger Task and takes its name from the task's trigger name. The task must be non-null,
 * because it is dereferenced before being stored. The module name is read from the task on each
 * call.
 */
package com.zenlatix.ds.common.search.result;

import com.zenlatix.ds.common.trigger.Task;

public class TriggerResult extends ItemResult {

  private final Task task;

  public TriggerResult(Task task) {
    super(task.getTrigger().getTriggerName());
    this.task = task;
  }

  public String getModuleName() {
    return task.getModuleName();
  }

  public Task getTask() {
    return task;
  }
}
