/*
 * Routes task operations to nine per-type trigger manager modules and answers module-level
 * questions on their behalf. setModuleContext must run before startService. startService looks up
 * each manager proxy through the context and leaves a field null when its module is not loaded;
 * stopService clears them all again. Single-task operations pick a manager by the task's trigger
 * type code (0 to 8), while getTask probes the managers one after another and the two listing
 * methods concatenate the tasks of every loaded, accepting manager. Name-based calls map a module
 * name to its manager interface through two parallel arrays and reach the module through the
 * context, without using the proxy fields.
 */
package com.zenlatix.ds.kernel.modules.cm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.appfabrictrigger.IAppFabricTriggerManager;
import com.zenlatix.ds.trigger.databasetrigger.IDatabaseTriggerManager;
import com.zenlatix.ds.trigger.filetrigger.IFileTriggerManager;
import com.zenlatix.ds.trigger.httptrigger.IHttpTriggerManager;
import com.zenlatix.ds.trigger.hulfttrigger.IHulftTriggerManager;
import com.zenlatix.ds.trigger.sapbctrigger.ISapBCTriggerManager;
import com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager;
import com.zenlatix.ds.trigger.scheduler.IScheduleTriggerManager;
import com.zenlatix.ds.trigger.wstrigger.IWebServicesTriggerManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

/**
 * <p/>
 * Facadeパターンを使用し、TriggerManagerとしてのインタフェースを実装している。
 * <p/>
 * Title: TriggerManagerFacade
 * <p/>
 * Description: ITriggerManager facade(Mediator)<br>
 * すべてのタスク管理トリガーマネージャを取りまとめて制御する
 */

