/*
 * Keeps tasks grouped by owner name in a map from owner to a set of tasks, so they can be added,
 * removed, replaced and looked up per user. Every public method is synchronized on the instance,
 * so the map and its sets are touched only under that one lock. All lookups go through
 * getAllTasks, which gives a root user the union of every owner's tasks and any other user only
 * the tasks filed under their own name; contains, getTask and getRegisteredTask then scan that
 * array in turn. Task equality decides duplicates, so a task equal to one already held is not
 * stored twice.
 */
package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserTaskManager {

    /**
     * Key is the value of Task.getOwner, so a null owner is a valid key too; a set is never taken
     * out once put, so an owner can map to an empty set.
     */
    private final Map<String, Set> userTaskMap;


    public UserTaskManager() {
        this.userTaskMap = new HashMap<String, Set>();
    }


    /**
     * 引数の Task を Manager に登録する.
     *
     * @param task Manager に登録する Task
     * @throws IllegalArgumentException 引数が {@code null} の場合.
     */
    public synchronized void addTask(final Task task) {
        Assert.notNull(task, "task");

        final String owner = task.getOwner();
        // The set for an owner is created on that owner's first task, so every value stored in the
        // map is non-null.
        Set<Task> taskSet = this.userTaskMap.get(owner);
        if (taskSet == null) {
            taskSet = new HashSet<Task>();
            this.userTaskMap.put(owner, taskSet);
        }
        taskSet.add(task);
    }

    /**
     * 引数の Task を Manager から削除する.
     *
     * @param task Manager から削除する Task
     * @return 引数の Task を削除できた場合は {@code true},
     *          それ以外は {@code false}.
     * @throws IllegalArgumentException 引数が {@code null} の場合.
     */
    public synchronized boolean removeTask(final Task task) {
        Assert.notNull(task, "task");

        final String owner = task.getOwner();
        // Only the set of the task's current owner is searched, so a task whose owner changed
        // after it was added is not found here and false is returned.
        final Set<Task> taskSet = this.userTaskMap.get(owner);
        if (taskSet == null) {
            return false;
        } else {
            return taskSet.remove(task);
        }
    }

    public synchronized void replaceTask(final Task oldTask,
            final Task newTask) {
        // The outcome of the removal is ignored, so the new task is added even when the old one
        // was not held; the lock is reentrant, so no other thread sees the state between the two
        // calls.
        this.removeTask(oldTask);
        this.addTask(newTask);
    }

    public synchronized Task[] getAllTasks(final DSUser user) {
        Assert.notNull(user, "user");

        if (user.isRoot()) {
            return getAllTasksAsRoot();
        } else {
            // The user name must equal the owner string exactly for a non-root user to see any
            // tasks.
            final Set<Task> taskSet = this.userTaskMap.get(user.getName());
            if (taskSet == null) {
                return new Task[0];
            } else {
                // A new array is returned each time, so callers cannot change the stored set
                // through it.
                return taskSet.toArray(new Task[0]);
            }
        }
    }


    public synchronized Task[] getAllTasksAsRoot() {
        // A fresh set merges all owners, so a task equal to one under another owner appears once.
        final Set<Task> rootTaskSet = new HashSet<Task>();

        final Iterator<String> i = this.userTaskMap.keySet().iterator();
        while (i.hasNext()) {

            final String user = i.next();
            final Set<Task> taskSet = this.userTaskMap.get(user);
            for (final Task task : taskSet) {
                rootTaskSet.add(task);
            }
        }

        return rootTaskSet.toArray(new Task[0]);
    }


    public synchronized boolean contains(final DSUser user, final Task target) {
        final Task[] tasks = getAllTasks(user);

        for (final Task task : tasks) {
            if (task.equals(target)) {
                return true;
            }
        }

        return false;
    }


    public synchronized Task getTask(final DSUser user, final String taskId) {
        final Task[] tasks = getAllTasks(user);

        for (final Task task : tasks) {
            // The first match in set iteration order is returned, and HashSet does not define that
            // order.
            if (task.getTaskId().equals(taskId)) {
                return task;
            }
        }

        return null;
    }


    /**
     * The instance held by the manager is returned, not the argument it equals.
     */
    public synchronized Task getRegisteredTask(final DSUser user, final Task search) {
        final Task[] allTasks = getAllTasks(user);

        for (final Task task : allTasks) {
            if (task.equals(search)) {
                return task;
            }
        }

        return null;
    }

}
