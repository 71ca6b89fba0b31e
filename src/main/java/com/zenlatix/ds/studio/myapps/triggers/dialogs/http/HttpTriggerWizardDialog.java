/*
 * Drives the wizard that creates or edits an HTTP-triggered task. The dialog is built with a null
 * task for creation or an existing Task for editing. init gets the trigger module's metadata and
 * icons through the shell's TriggerManager, then builds three pages in order: the basic HTTP page,
 * the script execution page and the execution options page. finish reads those pages and asks
 * whether to enable the trigger. It then either registers a new Task holding a fresh trigger, or
 * writes the values back into the existing Task and its trigger and updates it. A failure in
 * either step shows an error dialog and returns false.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class HttpTriggerWizardDialog extends BasicWizardDialogPane {

    /**
     * Module key used both to look up the trigger metadata in init and as the module name of each
     * new Task.
     */
    public static final String MODULE_NAME = "http_trigger";
    
    /**
     * Null when creating; otherwise the task that finish mutates and passes to updateTask. The
     * same value is handed to every page.
     */
    private final Task task;
    /**
     * The three pages are only assigned in init, so finish and createHttpTrigger depend on init
     * having succeeded first.
     */
    private HttpTriggerWizardPage_Basic basicPage;
    private ScriptExecutionConfigPage execPage;
    private ScriptExecutionOptionConfigPage execOptionPage;

    /**
     * Private, so callers pick creation or editing through the two factory methods.
     */
    private HttpTriggerWizardDialog(Task task) {
        super(Messages.getString("dialog.title.label"));
        this.task = task;
    }

    public static HttpTriggerWizardDialog createCreationDialog() {
        return new HttpTriggerWizardDialog(null);
    }
    
    public static HttpTriggerWizardDialog createConfigDialog(Task task) {
        return new HttpTriggerWizardDialog(task);
    }
    
    /**
     * Any exception thrown while looking up services, metadata or icons, or while building pages,
     * ends in the error dialog and a false result.
     */
    protected boolean init(BasicPageList pageList) {
        try {
            setName("HttpTriggerWizardDialog");
            StudioService desktopService = getServices().find(StudioService.class);
            StudioContext studioContext = desktopService.getStudioContext();
            DataSpiderShell shell = studioContext.getShell();
            TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();
            // The large icon is handed to each page and the small one becomes the dialog's own
            // icon.
            Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getIcon()));
            Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getSmallIcon()));
            setIcon(smallIcon);
            basicPage = new HttpTriggerWizardPage_Basic(getServices(), task, icon);
            execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, icon);
            execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);
            // Append order fixes the order in which the pages appear in the wizard.
            pageList.append(basicPage);
            pageList.append(execPage);
            pageList.append(execOptionPage);
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                    Messages.getString("dialog.title.initialize.error"),
                    Messages.getString("dialog.msg.initialize.error"), e);
            return false;
        }
    }
    
    /**
     * Returns true on success; any exception shows the setup error and returns false.
     */
    protected boolean finish() {
        try {
            StudioService studioService = getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
            // The enable prompt is shown before any page value is read. Only a YES answer enables
            // the task, and any other result saves it disabled.
            int result = studioService.showConfirmationDialog(
                    Messages.getString("dialog.title.enable.confirm"),
                    Messages.getString("dialog.msg.enable.comfirm"));
            String owner = execPage.getTriggerOwner();
            String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
            String type = execOptionPage.getType();
            boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
            boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
            String logLevel = execOptionPage.getLogLevel();
            // Creation branch: the local task declared below shadows the field, which stays null.
            if ( task == null ) {
                HttpTrigger newTrigger = createHttpTrigger();
                // The project and script names chosen on the execution page identify what the new
                // trigger runs.
                Task task = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), newTrigger);
                task.setType(type);
                task.setTypeSwitchEnabled(typeSwitchEnabled);
                task.setXMLLogEnabled(xmlLogEnabled);
                task.setLogLevel(logLevel);
                task.setEnabled(result == JOptionPane.YES_OPTION);
                task.setOwner(owner);
                // A new task records the login user as creator, while an edit records the same
                // user as modifier instead.
                task.setCreator(loginUser);
                triggerManager.addTask(task);
            } else {
                // Edit branch: mutates the existing task and its trigger in place and stamps the
                // modification time in milliseconds from the current clock.
                task.setProjectName(execPage.getProjectName());
                task.setScriptName(execPage.getScriptName());
                task.setType(type);
                task.setTypeSwitchEnabled(typeSwitchEnabled);
                task.setXMLLogEnabled(xmlLogEnabled);
                task.setLogLevel(logLevel);
                task.setOwner(owner);
                task.setModified(System.currentTimeMillis());
                task.setModifier(loginUser);
                // The cast expects a task of this module. Its fields are overwritten one by one
                // with the same page values that createHttpTrigger passes to the constructor.
                HttpTrigger httpTrigger = (HttpTrigger)task.getTrigger();
                httpTrigger.setTriggerName(basicPage.getTriggerName());
                httpTrigger.setAccessUrl(basicPage.getAccessUrl());
                httpTrigger.setForwardNormalUrl(basicPage.getNormalForwardUrl());
                httpTrigger.setForwardErrorUrl(basicPage.getErrorForwardUrl());
                httpTrigger.setRequestCharactorEncoding(basicPage.getRequestCharactorEncoding());
                httpTrigger.setResponseContentType(basicPage.getResponseContentTypeValue());
                httpTrigger.setResponseFileOutputEnabled(basicPage.isResponseFileOutputEnabled());
                httpTrigger.setResponseFileNameSpecifiedByTriggerVariable(basicPage.isResponseFileNameSpecifiedByTriggerVariable());
                httpTrigger.setResponseFileName(basicPage.getResponseFileName());
                httpTrigger.setResponseCharactorEncoding(basicPage.getResponseCharactorEncoding());
                httpTrigger.setArgs(execPage.getArguments());
                httpTrigger.setOutput(execPage.getOutArguments());
                httpTrigger.setUser(execPage.getUserName());
                httpTrigger.setPassword(execPage.getPassword());
                // Enablement is set last, just before the whole task is sent to the manager.
                task.setEnabled(result == JOptionPane.YES_OPTION);
                triggerManager.updateTask(task);
            }
            return true;
        } catch (Exception e){
            ErrorDialogUtil.showDialog(this,
                    Messages.getString("dialog.title.setup.error"),
                    Messages.getString("dialog.msg.setup.error"), e);
            return false;
        }
    }
    
    /**
     * Builds a fresh trigger from the current page values. The argument order must match the
     * HttpTriggerImpl constructor, because neighbouring arguments are plain strings or booleans
     * that the compiler cannot tell apart.
     */
    public HttpTrigger createHttpTrigger() {
        HttpTrigger httpTrigger = new HttpTriggerImpl(
                basicPage.getTriggerName(), 
                basicPage.getAccessUrl(),
                basicPage.getNormalForwardUrl(),
                basicPage.getErrorForwardUrl(), 
                basicPage.getRequestCharactorEncoding(),
                basicPage.getResponseContentTypeValue(),
                basicPage.isResponseFileOutputEnabled(),
                basicPage.isResponseFileNameSpecifiedByTriggerVariable(),
                basicPage.getResponseFileName(),
                basicPage.getResponseCharactorEncoding(),
                execPage.getArguments(),
                execPage.getOutArguments(),
                execPage.getUserName(),
                execPage.getPassword()
        ); 
        return httpTrigger ;
    }
    
}
