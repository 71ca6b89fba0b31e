/*
 * Wizard dialog that registers a new trigger task or edits an existing one, depending on whether
 * it was built with a task. init looks up the trigger module metadata and builds four pages: basic
 * settings, job info, script execution and execution options. The basic and job info pages receive
 * the same HulftTriggerCommonComponents instance. finish reads the values from all four pages and
 * asks for confirmation. It then sends numbered command maps through HulftUtilAdapterExecuter, and
 * checkResult stops the flow on a non-zero exit value. Finally it adds or updates the task through
 * TriggerManager, so init must have run before finish.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.hulft.common.HulftConfiguration;
import com.zenlatix.ds.trigger.hulft.common.HulftException;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.hulft.common.HulftUtilAdapterExecuter;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * A null task field means creation mode, where finish builds and adds a new task. A non-null task
 * means configuration mode, where finish edits that task object in place and updates it.
 */
public class HulftTriggerWizardDialog extends BasicWizardDialogPane {

    /** Hulft Adapter の Module 名称。 */
    public static final String MODULE_NAME    = "hulft_trigger";               //$NON-NLS-1$

    /** Hulft Adapter の Task。 */
    private final Task         task;

    /** Basicの設定ページインスタンス。 */
    private HulftWizardPage_Basic             basicPage;

    /** Hulft詳細設定ページインスタンス。 */
    private HulftWizardPage_Jobinfo              jobInfoPage;

    /** DataSpider設定ページ。 */
    private ScriptExecutionConfigPage execPage;

    /** 実行オプションページ。 */
    private ScriptExecutionOptionConfigPage execOptionPage;

    /** LaunchManager */
    private LaunchManager launchManager;

    /**
     * コンストラクタ。
     * 
     * @param task
     *            HulftTrigger登録用タスク。
     */
    private HulftTriggerWizardDialog(final Task task) {
        // The dialog title comes from the message bundle, so the same title is shown in both
        // creation and configuration mode.
        super(Messages.getString("HulftTriggerWizardDialog.title.label")); //$NON-NLS-1$
        this.task = task;
    }

    /**
     * HulftTriggerモジュールの作成時に実行されるダイアログを作成します。
     * 
     * @return タスクを持たない作成用ダイアログ。
     */
    public static HulftTriggerWizardDialog createCreationDialog() {
        // Passing null makes init hand a null trigger to the pages and makes finish take the
        // creation branch.
        return new HulftTriggerWizardDialog(null) ;
    }

    /**
     * HulftTriggerモジュールの設定に実行されるダイアログを作成します。
     * 
     * @param task
     *            HulftTriggerモジュールのタスク。
     * @return HulftTriggerモジュールの設定ダイアログ。
     */
    public static HulftTriggerWizardDialog createConfigDialog(final Task task) {
        // The pages are filled from this task, and finish later writes the edited values back into
        // the same object.
        return new HulftTriggerWizardDialog(task) ;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean init(final BasicPageList pageList) {

        // Any failure during service lookup, metadata lookup, icon decoding or page construction
        // is caught below. It is shown in an error dialog and reported as false instead of being
        // propagated.
        try {
            // サービス抽出
            final StudioService desktopService = getServices().find(StudioService.class);
            final StudioContext studioContext = desktopService.getStudioContext();
            final DataSpiderShell shell = studioContext.getShell();

            // トリガーモジュール情報抽出
            final TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            // If the metadata lookup for MODULE_NAME fails, the resulting exception is caught by
            // the handler at the end of init.
            final TriggerModuleInfo triggerInfo = triggerManager.getMetaData(MODULE_NAME).getModuleInfo();

            // ベースアイコン作成
            final Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getIcon()));
            // Both icons are decoded from byte arrays held in the module info. The large icon goes
            // to every page, and only the small one is set on the dialog itself.
            final Icon smallIcon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(triggerInfo.getSmallIcon()));
            setIcon(smallIcon);