public class TriggerManagerFacade implements ITriggerManager, TriggerManager, DataSpiderTriggerManager,
        ModuleComponent, ModuleService {

    /**
     * The trigger module names the clients use (TriggerProxyFactory, TriggerOperation), indexed by
     * trigger type, with the manager interface serving each.
     */
    private static final String[] MODULE_NAMES = { "schedule_trigger", "file_trigger", "http_trigger", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "webservices_trigger", "sap_trigger", "sapbc_trigger", "database_trigger", "hulft_trigger", "appfabric_trigger" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    /**
     * Must stay the same length and order as MODULE_NAMES, because managerInterface returns the
     * entry at the index where the name matched. Both arrays' indexes are also the trigger type
     * codes used by the switch statements below. For example, index 2 is "http_trigger",
     * IHttpTriggerManager and case 2.
     */
    private static final Class[] MODULE_INTERFACES = { IScheduleTriggerManager.class, IFileTriggerManager.class,
            IHttpTriggerManager.class, IWebServicesTriggerManager.class, ISapTriggerManager.class, ISapBCTriggerManager.class,
            IDatabaseTriggerManager.class, IHulftTriggerManager.class, IAppFabricTriggerManager.class };

    /** The bundle of the trigger modules' meta data that {@link #getMetaData(String)} hands out. */
    private static final String MODULES_BUNDLE = "com.zenlatix.ds.kernel.modules.cm.triggermodules"; //$NON-NLS-1$
    /**
     * Bundle keys that getMetaData copies as text, each looked up with the module name and a dot
     * in front.
     */
    private static final String[] STRING_KEYS = { TriggerModuleInfo.KEY_LABEL, TriggerModuleInfo.KEY_SHORT_LABEL,
            TriggerModuleInfo.KEY_DESCRIPTION, TriggerModuleInfo.KEY_DIALOG_LAUNCHER_CLASS_NAME };
    /**
     * Bundle keys that getMetaData reads as booleans, using the same prefixing with module name
     * and dot as the string keys.
     */
    private static final String[] BOOLEAN_KEYS = { TriggerModuleInfo.KEY_SHOW_MANUAL_EXECUTE_BUTTON,
            TriggerModuleInfo.KEY_SHOW_SCRIPT_INPUT_VARIABLE_MAPPING, TriggerModuleInfo.KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_MAPPING,
            TriggerModuleInfo.KEY_SHOW_SCRIPT_INPUT_VARIABLE_INFO, TriggerModuleInfo.KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_INFO,
            TriggerModuleInfo.KEY_SCRIPT_INPUT_VARIABLE_REQUIRED, TriggerModuleInfo.KEY_SCRIPT_OUTPUT_VARIABLE_REQUIRED,
            TriggerModuleInfo.KEY_SHOW_ENVIRONMENT_VARIABLES };

    /**
     * Proxy for trigger type 0. It is null until startService resolves it, stays null if the
     * module is not loaded, and becomes null again after stopService, so every use below checks it
     * first.
     */
    private IScheduleTriggerManager scheduleManager;   // スケジュールトリガーマネージャ
    private IFileTriggerManager fileManager;   // ファイルトリガーマネージャ
    private IHttpTriggerManager httpManager;   // HTTPトリガーマネージャ
    private IWebServicesTriggerManager webManager;  // Web Servicesマネージャ
    private ISapTriggerManager sapManager;      // SAPトリガーマネージャ
    private ISapBCTriggerManager sapbcManager;      // SAP BCトリガーマネージャ
    private IDatabaseTriggerManager databaseManager;// データベースマネージャ
    /**
     * Proxy for trigger type 7, with the same lifecycle and null handling as the other proxy
     * fields.
     */
    private IHulftTriggerManager hulftManager;
    /**
     * Proxy for trigger type 8, with the same lifecycle and null handling as the other proxy
     * fields.
     */
    private IAppFabricTriggerManager appfabricManager;

    /**
     * Source of module proxies, module names and reflective calls. startService, getModuleNames,
     * getMetaData and invoke all dereference it, so it has to be set before any of them runs.
     */
    private ModuleContext context;

    /**
     * コンストラクタ
     */
    public TriggerManagerFacade() {
    }

    /**
     * 初期化
     */
    public void init() {
    }

    /**
     * TriggerManagerの終了処理
     */
    public void destroy() {
    }

    /**
     * モジュールコンテキストを設定する
     */
    public void setModuleContext(ModuleContext context) throws Exception {
        // Only stored here; no module lookup happens until startService.
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public void startService() throws Exception {
    	// Each lookup has its own try block, so one absent module does not stop the remaining ones
    	// from being resolved. A ModuleNotFoundException leaves that field null. Any other
    	// exception from getModuleProxy propagates and leaves the later fields in this method
    	// unassigned.
    	try {
    		scheduleManager = context.getModuleProxy(IScheduleTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	fileManager   = context.getModuleProxy(IFileTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	httpManager   = context.getModuleProxy(IHttpTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	webManager    = context.getModuleProxy(IWebServicesTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	sapManager    = context.getModuleProxy(ISapTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	sapbcManager    = context.getModuleProxy(ISapBCTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	databaseManager    = context.getModuleProxy(IDatabaseTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	hulftManager    = context.getModuleProxy(IHulftTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    	
    	try {
    	appfabricManager    = context.getModuleProxy(IAppFabricTriggerManager.class);
    	}catch(ModuleNotFoundException e){	}
    }

    /**
     * {@inheritDoc}
     */
    public void stopService() {
        // Once cleared, every type-dispatching method throws ModuleNotFoundException and getTask
        // and the listing methods skip all managers, until startService assigns the proxies again.
        scheduleManager = null;
        fileManager   = null;
        httpManager   = null;
        webManager    = null;
        sapManager    = null;
        sapbcManager    = null;
        databaseManager    = null;
        hulftManager  = null;
        appfabricManager= null;
    }

    /**
     * タスク取得
     * @param taskId task ID
     * @return Task
     * @throws Exception エラー
     */
    public Task getTask(String taskId) throws Exception {
    	
    	// The id is checked before any manager is asked, so a bad id fails the same way whether or
    	// not any module is loaded.
    	Assert.notNullNorBlank(taskId, "taskId");

        Task scheduleManagerTask, fileManagerTask, httpManagerTask, webServicesManagerTask, databaseManagerTask, sapManagerTask, sapbcManagerTask ,hulftManagerTask , appfabricManagerTask  ;
        
        // Managers are asked in a fixed order: schedule, file, HTTP, web services, database, SAP,
        // SAP BC, HULFT, AppFabric. This is not the type-code order, and the first non-null answer
        // wins. A manager that is absent or not accepting is skipped silently instead of being
        // reported.
        if (scheduleManager != null && scheduleManager.isAccept()){  // スケジュールトリガを処理
            scheduleManagerTask =  scheduleManager.getTask(taskId);
            if (scheduleManagerTask  != null){
                return scheduleManagerTask;
            }
        }

        if (fileManager != null && fileManager.isAccept() ){
            // ファイルトリガを処理
            fileManagerTask =  fileManager.getTask(taskId);
            if (fileManagerTask != null){
                return fileManagerTask;
            }
        }

        if (httpManager != null && httpManager.isAccept() ){
            // HTTPトリガを処理
            httpManagerTask =  httpManager.getTask(taskId);
            if (httpManagerTask != null){
                return httpManagerTask;
            }
        }

        if (webManager != null && webManager.isAccept() ){
            // Web Servicesトリガを処理
            webServicesManagerTask =  webManager.getTask(taskId);
            if (webServicesManagerTask != null){
                return webServicesManagerTask;
            }
        }

        if (databaseManager != null && databaseManager.isAccept() ){
            // Databaseトリガを処理
            databaseManagerTask =  databaseManager.getTask(taskId);
            if (databaseManagerTask != null){
                return databaseManagerTask;
            }
        }

        if (sapManager != null && sapManager.isAccept() ){
            // SAPトリガを処理
            sapManagerTask =  sapManager.getTask(taskId);
            if (sapManagerTask != null){
                return sapManagerTask;
            }
        }

        if (sapbcManager != null && sapbcManager.isAccept() ){
            // SAP BCトリガを処理
            sapbcManagerTask =  sapbcManager.getTask(taskId);
            if (sapbcManagerTask != null){
                return sapbcManagerTask;
            }
        }

        if (hulftManager != null && hulftManager.isAccept() ){
            // Hulftトリガを処理
            hulftManagerTask =  hulftManager.getTask(taskId);
            if (hulftManagerTask != null){
                return hulftManagerTask;
            }
        }

        if (appfabricManager != null && appfabricManager.isAccept() ){
            // AppFabricトリガを処理
            appfabricManagerTask =  appfabricManager.getTask(taskId);
            if (appfabricManagerTask != null){
                return appfabricManagerTask;
            }
        }
        // Reached when no loaded, accepting manager knows the id, which includes the case where no
        // manager was resolved at all.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void addTask(Task task) throws Exception {
    	
    	// The task's trigger supplies the type code that chooses the manager. A task whose
    	// getTrigger returns null fails with a NullPointerException at the switch below.
    	Assert.notNull(task, "task");
    	Trigger trigger = task.getTrigger();

        // Case numbers are the trigger type codes and match the MODULE_NAMES indexes, for example
        // 4 goes to the SAP manager. Every case throws ModuleNotFoundException when its proxy is
        // null. When the manager is loaded but not accepting, the case does nothing, so the caller
        // cannot tell a skipped add from a stored one.
        switch (trigger.getTriggerType()) {
        case 0:  // スケジュールトリガを処理
            if(scheduleManager == null) {
                throw new ModuleNotFoundException(
                        IScheduleTriggerManager.class.toString()
                );
            }
        	if(scheduleManager.isAccept()){
        		scheduleManager.addTask(task) ;
        	}
        	break;

        case 1:
            if(fileManager == null) {
                throw new ModuleNotFoundException(
                        IFileTriggerManager.class.toString()
                );
            }
        	if (fileManager.isAccept() ){
                // ファイルトリガを処理
                fileManager.addTask(task) ;
            }
        	break;
        	
        case 2:
            if(httpManager == null) {
                throw new ModuleNotFoundException(
                		IHttpTriggerManager.class.toString()
                );
            }
        	if (httpManager.isAccept() ){
                // HTTPトリガを処理
                httpManager.addTask(task) ;
            }
        	break;
        	
        case 3:
            if(webManager == null) {
                throw new ModuleNotFoundException(
                        IWebServicesTriggerManager.class.toString()
                );
            }
        	if (webManager.isAccept() ){
                // Web Servicesトリガを処理
                webManager.addTask(task) ;
            }
        	break;
        	
        case 4:
            if(sapManager == null) {
                throw new ModuleNotFoundException(
                        ISapTriggerManager.class.toString()
                );
            }
            if (sapManager.isAccept() ){
                sapManager.addTask(task) ;
            }
            break;

         case 5:
            if(sapbcManager == null) {
                throw new ModuleNotFoundException(
                        ISapBCTriggerManager.class.toString()
                );
            }
            if (sapbcManager.isAccept() ){
                sapbcManager.addTask(task) ;
            }
            break;
            
        case 6:
            if(databaseManager == null) {
                throw new ModuleNotFoundException(
                        IDatabaseTriggerManager.class.toString()
                );
            }
        	if (databaseManager.isAccept() ){
        	    databaseManager.addTask(task) ;
            }
        	break;

        case 7:
            if(hulftManager == null) {
                throw new ModuleNotFoundException(
                		IHulftTriggerManager.class.toString()
                );
            }
        	if (hulftManager.isAccept() ){
        	    hulftManager.addTask(task) ;
            }
        	break;

        case 8:
            if(appfabricManager == null) {
                throw new ModuleNotFoundException(
                		IAppFabricTriggerManager.class.toString()
                );
            }
        	if (appfabricManager.isAccept() ){
        		appfabricManager.addTask(task) ;
            }
        	break;

        // Any code outside 0 to 8, for example 9 or -1, is rejected here before any manager is
        // touched.
        default:
            throw new IllegalArgumentException(
                    "invalid trigger type:" + trigger.getTriggerType()
            );
        }
        return;
    }

    /**
     * {@inheritDoc}
     */
    public void removeTask(Task task) throws Exception {
    	
    	// Same precondition as addTask; the task's trigger has to be non-null for the switch to
    	// read its type.
    	Assert.notNull(task, "task");
    	Trigger trigger = task.getTrigger();
        
        // Same dispatch rules as addTask. A removal sent to a loaded manager that does not accept
        // is dropped without error.
        switch (trigger.getTriggerType()) {
        case 0:  // スケジュールトリガを処理
            if(scheduleManager == null) {
                throw new ModuleNotFoundException(
                        IScheduleTriggerManager.class.toString()
                );
            }
        	if(scheduleManager.isAccept()){
        		scheduleManager.removeTask(task) ;
        	}
        	break;
            
        case 1:
            if(fileManager == null) {
                throw new ModuleNotFoundException(
                		IFileTriggerManager.class.toString()
                );
            }
        	if (fileManager.isAccept() ){
                // ファイルトリガを処理
                fileManager.removeTask(task) ;
            }
        	break;
        	
        case 2:
            if(httpManager == null) {
                throw new ModuleNotFoundException(
                		IHttpTriggerManager.class.toString()
                );
            }
        	if (httpManager.isAccept() ){
                // HTTPトリガを処理
                httpManager.removeTask(task) ;
            }
        	break;
        	
        case 3:
            if(webManager == null) {
                throw new ModuleNotFoundException(
                		IWebServicesTriggerManager.class.toString()
                );
            }
        	if (webManager.isAccept() ){
                // Web Servicesトリガを処理
                webManager.removeTask(task) ;
            }
        	break;
        	
        case 4:
            if(sapManager == null) {
                throw new ModuleNotFoundException(
                		ISapTriggerManager.class.toString()
                );
            }
            if (sapManager.isAccept() ){
                sapManager.removeTask(task) ;
            }
            break;
            
        case 5:
            if(sapbcManager == null) {
                throw new ModuleNotFoundException(
                		ISapBCTriggerManager.class.toString()
                );
            }
            if (sapbcManager.isAccept() ){
                sapbcManager.removeTask(task) ;
            }
            break;

        case 6:
            if(databaseManager == null) {
                throw new ModuleNotFoundException(
                		IDatabaseTriggerManager.class.toString()
                );
            }
        	if (databaseManager.isAccept() ){
            	databaseManager.removeTask(task) ;
            }
        	break;
        	
        case 7:
            if(hulftManager == null) {
                throw new ModuleNotFoundException(
                		IHulftTriggerManager.class.toString()
                );
            }
        	if (hulftManager.isAccept() ){
        	    hulftManager.removeTask(task) ;
            }
        	break;
        	
        case 8:
            if(appfabricManager == null) {
                throw new ModuleNotFoundException(
                		IAppFabricTriggerManager.class.toString()
                );
            }
        	if (appfabricManager.isAccept() ){
        		appfabricManager.removeTask(task) ;
            }
        	break;

        default:
            throw new IllegalArgumentException(
                    "invalid trigger type:" + trigger.getTriggerType()
            );
        }
        return;
    }

    /**
     * {@inheritDoc}
     */
    public void setEnabled(Task task, boolean enabled) throws Exception {
    	
    	// Same precondition as addTask, since the trigger type again chooses the manager.
    	Assert.notNull(task, "task");
    	Trigger trigger = task.getTrigger();
    	
        // Same dispatch as addTask: a null proxy throws, an unknown type throws
        // IllegalArgumentException, and a non-accepting manager leaves the task's state unchanged
        // without reporting it.
        switch (trigger.getTriggerType()) {
        case 0:  // スケジュールトリガを処理
            if(scheduleManager == null) {
                throw new ModuleNotFoundException(
                        IScheduleTriggerManager.class.toString()
                );
            }
        	if(scheduleManager.isAccept()){
        		scheduleManager.setEnabled(task, enabled) ;
        	}
        	break;
        	
        case 1:
            if(fileManager == null) {
                throw new ModuleNotFoundException(
                		IFileTriggerManager.class.toString()
                );
            }
        	if (fileManager.isAccept() ){
                // ファイルトリガを処理
                fileManager.setEnabled(task, enabled) ;
            }
        	break;
        	
        case 2:
            if(httpManager == null) {
                throw new ModuleNotFoundException(
                		IHttpTriggerManager.class.toString()
                );
            }
        	if (httpManager.isAccept() ){
                // HTTPトリガを処理
                httpManager.setEnabled(task, enabled) ;
            }
        	break;
        	
        case 3:
            if(webManager == null) {
                throw new ModuleNotFoundException(
                		IWebServicesTriggerManager.class.toString()
                );
            }
        	if (webManager.isAccept() ){
                // Web Servicesトリガを処理
                webManager.setEnabled(task, enabled) ;
            }
            break;
            
        case 4:
            if(sapManager == null) {
                throw new ModuleNotFoundException(
                		ISapTriggerManager.class.toString()
                );
            }
            if (sapManager.isAccept() ){
                sapManager.setEnabled(task, enabled) ;
            }
            break;

            case 5:
                if(sapbcManager == null) {
                    throw new ModuleNotFoundException(
                    		ISapBCTriggerManager.class.toString()
                    );
                }
                if (sapbcManager.isAccept() ){
                    sapbcManager.setEnabled(task, enabled) ;
                }
                break;
                
        case 6:
            if(databaseManager == null) {
                throw new ModuleNotFoundException(
                		IDatabaseTriggerManager.class.toString()
                );
            }
        	if (databaseManager.isAccept() ){
            	databaseManager.setEnabled(task, enabled) ;
            }
        	break;
        	
        case 7:
            if(hulftManager == null) {
                throw new ModuleNotFoundException(
                		IHulftTriggerManager.class.toString()
                );
            }
        	if (hulftManager.isAccept() ){
        	    hulftManager.setEnabled(task, enabled) ;
            }
        	break;
        	
        case 8:
            if(appfabricManager == null) {
                throw new ModuleNotFoundException(
                		IAppFabricTriggerManager.class.toString()
                );
            }
        	if (appfabricManager.isAccept() ){
        	    appfabricManager.setEnabled(task, enabled) ;
            }
        	break;

        default:
            throw new IllegalArgumentException(
                    "invalid trigger type:" + trigger.getTriggerType()
            );
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled(Task task) throws Exception {
    	
    	// The trigger type chooses the manager that answers, as in addTask.
    	Assert.notNull(task, "task");
    	Trigger trigger = task.getTrigger();
        
        // The answer is returned from inside each case. A case only reaches its break when the
        // manager is loaded but not accepting, and the method then falls through to return false
        // below.
        switch (trigger.getTriggerType()) {
        case 0:  // スケジュールトリガを処理
            if(scheduleManager == null) {
                throw new ModuleNotFoundException(
                        IScheduleTriggerManager.class.toString()
                );
            }
        	if(scheduleManager.isAccept()){
        		return 	scheduleManager.isEnabled(task) ;
        	}
            break;
            
        case 1:
            if(fileManager == null) {
                throw new ModuleNotFoundException(
                		IFileTriggerManager.class.toString()
                );
            }
        	if (fileManager.isAccept() ){
                // ファイルトリガを処理
        		return fileManager.isEnabled(task) ;
            }
        	break;
        	
        case 2:
            if(httpManager == null) {
                throw new ModuleNotFoundException(
                		IHttpTriggerManager.class.toString()
                );
            }
        	if (httpManager.isAccept() ){
                // HTTPトリガを処理
        		return httpManager.isEnabled(task) ;
            }
        	break;
        	
        case 3:
            if(webManager == null) {
                throw new ModuleNotFoundException(
                		IWebServicesTriggerManager.class.toString()
                );
            }
        	if (webManager.isAccept() ){
                // Web Servicesトリガを処理
                return webManager.isEnabled(task) ;                
            }
        	break;

            case 4:
                if(sapManager == null) {
                    throw new ModuleNotFoundException(
                    		ISapTriggerManager.class.toString()
                    );
                }
                if (sapManager.isAccept() ){
                    // SAPトリガを処理
                    return sapManager.isEnabled(task) ;
                }
                break;
        case 5:
            if(sapbcManager == null) {
                throw new ModuleNotFoundException(
                		ISapBCTriggerManager.class.toString()
                );
            }
            if (sapbcManager.isAccept() ){
                // SAP BCトリガを処理
                return sapbcManager.isEnabled(task) ;
            }
            break;
            
        case 6:
            if(databaseManager == null) {
                throw new ModuleNotFoundException(
                		IDatabaseTriggerManager.class.toString()
                );
            }
        	if (databaseManager.isAccept() ){
            	return databaseManager.isEnabled(task) ;
            }
        	break;
        	
        case 7:
            if(hulftManager == null) {
                throw new ModuleNotFoundException(
                		IHulftTriggerManager.class.toString()
                );
            }
        	if (hulftManager.isAccept() ){
        	    return hulftManager.isEnabled(task) ;
            }
        	break;

        case 8:
            if(appfabricManager == null) {
                throw new ModuleNotFoundException(
                		IAppFabricTriggerManager.class.toString()
                );
            }
        	if (appfabricManager.isAccept() ){
        		return appfabricManager.isEnabled(task) ;
            }
        	break;

        default:
            throw new IllegalArgumentException(
                    "invalid trigger type:" + trigger.getTriggerType()
            );
        }
    	// Reached only through such a break, so false here means that no manager answered, which
    	// callers cannot tell apart from a task that is really disabled.
    	return false ;
    }

    /**
     * {@inheritDoc}
     */
    public Task[] getAllTasks() throws Exception {

        // A raw list that collects every accepting manager's tasks in this order: schedule, file,
        // HTTP, web services, database, HULFT, SAP, SAP BC, AppFabric. This order differs from
        // both getTask and getAllTasksAsRoot, so callers should not rely on the position of a
        // task.
        ArrayList all =new ArrayList() ;
        int l ;
        
        // Managers that are absent or not accepting add nothing; no exception is raised for them,
        // unlike the type-dispatching methods.
        if (scheduleManager != null && scheduleManager.isAccept()){  // スケジュールトリガを処理
            Task[] schedules = scheduleManager.getAllTasks();
            l = schedules.length;
        	for(int i=0; i < l; i++){
        		all.add(schedules[i]);
        	}
        }
        
        if (fileManager != null && fileManager.isAccept() ){
            // ファイルトリガを処理
        	Task[] files =  fileManager.getAllTasks() ;
            l = files.length;
        	for(int i=0; i<l; i++){
        		all.add(files[i]);
        	}
        }
        
        if (httpManager != null && httpManager.isAccept() ){
            // HTTPトリガを処理
        	Task[] https =  httpManager.getAllTasks() ;
            l = https.length;
        	for(int i=0; i<l; i++){
        		all.add(https[i]);
        	}
        }
        
        if (webManager != null && webManager.isAccept() ){
            // Web Servicesトリガを処理
        	Task[] webs =  webManager.getAllTasks() ;
            int len = webs.length;
        	for(int i=0; i<len; i++){
        		all.add(webs[i]);
        	}
        }
        
        if (databaseManager != null && databaseManager.isAccept() ){
            // Databaseトリガを処理
        	Task[] database =  databaseManager.getAllTasks() ;
            l = database.length;
        	for(int i=0; i<l; i++){
        		all.add(database[i]);
        	}
        }
        
        if (hulftManager != null && hulftManager.isAccept() ){
            // Hulftトリガを処理
        	Task[] hulft =  hulftManager.getAllTasks() ;
            l = hulft.length;
        	for(int i=0; i<l; i++){
        		all.add(hulft[i]);
        	}
        }

        if (sapManager != null && sapManager.isAccept() ){
            // SAPトリガを処理
            Task[] saps =  sapManager.getAllTasks() ;
            l = saps.length;
            for(int i=0; i<l; i++){
                all.add(saps[i]);
            }
        }

        if (sapbcManager != null && sapbcManager.isAccept() ){
            // SAP BCトリガを処理
            Task[] sapbcs =  sapbcManager.getAllTasks() ;
            l = sapbcs.length;
            for(int i=0; i<l; i++){
                all.add(sapbcs[i]);
            }
        }

        if (appfabricManager != null && appfabricManager.isAccept() ){
            // AppFabricトリガを処理
        	Task[] appfabric =  appfabricManager.getAllTasks() ;
            l = appfabric.length;
        	for(int i=0; i<l; i++){
        		all.add(appfabric[i]);
        	}
        }
        
        // Copies the list into a typed array. With no manager loaded or accepting, the result is
        // an empty array, never null. If two managers return the same task, it appears twice,
        // because no duplicates are removed.
        return (Task[]) all.toArray(new Task[0]);
    }

    /**
     * 指定されたタスクを更新する。<br>
     * 
     * @param task タスク
     */
    public void updateTask(Task task) throws Exception {
    	
    	// Same precondition as addTask; the trigger type chooses which manager updates the task.
    	Assert.notNull(task, "task");
    	Trigger trigger = task.getTrigger();
        
        // Same dispatch as addTask. An update sent to a loaded, non-accepting manager is silently
        // skipped, and the caller gets no sign that nothing changed.
        switch (trigger.getTriggerType()) {
        case 0:  // スケジュールトリガを処理
            if(scheduleManager == null) {
                throw new ModuleNotFoundException(
                        IScheduleTriggerManager.class.toString()
                );
            }
        	if(scheduleManager.isAccept()){
        		scheduleManager.updateTask(task) ;
        	}
        	break;
        	
        case 1:
            if(fileManager == null) {
                throw new ModuleNotFoundException(
                		IFileTriggerManager.class.toString()
                );
            }
        	if (fileManager.isAccept() ){
                // ファイルトリガを処理
                fileManager.updateTask(task) ;
            }
        	break;
        	
        case 2:
            if(httpManager == null) {
                throw new ModuleNotFoundException(
                		IHttpTriggerManager.class.toString()
                );
            }
        	if (httpManager.isAccept() ){
                // HTTPトリガを処理
                httpManager.updateTask(task) ;
            }
        	break;
        	
        case 3:
            if(webManager == null) {
                throw new ModuleNotFoundException(
                		IWebServicesTriggerManager.class.toString()
                );
            }
        	if (webManager.isAccept() ){
                // Web Servicesトリガを処理
                webManager.updateTask(task) ;
            }
            break;

        case 4:
            if(sapManager == null) {
                throw new ModuleNotFoundException(
                		ISapTriggerManager.class.toString()
                );
            }
            if (sapManager.isAccept() ){
                sapManager.updateTask(task) ;
            }
            break;

        case 5:
            if(sapbcManager == null) {
                throw new ModuleNotFoundException(
                		ISapBCTriggerManager.class.toString()
                );
            }
            if (sapbcManager.isAccept() ){
                sapbcManager.updateTask(task) ;
            }
            break;
            
        case 6:
            if(databaseManager == null) {
                throw new ModuleNotFoundException(
                		IDatabaseTriggerManager.class.toString()
                );
            }
        	if (databaseManager.isAccept() ){
            	databaseManager.updateTask(task) ;
            }
        	break;
        	
        case 7:
            if(hulftManager == null) {
                throw new ModuleNotFoundException(
                		IHulftTriggerManager.class.toString()
                );
            }
        	if (hulftManager.isAccept() ){
        	    hulftManager.updateTask(task) ;
            }
        	break;
        	
        case 8:
            if(appfabricManager == null) {
                throw new ModuleNotFoundException(
                		IAppFabricTriggerManager.class.toString()
                );
            }
        	if (appfabricManager.isAccept() ){
        		appfabricManager.updateTask(task) ;
            }
            break;

        default:
            throw new IllegalArgumentException(
                    "invalid trigger type:" + trigger.getTriggerType()
            );
        }
        return;
    }

    /**
     * 指定したタイプのタスクを再作成する。
     * 
     * @param triggerType int
     */
    public void resetAllTasks(int triggerType) throws Exception {
        
        // Takes the type code directly instead of reading it from a task. For example, 7 rebuilds
        // only the HULFT manager's tasks through that manager's no-argument resetAllTasks, and the
        // other types are left untouched.
        switch (triggerType) {
        case 0:  // スケジュールトリガを処理
            if(scheduleManager == null) {
                throw new ModuleNotFoundException(
                        IScheduleTriggerManager.class.toString()
                );
            }
        	if(scheduleManager.isAccept()){
	    		scheduleManager.resetAllTasks();
	        }
        	break;

        case 1:
            if(fileManager == null) {
                throw new ModuleNotFoundException(
                		IFileTriggerManager.class.toString()
                );
            }
        	if (fileManager.isAccept() ){
	            fileManager.resetAllTasks();
	        }
        	break;
        	
        case 2:
            if(httpManager == null) {
                throw new ModuleNotFoundException(
                		IHttpTriggerManager.class.toString()
                );
            }
        	if (httpManager.isAccept() ){
                httpManager.resetAllTasks();
            }
        	break;
        	
        case 3:
            if(webManager == null) {
                throw new ModuleNotFoundException(
                		IWebServicesTriggerManager.class.toString()
                );
            }
        	if (webManager.isAccept() ){
                webManager.resetAllTasks();
            }
            break;

        case 4:
            if(sapManager == null) {
                throw new ModuleNotFoundException(
                		ISapTriggerManager.class.toString()
                );
            }
            if (sapManager.isAccept() ){
                sapManager.resetAllTasks();
            }
            break;
            
        case 5:
            if(sapbcManager == null) {
                throw new ModuleNotFoundException(
                		ISapBCTriggerManager.class.toString()
                );
            }
            if (sapbcManager.isAccept() ){
                sapbcManager.resetAllTasks();
            }
            break;
            
        case 6:
            if(databaseManager == null) {
                throw new ModuleNotFoundException(
                		IDatabaseTriggerManager.class.toString()
                );
            }
        	if (databaseManager.isAccept() ){
            	databaseManager.resetAllTasks();
            }
        	break;

        case 7:
            if(hulftManager == null) {
                throw new ModuleNotFoundException(
                		IHulftTriggerManager.class.toString()
                );
            }
        	if (hulftManager.isAccept() ){
        	    hulftManager.resetAllTasks();
            }
        	break;

        case 8:
            if(appfabricManager == null) {
                throw new ModuleNotFoundException(
                		IAppFabricTriggerManager.class.toString()
                );
            }
        	if (appfabricManager.isAccept() ){
        		appfabricManager.resetAllTasks();
            }
        	break;

        default:
            throw new IllegalArgumentException(
                    "invalid trigger type:" + triggerType
            );
        }
        return;
    }

    /**
     * すべてのタスクを再生成する。
     */
    public void resetAllTasks() throws Exception {
        // Resetting every type at once is refused; callers must name each type through
        // resetAllTasks(int), for example by looping over codes 0 to 8.
        throw new UnsupportedOperationException(
                "call resetAllTasks(int) method."
        );
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Task[] getAllTasksAsRoot() throws Exception {

        // Synchronized on the facade instance, so two concurrent calls of this method run one
        // after the other. The other methods are not synchronized and can run alongside it. The
        // collection order here is schedule, file, HTTP, web services, SAP, SAP BC, database,
        // HULFT, AppFabric.
        ArrayList all =new ArrayList() ;
        int l ;
        
        // Only managers that are loaded and accepting contribute; an absent one is skipped without
        // error.
        if (scheduleManager != null && scheduleManager.isAccept()){  // スケジュールトリガを処理
            Task[] schedules = scheduleManager.getAllTasksAsRoot();
            l = schedules.length;
        	for(int i=0; i < l; i++){
        		all.add(schedules[i]);
        	}
        }
        
        if (fileManager != null && fileManager.isAccept() ){
            // ファイルトリガを処理
        	Task[] files =  fileManager.getAllTasksAsRoot() ;
            l = files.length;
        	for(int i=0; i<l; i++){
        		all.add(files[i]);
        	}
        }
        
        if (httpManager != null && httpManager.isAccept() ){
            // HTTPトリガを処理
        	Task[] https =  httpManager.getAllTasksAsRoot() ;
            l = https.length;
        	for(int i=0; i<l; i++){
        		all.add(https[i]);
        	}
        }
        
        if (webManager != null && webManager.isAccept() ){
            // Web Servicesトリガを処理
        	Task[] webs =  webManager.getAllTasksAsRoot() ;
        	l = webs.length;
        	for(int i=0; i<l; i++){
        		all.add(webs[i]);
        	}
        }
        
        if (sapManager != null && sapManager.isAccept() ){
            // SAPトリガを処理
            Task[] saps =  sapManager.getAllTasksAsRoot() ;
            l = saps.length;
            for(int i=0; i<l; i++){
                all.add(saps[i]);
            }
        }

        if (sapbcManager != null && sapbcManager.isAccept() ){
            // SAP BCトリガを処理
            Task[] sapbcs =  sapbcManager.getAllTasksAsRoot() ;
            l = sapbcs.length;
            for(int i=0; i<l; i++){
                all.add(sapbcs[i]);
            }
        }

        if (databaseManager != null && databaseManager.isAccept() ){
            // Databaseトリガを処理
        	Task[] database =  databaseManager.getAllTasksAsRoot() ;
            l = database.length;
        	for(int i=0; i<l; i++){
        		all.add(database[i]);
        	}
        }
        
        if (hulftManager != null && hulftManager.isAccept() ){
            // Hulftトリガを処理
        	Task[] hulft =  hulftManager.getAllTasksAsRoot() ;
            l = hulft.length;
        	for(int i=0; i<l; i++){
        		all.add(hulft[i]);
        	}
        }
        
        if (appfabricManager != null && appfabricManager.isAccept() ){
            // AppFabricトリガを処理
        	Task[] appfabric =  appfabricManager.getAllTasksAsRoot() ;
            l = appfabric.length;
        	for(int i=0; i<l; i++){
        		all.add(appfabric[i]);
        	}
        }
        
        // An empty array, not null, when no manager contributes anything.
        return (Task[]) all.toArray(new Task[0]);
    }

    /**
     * @return the names of the trigger modules loaded in the kernel
     */
    public String[] getModuleNames() {
        // Built from the context instead of the proxy fields, so the result does not depend on
        // whether startService has resolved a manager.
        ArrayList names = new ArrayList();
        for (int i = 0; i < MODULE_NAMES.length; i++) {
            try {
                // Only the exception matters here; the returned name is discarded, and a
                // successful lookup counts as proof that the module is loaded.
                context.getModuleName(MODULE_INTERFACES[i]);
                names.add(MODULE_NAMES[i]);
            } catch (ModuleNotFoundException e) {
                // not loaded
            }
        }
        // Names keep MODULE_NAMES order. For example, with only the schedule and HTTP modules
        // loaded, the result is {"schedule_trigger", "http_trigger"}.
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * @return the meta data of a loaded trigger module: the attributes of the bundle
     *         {@link #MODULES_BUNDLE} ("&lt;module name&gt;.&lt;TriggerModuleInfo key&gt;"), blank icons;
     *         no trigger variables
     * @throws ModuleNotFoundException if the module is not loaded
     */
    public TriggerModuleMetaData getMetaData(String moduleName) throws Exception {
        // Throws ModuleNotFoundException from managerInterface for an unknown name, or from the
        // context for a known module that is not loaded. The returned name itself is not needed.
        context.getModuleName(managerInterface(moduleName));
        TriggerModuleInfo info = new TriggerModuleInfo(moduleName);
        // ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be
        // found, before any attribute has been set.
        ResourceBundle bundle = ResourceBundle.getBundle(MODULES_BUNDLE);
        for (int i = 0; i < STRING_KEYS.length; i++) {
            // A key absent from the bundle leaves that attribute at whatever TriggerModuleInfo
            // holds by default. For "file_trigger", the looked-up key is "file_trigger." followed
            // by the TriggerModuleInfo key.
            if (bundle.containsKey(moduleName + '.' + STRING_KEYS[i])) {
                info.setStringAttribute(STRING_KEYS[i], bundle.getString(moduleName + '.' + STRING_KEYS[i]));
            }
        }
        for (int i = 0; i < BOOLEAN_KEYS.length; i++) {
            if (bundle.containsKey(moduleName + '.' + BOOLEAN_KEYS[i])) {
                // Boolean.parseBoolean gives true only for "true", ignoring case, so values such
                // as "yes" or "1" set the attribute to false instead of failing.
                info.setBooleanAttribute(BOOLEAN_KEYS[i], Boolean.parseBoolean(bundle.getString(moduleName + '.' + BOOLEAN_KEYS[i])));
            }
        }
        // the modules have no art of their own: transparent images of the sizes the Studio shows
        info.setIcon(blankIcon(32));
        // The 32-pixel image goes to the large icon and the 16-pixel image to the small one; each
        // call encodes a fresh PNG.
        info.setSmallIcon(blankIcon(16));
        // Wraps the info in a serializable holder that always reports empty input and output
        // variable groups.
        return new MetaData(info);
    }

    /**
     * Encodes a square PNG of the given side length; for example, a size of 16 produces a 16 by 16
     * image.
     */
    private static byte[] blankIcon(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_ARGB image starts with every pixel zero, which means alpha 0, so the
        // encoded image is fully transparent.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out); //$NON-NLS-1$
        return out.toByteArray();
    }

    /** {@inheritDoc} */
    public boolean isAccept(String moduleName) throws Exception {
        // Asks the module by name through invoke instead of the proxy fields, passing no parameter
        // types or arguments. The cast expects a Boolean; a null result would fail on unboxing
        // with a NullPointerException.
        return ((Boolean) invoke(moduleName, "isAccept", null, null)).booleanValue(); //$NON-NLS-1$
    }

    /** Disables the task: it stays stored but does not run. */
    public void suspendTask(Task task) throws Exception {
        // Goes through setEnabled's dispatch, so an out-of-range type throws
        // IllegalArgumentException and a non-accepting manager leaves the task enabled.
        setEnabled(task, false);
    }

    /** Asks the trigger module for its task wizard (TriggerOperation#createWizard). */
    public Wizard createWizard(String moduleName, String tagName, Properties props) throws Exception {
        // As invoke documents, a manager without a createWizard(String, Properties) method leads
        // to NoSuchMethodException. The tag name and properties are passed through unchanged.
        return (Wizard) invoke(moduleName, "createWizard", new Class[] { String.class, Properties.class }, //$NON-NLS-1$
                new Object[] { tagName, props });
    }

    /** Hands the task on to its trigger module (TriggerOperation#configureTask). */
    public void configureTask(Task task, Properties props) throws Exception {
        // moduleName(task) turns the type code into the module name, for example 3 into
        // "webservices_trigger". An out-of-range code produces a name that invoke then rejects
        // with ModuleNotFoundException.
        invoke(moduleName(task), "configureTask", new Class[] { Task.class, Properties.class }, new Object[] { task, props }); //$NON-NLS-1$
    }

    /** Hands the task on to its trigger module (TriggerOperation#toProperties). */
    public Properties toProperties(Task task) throws Exception {
        // The trigger type picks the module, as in configureTask, and the cast expects the method
        // to return Properties or null.
        return (Properties) invoke(moduleName(task), "toProperties", new Class[] { Task.class }, new Object[] { task }); //$NON-NLS-1$
    }

    /** Hands the task on to its trigger module (TriggerOperation#connectTest). */
    public DialogResponse connectTest(Task task) throws Exception {
        // The trigger type picks the module, as in configureTask. Whatever the module's connection
        // test throws reaches the caller through invoke's unwrapping.
        return (DialogResponse) invoke(moduleName(task), "connectTest", new Class[] { Task.class }, new Object[] { task }); //$NON-NLS-1$
    }

    /**
     * Calls a method of the trigger module's manager, as {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}
     * proxies do: the method must belong to an interface of the manager.
     *
     * @param moduleName the trigger module name, e.g. "http_trigger"
     * @exception ModuleNotFoundException if the module is not loaded
     * @exception NoSuchMethodException if its manager has no such method
     * @exception Exception what the method threw
     */
    public Object invoke(String moduleName, String methodName, Class[] paramTypes, Object[] params) throws Exception {
        // Resolves the target in two steps: the name selects the interface from the parallel
        // arrays, then the context maps that interface to the loaded module's name. That name is
        // then invoked with the method name, types and arguments bundled in a Parameter. No proxy
        // field is used.
        try {
            return context.invoke(context.getModuleName(managerInterface(moduleName)),
                    new Parameter(methodName, paramTypes, params));
        } catch (ModuleInternalException e) {
            // Rethrows the module's own Exception so callers see what the method itself threw.
            // When the cause is null or is an Error, the wrapping ModuleInternalException is
            // rethrown instead.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /**
     * @param moduleName the trigger module name, e.g. "schedule_trigger"
     * @return the directory of the module's task files below /etc (see AbstractTaskTriggerManager):
     *         the module name
     * @exception ModuleNotFoundException if no trigger module has that name
     */
    public String getConfDir(String moduleName) throws Exception {
        // Called only to validate the name, and the returned interface is dropped. Unlike
        // getMetaData, this does not check that the module is loaded; the directory is simply the
        // name, for example "file_trigger".
        managerInterface(moduleName);
        return moduleName;
    }

    /**
     * @param moduleName the trigger module name
     * @return the name of the export's file with the owner, group and mode of the module's task
     *         files, e.g. "schedule_trigger_acl.xml"
     * @exception ModuleNotFoundException if no trigger module has that name
     */
    public String getAclFile(String moduleName) throws Exception {
        // An unknown name already throws in getConfDir, so the suffix is only appended to a known
        // module name.
        return getConfDir(moduleName) + "_acl.xml"; //$NON-NLS-1$
    }

    /**
     * The trigger modules load their own task files (AbstractTaskTriggerManager); the facade loads
     * none.
     */
    public void loadTasks(String projectPath, String parentRuleFileId, LoadTriggerForFileSystem loader, UserTaskManager taskManager) throws Exception {
        // Throws whatever arguments are given, so none of them are checked or used.
        throw new UnsupportedOperationException("the trigger modules load their tasks"); //$NON-NLS-1$
    }

    /** The trigger modules store their own tasks (addTask, updateTask); the facade stores none. */
    public void saveTask(Task task, String projectPath, SaveTriggerForNodeAction action) throws Exception {
        // Throws whatever arguments are given; addTask and updateTask are the facade's paths for
        // storing a task.
        throw new UnsupportedOperationException("call addTask or updateTask method."); //$NON-NLS-1$
    }

    /** The trigger modules read their own task files; the facade reads none. */
    public Task createTask(String className, InputStream is, LoadTriggerForFileSystem loader) throws Exception {
        // Throws whatever arguments are given; no stream is read, so the caller keeps ownership of
        // the stream and has to close it.
        throw new UnsupportedOperationException("the trigger modules read their task files"); //$NON-NLS-1$
    }

    /**
     * Linear search of MODULE_NAMES that depends on the two arrays being aligned. Matching is
     * exact and case-sensitive, so "HTTP_trigger" is not found, and a null name matches nothing.
     */
    private static Class managerInterface(String moduleName) throws ModuleNotFoundException {
        for (int i = 0; i < MODULE_NAMES.length; i++) {
            if (MODULE_NAMES[i].equals(moduleName)) {
                return MODULE_INTERFACES[i];
            }
        }
        // The exception carries the name that was not recognized, for example "12" when moduleName
        // received an out-of-range type code.
        throw new ModuleNotFoundException(moduleName);
    }

    private static String moduleName(Task task) {
        Assert.notNull(task, "task"); //$NON-NLS-1$
        // A task with a null trigger fails here with a NullPointerException, after the task itself
        // has been checked.
        int type = task.getTrigger().getTriggerType();
        // An in-range code becomes its module name. Any other code becomes its decimal digits, for
        // example 12 becomes "12", so the failure shows up later as ModuleNotFoundException in
        // managerInterface instead of as an array index error here.
        return type >= 0 && type < MODULE_NAMES.length ? MODULE_NAMES[type] : String.valueOf(type);
    }

    /** The meta data of a trigger module as {@link #getMetaData(String)} hands it out. */
    private static class MetaData implements TriggerModuleMetaData, Serializable {

        /**
         * A fixed value, so Java serialization does not compute a class-derived one.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Serializing a MetaData also serializes this info object, which only succeeds if
         * TriggerModuleInfo is itself serializable.
         */
        private final TriggerModuleInfo info;

        /**
         * Keeps the given reference as it is, so later changes to the info are visible through
         * getModuleInfo.
         */
        MetaData(TriggerModuleInfo info) {
            this.info = info;
        }

        public TriggerModuleInfo getModuleInfo() {
            return info;
        }

        /**
         * Returns a new empty array on every call, so callers never receive null and cannot affect
         * one another through a shared array.
         */
        public TriggerVariableGroup[] getInputVariables() {
            return new TriggerVariableGroup[0];
        }

        /**
         * Empty for the same reason as the input variables: getMetaData describes no trigger
         * variables for any module.
         */
        public TriggerVariableGroup[] getOutputVariables() {
            return new TriggerVariableGroup[0];
        }
    }
}
