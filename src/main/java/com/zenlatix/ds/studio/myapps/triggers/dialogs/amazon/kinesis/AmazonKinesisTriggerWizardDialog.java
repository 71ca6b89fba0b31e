/*
 * A three-page wizard that creates or edits an Amazon Kinesis trigger task. The pages hold the
 * basic Kinesis settings, the script execution settings and the execution options. init builds the
 * pages from the trigger module's metadata, and finish reads them back. A null task means
 * creation: finish builds a new task and adds it. Otherwise it writes every page value into the
 * existing task and its trigger, then updates it. Both paths ask whether to enable the task and
 * run a Kinesis and DynamoDB connection test before saving.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerImpl;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class AmazonKinesisTriggerWizardDialog extends BasicWizardDialogPane {
	
	/**
	 * Used to look up the module metadata, to tag new tasks, and to create the operation proxy for
	 * the connection test.
	 */
	public static final String MODULE_NAME = "amazon_kinesis_trigger";
	
	/**
	 * Null in creation mode; it selects the branch finish takes and is also passed to every page
	 * to prefill it.
	 */
	private final Task task;
	/**
	 * The pages are assigned only in init, and finish and createKinesisTrigger read them, so init
	 * must succeed first.
	 */
	private AmazonKinesisTriggerWizardPage_Basic basicPage;
	private ScriptExecutionConfigPage execPage;
	private ScriptExecutionOptionConfigPage execOptionPage;
	
	/**
	 * Private, so instances come only from the two factories, which fix whether a task is present.
	 */
	private AmazonKinesisTriggerWizardDialog(Task task) {
		super(Messages.getString("AmazonKinesisTriggerWizardDialog.title"));
		this.task = task;
	}
	
	public static AmazonKinesisTriggerWizardDialog createCreationDialog() {
		AmazonKinesisTriggerWizardDialog instance = new AmazonKinesisTriggerWizardDialog(null);
		
		return instance;
	}
	
	public static AmazonKinesisTriggerWizardDialog createConfigDialog(Task task) {
		AmazonKinesisTriggerWizardDialog instance = new AmazonKinesisTriggerWizardDialog(task);
		
		return instance;
	}
    
    @Override
    protected boolean init(BasicPageList pageList) {
        try {

        	setName("AmazonKinesisTriggerWizardDialog");
            StudioService desktopService = getServices().find(StudioService.class);
            StudioContext studioContext = desktopService.getStudioContext();
            DataSpiderShell shell = studioContext.getShell();
            TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();
            Icon icon = ImageIconUtil.createImageIcon(
            		new ByteArrayInputStream(triggerInfo.getIcon()));
            Icon smallIcon = ImageIconUtil.createImageIcon(
            		new ByteArrayInputStream(triggerInfo.getSmallIcon()));
            // The small icon is used for the dialog itself, and the large icon is passed to each
            // page.
            setIcon(smallIcon);
            
            basicPage = new AmazonKinesisTriggerWizardPage_Basic(getServices(), task, icon);
            execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, icon);
            execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);
            // Append order sets the page order: basic, execution, then options.
            pageList.append(basicPage);
            pageList.append(execPage);
            pageList.append(execOptionPage);

            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(
                    this, 
                    Messages.getString("AmazonKinesisTriggerWizardDialog.error.initializing.dialog.title"), 
                    Messages.getString("AmazonKinesisTriggerWizardDialog.error.initializing.dialog.description"), 
                    e
            );
            return false;
        }
    }
    

    @Override
    protected boolean finish() {
        
        try {
            
            StudioService studioService = getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
            
            // The answer only decides whether the task is enabled: Yes enables it, any other value
            // saves it disabled.
            int result = studioService.showConfirmationDialog(
            		Messages.getString("AmazonKinesisTriggerWizardDialog.label.confirm.dialog.title"),
            		Messages.getString("AmazonKinesisTriggerWizardDialog.label.confirm.dialog.description")
            );
            
            // These values are read once and are shared by both branches.
            String owner = execPage.getTriggerOwner();
            String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
            String type = execOptionPage.getType();
            boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
            boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
            String logLevel = execOptionPage.getLogLevel();
            
            if (task == null) {
	            
            	// create kinesis trigger
	            AmazonKinesisTrigger kinesisTrigger = createKinesisTrigger();
	            
	            // The creator is set only here, so edits keep the original creator and record a
	            // modifier instead.
	            Task newTask = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), kinesisTrigger);
	            newTask.setType(type);
	            newTask.setTypeSwitchEnabled(typeSwitchEnabled);
	            newTask.setXMLLogEnabled(xmlLogEnabled);
	            newTask.setLogLevel(logLevel);
	            newTask.setEnabled(result == JOptionPane.YES_OPTION);
                newTask.setOwner(owner);
                newTask.setCreator(loginUser);
	            
                // The test runs before the save, but its failures only show a message and return,
                // so the task is still added. Only exceptions thrown while obtaining the proxies
                // stop the save.
                connectTest(newTask, studioService);
                
	            triggerManager.addTask(newTask);
            } else {
                // The existing task object is changed in place and then handed to updateTask, with
                // no new Task built.
                task.setProjectName(execPage.getProjectName());
                task.setScriptName(execPage.getScriptName());
                task.setType(type);
                task.setTypeSwitchEnabled(typeSwitchEnabled);
                task.setXMLLogEnabled(xmlLogEnabled);
                task.setLogLevel(logLevel);
                task.setOwner(owner);
                task.setModified(System.currentTimeMillis());
                task.setModifier(loginUser);
                
                // This assumes the edited task was created with an AmazonKinesisTrigger; any other
                // trigger type throws here, and finish reports it as a save error.
                AmazonKinesisTrigger trigger = (AmazonKinesisTrigger)task.getTrigger();
                trigger.setTriggerName(basicPage.getTriggerName());
                trigger.setAccessKey(basicPage.getAccessKeyId());
                trigger.setSecretKey(basicPage.getSecretAccessKey());
                trigger.setRegionName(basicPage.getRegion());
                trigger.setStreamName(basicPage.getStreamName());
                trigger.setKinesisApplicationName(basicPage.getKinesisApplicationName());
                trigger.setShardIteratorType(basicPage.getShardIteratorType());
                trigger.setEncode(basicPage.getEncode());
                trigger.setPollingIntervalMills(basicPage.getPollingIntervalMills());
                trigger.setArgs(execPage.getArguments());
                trigger.setUser(execPage.getUserName());
                trigger.setPassword(execPage.getPassword());
                // Enablement is set again on every edit from the confirmation answer, so a task
                // that was enabled becomes disabled unless Yes is chosen.
                task.setEnabled(result == JOptionPane.YES_OPTION);
                
                connectTest(task, studioService);
                
                triggerManager.updateTask(task);
            }

            return true;
            
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(
                    this, 
                    Messages.getString("AmazonKinesisTriggerWizardDialog.error.save.dialog.title"),
                    Messages.getString("AmazonKinesisTriggerWizardDialog.error.save.dialog.description", e.getMessage()),
                    e
            );
            return false;
        }
    }

    /**
     * Builds the trigger from the current page values. It uses the same twelve fields that the
     * edit branch of finish sets one by one, and the arguments follow the constructor's order.
     */
    public AmazonKinesisTrigger createKinesisTrigger() {
    	
    	return new AmazonKinesisTriggerImpl(
    			basicPage.getTriggerName(), 
    			basicPage.getAccessKeyId(), 
    			basicPage.getSecretAccessKey(), 
    			basicPage.getRegion(), 
    			basicPage.getStreamName(), 
    			basicPage.getKinesisApplicationName(), 
    			basicPage.getShardIteratorType(), 
    			basicPage.getEncode(), 
    			basicPage.getPollingIntervalMills(), 
    			execPage.getArguments(), 
    			execPage.getUserName(), 
    			execPage.getPassword());
    }

	/**
	 * Runs the Kinesis check and then the DynamoDB check through a trigger operation proxy. A
	 * failed check shows an error and returns instead of throwing.
	 */
	private void connectTest(Task task, StudioService studioService)
			throws Exception {
		
		TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
		// The proxy is obtained through the TriggerManager, so the test goes through that shell
		// proxy rather than running inside the dialog.
		AmazonKinesisTriggerOperation kinesisTrigger = (AmazonKinesisTriggerOperation) TriggerProxyFactory.createProxy(triggerManager, MODULE_NAME, AmazonKinesisTriggerOperation.class);
				
		try {
			//kinesis接続設定のテスト
			kinesisTrigger.connectTestToKinesisStream(task);
		} catch(Exception e) {
			// The dialog shows the cause of the exception's cause, and the return skips the
			// DynamoDB test once Kinesis fails.
			studioService.showErrorMessageDialog(
					Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.connect.test.error.title"), 
					Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.message.cannot.connect.kinesis"), 
					e.getCause().getCause());
			return;
		}
		
		try {
			//DynamoDB接続設定のテスト
			kinesisTrigger.connectTestToDynamoDB(task);
		} catch(Exception e) {
			// Reached only when the Kinesis test passed, and it reports the same way, by showing
			// the cause of the cause.
			studioService.showErrorMessageDialog(
					Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.connect.test.error.title"), 
					Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.message.cannot.connect.dynamodb"), 
					e.getCause().getCause());
			return;
		}
	}
}