            // 設定ページの設定
            launchManager = desktopService.getShell().getProxy(LaunchManager.class);
            // In configuration mode the task's trigger is cast to HulftTrigger, and a trigger of
            // another type raises ClassCastException into the catch block.
            final HulftTrigger trigger =  task == null ? null : (HulftTrigger)task.getTrigger();
            // This single instance is passed to both the basic and job info pages.
            HulftTriggerCommonComponents common = new HulftTriggerCommonComponents(getServices(),trigger);
            basicPage = new HulftWizardPage_Basic(getServices(), task, icon, launchManager, common);
            jobInfoPage = new HulftWizardPage_Jobinfo(getServices(), task, icon, common);
            execPage = new ScriptExecutionConfigPage(getServices(), task, triggerInfo, icon);
            execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);

            // 各ページをリストに追加
            pageList.append(basicPage);
            pageList.append(jobInfoPage);
            pageList.append(execPage);
            pageList.append(execOptionPage);

            return true;
        } catch (final Exception e) {
            ErrorDialogUtil.showDialog(this,
                Messages.getString("HulftTriggerWizardDialog.initialize.error.title"), //$NON-NLS-1$
                Messages.getString("HulftTriggerWizardDialog.initialize.error.message"), //$NON-NLS-1$
                e);
            return false;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean finish() {

        // Any exception from a lookup, a page getter, a command or the trigger manager lands in
        // the catch below and makes finish return false.
        try {
            // サービス抽出
            final StudioService studioService = getServices().find(StudioService.class);
            final TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
            final DataProcessingConnectionManager dpcMgr = studioService.getShell().getProxy(DataProcessingConnectionManager.class);

            // 確認ダイアログ
            final int result = studioService.showConfirmationDialog( //
                Messages.getString("HulftTriggerWizardDialog.register.confirm.title"), //$NON-NLS-1$
                Messages.getString("HulftTriggerWizardDialog.register.confirm.message")); //$NON-NLS-1$

            // 共通属性抽出
            final String owner = execPage.getTriggerOwner();
            // ローカルログイン情報からユーザー名抽出
            final String loginUser = studioService.getStudioContext().getLoginInfo().getUserID();

            // These four execution options are copied onto the task in both the creation and
            // update branches.
            final String type = execOptionPage.getType();
            final boolean isTypeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
            final boolean isXMLLogEnabled = execOptionPage.isXmlLogEnabled();
            final String logLevel = execOptionPage.getLogLevel();
            
            // トリガー属性抽出
            final boolean isInFailedFlag = basicPage.isSelectedFailedButton();
            final String newResourceName = basicPage.getResourceName();
            final String newFileId = basicPage.getFileID();
          
            final String newJobId = jobInfoPage.getJobIdValue();
            // The job ID and its contents list are sent together in every command map that uses
            // type 3.
            final String[] jobIdContentsList = jobInfoPage.getJobIdcontentsList();
            // タスク生成
            HulftUtilAdapterExecuter hulftapiExecuter = new HulftUtilAdapterExecuter(dpcMgr);
            // Each execute call replaces resultMap, and checkResult reads only the latest result.
            Map resultMap = new HashMap();
            if (task == null) {
            	//登録用設定生成
            	HulftConfiguration config = new HulftConfiguration();
            	config.setUser(execPage.getUserName());
            	config.setPassword(execPage.getPassword());
            	config.setArgs(execPage.getArguments());
            	config.setOutput(execPage.getOutArguments());
            	//トリガーIDが未設定の場合は生成する
            	String triggerId = jobInfoPage.getTriggerIdValue();
            	// A null or empty trigger ID from the job info page is replaced by GID.nextID().
            	// Any other value is kept as typed.
            	if ( triggerId == null || triggerId.equals("") ) { //$NON-NLS-1$
            		triggerId = GID.nextID();
            	}
                final HulftTrigger newTrigger = new HulftTrigger(triggerId
                        , basicPage.getTriggerName(), newResourceName, newFileId, isInFailedFlag, newJobId, jobIdContentsList, config);
                // This local task shadows the field, which stays null.
                final Task task = new Task(MODULE_NAME, execPage.getProjectName(), execPage.getScriptName(), newTrigger);
                task.setType(type);
                task.setTypeSwitchEnabled(isTypeSwitchEnabled);
                task.setXMLLogEnabled(isXMLLogEnabled);
                task.setLogLevel(logLevel);
                // As in the update path, answering the first confirmation with anything but Yes
                // still creates the task, only in the disabled state.
                task.setEnabled(result == JOptionPane.YES_OPTION);
                // オーナー用のユーザ名設定
                task.setOwner(owner);
                // ローカルログイン情報からユーザ名設定
                task.setCreator(loginUser);

                Map<String,Object> inputMap1 = new HashMap<String,Object>();
                // Command type 3 carries the reference name, the new job ID and its contents list.
                inputMap1.put("CMDTYPE",String.valueOf(3));
                inputMap1.put("REFERENCE_NAME",newResourceName);
                inputMap1.put("NEWJOBID", newJobId);
                inputMap1.put("NEWJOBCONTENTLIST", jobIdContentsList);
                
                // If this command fails, checkResult throws, so neither the type 4 command nor
                // addTask runs.
                resultMap = hulftapiExecuter.execute(inputMap1);
                
                checkResult(resultMap);
                
                
                Map<String,Object> inputMap2 = new HashMap<String,Object>();
                // Command type 4 carries the reference name, the file ID, the job ID and the
                // failed-transfer flag as a Boolean.
                inputMap2.put("CMDTYPE",String.valueOf(4));
                inputMap2.put("REFERENCE_NAME",newResourceName);
                inputMap2.put("NEWFILEID", newFileId);
                inputMap2.put("NEWJOBID", newJobId);
                inputMap2.put("ISFAILEDFLAG", isInFailedFlag);
                resultMap = hulftapiExecuter.execute(inputMap2);
                
                checkResult(resultMap);

                // タスク登録
                triggerManager.addTask(task);
            } else {
                // タスクの設定更新
                task.setProjectName(execPage.getProjectName());
                // Project and script name can change here, while the trigger ID is left as it was.
                task.setScriptName(execPage.getScriptName());
                task.setType(type);
                task.setTypeSwitchEnabled(isTypeSwitchEnabled);
                task.setXMLLogEnabled(isXMLLogEnabled);
                task.setLogLevel(logLevel);

                // オーナー用のユーザ名設定
                task.setOwner(owner);
                
                // 最終更新情報の設定
                task.setModified(System.currentTimeMillis());
                task.setModifier(loginUser);

                // トリガー詳細設定の更新
                // JobIDに変更がない場合はJOBIDだけ追加する
                int jobResult = 3;
                // jobResult keeps its initial value of 3 when the job ID is unchanged or the
                // trigger is not a HulftTrigger. That value sends the switch below to its default
                // branch.
                final Trigger trigger = task.getTrigger();
                if (trigger instanceof HulftTrigger) {
                	HulftTrigger hulftTrigger = (HulftTrigger)trigger;
                	String oldJobId = hulftTrigger.getJobId();
                	// A null old job ID is compared as an empty string. For example, an old null
                	// with a new empty string counts as unchanged, so no second dialog appears.
                	if ( oldJobId == null ) {
                		oldJobId = ""; //$NON-NLS-1$
                	}
                	//JobIDに変更があった場合のみ、ダイアログ生成
              		if ( !oldJobId.equals(newJobId) ) {
              			// Only a changed job ID produces a second confirmation, and its integer
              			// answer replaces the default 3 and chooses the switch branch.
              			jobResult = studioService.showConfirmationDialog( //
  	                              Messages.getString("HulftTriggerWizardDialog.update.confirm.title"), //$NON-NLS-1$
  	                              Messages.getString("HulftTriggerWizardDialog.update.confirm.message")); //$NON-NLS-1$
              		}
              	
                    //基本設定の更新
                    hulftTrigger.setReferenceName(basicPage.getResourceName());
                    hulftTrigger.setTriggerName(basicPage.getTriggerName());
                    hulftTrigger.setFileId(newFileId);
                    hulftTrigger.setInFailedFlag(isInFailedFlag);
                    hulftTrigger.setJobId(newJobId);
                    hulftTrigger.setJobIdContentsList(jobIdContentsList);
                                    
                    //接続設定の更新
                    hulftTrigger.setUser(execPage.getUserName());
                    hulftTrigger.setPassword(execPage.getPassword());
                    hulftTrigger.setArgs(execPage.getArguments());
                    hulftTrigger.setOutput(execPage.getOutArguments());
                }
            	// The registration confirmation answer decides whether the task is enabled: Yes
            	// enables it, any other answer stores it disabled, and the update continues either
            	// way.
            	task.setEnabled(result == JOptionPane.YES_OPTION);
            	
            	// Worked through: unchanged job ID gives 3, so the default branch runs only the
            	// type 3 command and updates the task. An answer of 0 runs types 3 and 4, then
            	// updates. An answer of 1 or 2 skips everything.
            	switch (jobResult) {
            	case 0: {
            		// Hulftへの追加を実行する
                    Map<String,Object> inputMap1 = new HashMap<String,Object>();
                    inputMap1.put("CMDTYPE",String.valueOf(3));
                    inputMap1.put("REFERENCE_NAME",newResourceName);
                    inputMap1.put("NEWJOBID", newJobId);
                    inputMap1.put("NEWJOBCONTENTLIST", jobIdContentsList);
                    
                    resultMap = hulftapiExecuter.execute(inputMap1);
                    
                    checkResult(resultMap);
                    
                    
                    Map<String,Object> inputMap2 = new HashMap<String,Object>();
                    inputMap2.put("CMDTYPE",String.valueOf(4));
                    inputMap2.put("REFERENCE_NAME",newResourceName);
                    inputMap2.put("NEWFILEID", newFileId);
                    inputMap2.put("NEWJOBID", newJobId);
                    inputMap2.put("ISFAILEDFLAG", isInFailedFlag);
                    resultMap = hulftapiExecuter.execute(inputMap2);
                    
                    checkResult(resultMap);

                  	//メタデータ登録
                  	triggerManager.updateTask(task);
            		break;
            	}
            	// With 1 or 2, no command runs and updateTask is not called. finish still returns
            	// true, so the in-memory edits are not sent to the trigger manager.
            	case 1:
            	case 2:
            		//何もしない
            		break;
                // Any value other than 0, 1 or 2 lands here, including the initial 3 when the
                // second dialog was not shown.
                default: {
                	//JOBIDだけ追加
                	Map<String,Object> inputMap3 = new HashMap<String,Object>();
                	inputMap3.put("CMDTYPE",String.valueOf(3));
                	inputMap3.put("REFERENCE_NAME",newResourceName);
                	inputMap3.put("NEWJOBID", newJobId);
                	inputMap3.put("NEWJOBCONTENTLIST", jobIdContentsList);
                	resultMap = hulftapiExecuter.execute(inputMap3);            		
                	checkResult(resultMap);
                	
              	//メタデータ登録
              	triggerManager.updateTask(task);
                	break;
                }
            	}
            }
            
            // Reached only when every executed command passed checkResult and no other call threw.
            return true;
        } catch (final Exception e) {
            // Command failures surface here with the standardError text that checkResult put into
            // the HulftException.
            ErrorDialogUtil.showDialog(this,
                Messages.getString("HulftTriggerWizardDialog.register.error.title"), //$NON-NLS-1$
                Messages.getString("HulftTriggerWizardDialog.register.error.message"), //$NON-NLS-1$
                e);
            return false;
        }

    }

	/**
	 * 実行結果に基づいた例外処理
	 * 
	 * @param resultMap
	 * @throws HulftException
	 */
	private void checkResult(Map resultMap) throws HulftException {

        // Success requires the exitValue entry to equal the String "0". A missing key, a null
        // value or an Integer 0 all count as failure, and the standardError text, even if null,
        // becomes the exception message.
        if (!("0".equals(resultMap.get("exitValue")))){
     	   	throw new HulftException((String) resultMap.get("standardError"));
        }
		
	}
    /**
     * Builds a trigger from the current page values with the constructor that takes no trigger ID,
     * unlike finish, which always passes one. The connection settings are wrapped in a
     * HulftConfiguration as in the creation branch.
     */
    private HulftTrigger createHulftTrigger() {
        HulftTrigger hulftTrigger =  null;

        HulftConfiguration config = new HulftConfiguration();
        config.setUser(execPage.getUserName());
        config.setPassword(execPage.getPassword());
        config.setArgs(execPage.getArguments());
        config.setOutput(execPage.getOutArguments());
        
        final boolean isInFailedFlag = basicPage.isSelectedFailedButton();
        hulftTrigger = new HulftTrigger(basicPage.getTriggerName(),
                basicPage.getResourceName(),
                basicPage.getFileID(),
                isInFailedFlag,
                jobInfoPage.getJobIdValue(),
                jobInfoPage.getJobIdcontentsList(),
                config);
        return hulftTrigger;
    }

}
