/*
 * Supplies trigger-name validators and a helper that lists task names. getTriggerNameValidators
 * returns four validators in order: not blank, valid file-name characters, no '@', and a name not
 * already used by the given user's tasks. The first three are shared static instances. The
 * uniqueness check is built on each call so it can capture the manager and user, and it queries
 * the TriggerManager on every validation.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;

import java.util.HashSet;
import java.util.Set;

public class TriggerComponentsUtil {

    private static final FieldValueValidator triggerNameValidatorBlank = FieldValueValidator
            .createNonEmptyStringValidator(Messages.getString("validator.blank.name"));

    private static final FieldValueValidator triggerNameValidatorFileName = FieldValueValidator
            .createFileNameValidator(Messages.getString("validator.invalid.char"));

    /**
     * Rejects any '@' anywhere in the name, for example "a@b".
     */
    private static final FieldValueValidator triggerNameValidatorAtmark = new FieldValueValidator() {
        public Status validate(Object newValue) {
            String triggerName = newValue.toString();

            if (triggerName.contains("@")) {
                return new Status(Status.ERROR, Messages.getString("status.error.atmark"));
            }
            return Status.STATUS_OK;
        }
    };

    public static FieldValueValidator[] getTriggerNameValidators(final TriggerManager manager, final String user) {
        FieldValueValidator sameNameValidator = new FieldValueValidator() {
            public Status validate(Object newValue) {
                String triggerName = newValue.toString();
                // Starts empty, so if getAllTasks throws, the stack trace is printed and the name
                // passes as unique.
                Task[] tasks = new Task[0];
                try {
                    tasks = retrieveUserTasks(manager.getAllTasks(), user);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (Task task : tasks) {
                    // Exact, case-sensitive match, so "Job" and "job" do not clash.
                    if (task.getTrigger().getTriggerName().equals(triggerName)) {
                        return new Status(Status.ERROR, Messages.getString("status.error.same.name.exists"));
                    }
                }
                return Status.STATUS_OK;
            }
        };

        return new FieldValueValidator[] { triggerNameValidatorBlank, triggerNameValidatorFileName,
                triggerNameValidatorAtmark, sameNameValidator };
    }

    /**
     * Keeps only tasks whose owner equals user. The HashSet drops duplicates by Task equality, and
     * the order of the returned array is unspecified.
     */
    private static Task[] retrieveUserTasks(Task[] tasks, String user) {
        Set<Task> userTask = new HashSet<Task>();
        for (Task task : tasks) {
            if (task.getOwner().equals(user)) {
                userTask.add(task);
            }
        }
        return userTask.toArray(new Task[0]);
    }

    /**
     * Returns the names in the same order as tasks; a null array fails the assertion.
     */
    public static String[] getTaskNames(Task[] tasks) {
        Assert.notNull(tasks, "tasks");
        String[] names = new String[tasks.length];
        for (int i = 0, length = names.length; i < length; i++) {
            names[i] = tasks[i].getTrigger().getTriggerName();
        }
        return names;
    }
}
