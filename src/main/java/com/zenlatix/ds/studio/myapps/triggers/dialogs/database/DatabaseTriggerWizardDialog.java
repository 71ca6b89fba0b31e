/*
 * Runs the three-page wizard that creates or edits a database trigger task. init fetches the
 * "database_trigger" module metadata for icons and builds the basic, script-execution and option
 * pages, and finish reads those pages back into a task. With no task bound, finish builds a
 * DatabaseTrigger plus a new Task and adds it to the TriggerManager. With a task bound, it changes
 * that task and its trigger in place and sends them back as an update. Both paths ask first
 * whether to enable the task.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigValidator;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class DatabaseTriggerWizardDialog extends BasicWizardDialogPane {

    /**
     * Module key used both to look up trigger metadata and as the module name of every task this
     * dialog creates.
     */
    public static final String MODULE_NAME = "database_trigger";

    /**
     * Null for a creation dialog; otherwise the task being edited, which finish changes in place.
     */
    private final Task task;

    /**
     * The three pages are assigned only in init, so finish and createDatabaseTrigger rely on init
     * having succeeded.
     */
    private DatabaseTriggerWizardPage_Basic basicPage;

    private ScriptExecutionConfigPage execPage;

    private ScriptExecutionOptionConfigPage execOptionPage;

    private DatabaseTriggerWizardDialog(final Task task) {
        super(Messages.getString("dialog.title.label"));
        this.task = task;
    }

    public static DatabaseTriggerWizardDialog createCreationDialog() {
        return new DatabaseTriggerWizardDialog(null);
    }

    public static DatabaseTriggerWizardDialog createConfigDialog(final Task task) {
        return new DatabaseTriggerWizardDialog(task);
    }

    /**
     * If any lookup or page construction throws, for example on a missing metadata entry, this
     * shows an error dialog and returns false; pages are appended only after all three are built,
     * so a failure leaves the list empty.
     */
    protected boolean init(final BasicPageList pageList) {
        try {
            this.setName("DatabaseTriggerWizardDialog");
            StudioService desktopService = getServices().find(StudioService.class);
            StudioContext studioContext = desktopService.getStudioContext();
            DataSpiderShell shell = studioContext.getShell();

            TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();

            // The large icon is handed to each page, while only the small one becomes the dialog's
            // own icon.
            Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getIcon()));
            Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getSmallIcon()));
            setIcon(smallIcon);

            basicPage = new DatabaseTriggerWizardPage_Basic(getServices(), this.task, icon);
            execPage = new ScriptExecutionConfigPage(getServices(), this.task, triggerInfo, icon);
            // Accepts the execution settings only when there is at least one argument row and the
            // second column of the first row equals XML's display name. An empty argument table
            // fails, and so does a first row whose type column shows any other type.
            execPage.addScriptExecutionConfigValidator(new ScriptExecutionConfigValidator() {

                public boolean validate(ScriptExecutionConfigPage execPage) {
                    String[][] args = execPage.getArgumentsString();
                    if (args.length < 1) {
                        return false;
                    }

                    return Type.XML.getDisplayName().equals(args[0][1]);
                }
            });
            execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), this.task, icon);

            // Pages go into the list in the order basic, execution, options.
            pageList.append(this.basicPage);
            pageList.append(this.execPage);
            pageList.append(this.execOptionPage);

            return true;

        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                    Messages.getString("dialog.title.initialize.error"),
                    Messages.getString("dialog.msg.initialize.error"), e);
            return false;
        }
    }

    /**
     * Returns true once the task is added or updated. Any exception from the services, pages or
     * trigger manager is shown in an error dialog and returns false; if it happens before the add
     * or update call, nothing reaches the trigger manager.
     */
    protected boolean finish() {

        try {
            StudioService studioService = getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);

            // The confirmation is asked before the save; a Yes result enables the task, any other
            // answer saves it disabled.
            int result = studioService.showConfirmationDialog(Messages.getString("dialog.title.enable.confirm"),
                    Messages.getString("dialog.msg.enable.confirm"));

            String owner = execPage.getTriggerOwner();
            String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
            String codecName = execOptionPage.getType();
            boolean typeSwitch = execOptionPage.isTypeSwitchEnabled();
            boolean xmlLog = execOptionPage.isXmlLogEnabled();
            String logLevel = execOptionPage.getLogLevel();

            // A null task means creation mode; only this branch sets the creator, and the trigger
            // is built from the current page values.
            if (this.task == null) {

                // trigger
                DatabaseTrigger trigger = createDatabaseTrigger();

                // task
                Task newtask = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), trigger);
                newtask.setType(codecName);
                newtask.setTypeSwitchEnabled(typeSwitch);
                newtask.setXMLLogEnabled(xmlLog);
                newtask.setLogLevel(logLevel);
                newtask.setEnabled(result == JOptionPane.YES_OPTION);
                newtask.setOwner(owner);
                newtask.setCreator(loginUser);

                triggerManager.addTask(newtask);
            } else {
                // Edit mode keeps the existing creator and records the current time and the login
                // user as the last modification.
                this.task.setProjectName(execPage.getProjectName());
                this.task.setScriptName(execPage.getScriptName());
                this.task.setType(codecName);
                this.task.setTypeSwitchEnabled(typeSwitch);
                this.task.setXMLLogEnabled(xmlLog);
                this.task.setLogLevel(logLevel);
                this.task.setOwner(owner);
                this.task.setModified(System.currentTimeMillis());
                this.task.setModifier(loginUser);

                // The existing trigger object is reused, and each field is overwritten from the
                // same page values that createDatabaseTrigger passes to its constructor.
                DatabaseTrigger trigger = (DatabaseTrigger) this.task.getTrigger();
                trigger.setTriggerName(this.basicPage.getTriggerName());
                trigger.setConnectionResource(this.basicPage.getConnectionResourceName());
                trigger.setWatchTable(this.basicPage.getWatchTable());
                trigger.setStatusColumn(this.basicPage.getStatusColumn());
                trigger.setStatusChecked(this.basicPage.getEventType());
                trigger.setWatchInterval(this.basicPage.getIntervalSpinner());
                trigger.setEndOption(this.basicPage.getEndOption());
                trigger.setStatusColumValues(this.basicPage.getStatusColumnValue());
                trigger.setStoredInMemory(this.basicPage.isStoredInMemory());
                trigger.setArgs(execPage.getArguments());
                trigger.setOutput(execPage.getOutArguments());
                trigger.setUser(execPage.getUserName());
                trigger.setPassword(execPage.getPassword());
                this.task.setEnabled(result == JOptionPane.YES_OPTION);

                triggerManager.updateTask(this.task);
            }

            return true;

        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, Messages.getString("dialog.title.setup.error"),
                    Messages.getString("dialog.title.setup.error"), e);
            return false;
        }
    }

    /**
     * Combines the basic page's watch settings with the execution page's arguments and
     * credentials; it must run after init, because both pages are null before then.
     */
    public DatabaseTrigger createDatabaseTrigger() {
        DatabaseTrigger trigger = new DatabaseTriggerImpl(this.basicPage.getTriggerName(),
                this.basicPage.getConnectionResourceName(), this.basicPage.getWatchTable(), this.basicPage
                        .getStatusColumn(), this.basicPage.getEventType(), this.basicPage.getIntervalSpinner(),
                this.basicPage.getEndOption(), this.basicPage.getStatusColumnValue(), execPage.getArguments(), execPage
                        .getOutArguments(), execPage.getUserName(), execPage.getPassword(), this.basicPage
                        .isStoredInMemory());

        return trigger;
    }
}
