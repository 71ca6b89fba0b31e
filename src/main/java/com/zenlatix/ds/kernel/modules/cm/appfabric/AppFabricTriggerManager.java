/*
 * Keeps the registry of AppFabric trigger tasks, mirrors each task to a file under the configured
 * directory, and runs one worker thread for each enabled task. Adds, updates, enable changes and
 * removals go through UserTaskManager for the in-memory list, through the save and load actions
 * for the files, and through startTask and stopTask for the threads. Thread handles are kept in
 * threadMap, keyed by task id. init must run after setModuleContext, because it reads properties
 * and checks the license through the context. startService then loads the saved tasks and starts
 * them, and stopService interrupts and joins every thread.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTriggerException;
import com.zenlatix.ds.trigger.appfabrictrigger.IAppFabricTriggerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppFabricTriggerManager implements IAppFabricTriggerManager, ModuleService, ModuleComponent {

    /**
     * In-memory task registry. Per-user lookups pass the session user, while the AsRoot calls see
     * every task.
     */
    private final UserTaskManager taskManager  = new UserTaskManager();
    private final LogAPI log = Res.log();
    /**
     * Maps a task id to its running worker thread; an entry exists only between startTask and
     * interruptThread.
     */
    private final Map<String,Thread> threadMap = new HashMap<String,Thread>();
    private ModuleContext context;
    private AppFabricTriggerProperties triggerProps;

    /**
     * Set by init from the license check; startService does nothing while this is false.
     */
    private boolean isAccepted = false;

    public AppFabricTriggerManager() {
    }

    /**
     * Order matters here. The file is written first, so a failed save leaves nothing registered;
     * the task is then registered and started. If starting fails, for instance because another
     * task already serves the same namespace and path and startTask disabled this one, the task
     * stays registered and its file is rewritten from its current state before the error is
     * rethrown.
     */
    public void addTask(final Task task) throws Exception {
        try {
            saveTaskForFileSystem(task);
        } catch (Exception e) {
            log.error("Failed save appfabric trigger file.", e);
            throw e;
        }

        this.taskManager.addTask(task);

        try{
            startTask(task);
        }catch (Exception e) {
            try {
                // Removing and then resaving the same task rewrites its file with the enabled flag
                // that startTask may have cleared.
                replaceTaskForFileSystem( task, task );
            } catch (Exception e2) {
                log.error("Failed save appfabric trigger file.", e2);
            }
            throw e;
        }
    }
    
    /**
     * Looks tasks up through the current session's user.
     */
    public synchronized Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return this.taskManager.getAllTasks(user);
    }

    /**
     * Lists every task regardless of the session user; the service lifecycle and the
     * duplicate-service check rely on this.
     */
    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        return this.taskManager.getAllTasksAsRoot();
    }

    public synchronized Task getTask(final String taskId) throws Exception {
        DSUser user = getSessionUser();
        return this.taskManager.getTask(user, taskId);
    }
    /**
     * Reads the flag from the registered copy, not from the argument, which may be a separate
     * edited instance; an unknown task raises IllegalArgumentException.
     */
    public synchronized boolean isEnabled(final Task task) throws Exception {
        DSUser user = getSessionUser();

        Task registeredTask = taskManager.getRegisteredTask( user, task );
        if (registeredTask != null) {
        	return registeredTask.isEnabled();
        }
        throw new IllegalArgumentException("Task(id="+task.getTaskId()+") is not found.");
    }
    /**
     * An unknown task is ignored without error, and a running task is refused. Otherwise the file
     * is deleted first, then the worker thread is stopped and the task dropped from the registry;
     * if the deletion fails, nothing else changes.
     */
    public synchronized void removeTask(final Task task) throws Exception {
        DSUser user = getSessionUser();
        if(taskManager.contains(user, task)) {
            Task registeredTask = this.taskManager.getRegisteredTask(user, task);
            if (registeredTask.isRunning()) {
                throw new TaskRunningException("This task is running.");
            }

            try {
                removeTaskForFileSystem(task);
            } catch (Exception e) {
                log.error("Failed removed file trigger. ", e);
                throw e;
            }

            // stopTask interrupts the thread, waits for it to end and marks the registered task
            // disabled.
            stopTask(registeredTask);
            boolean judge = this.taskManager.removeTask(task);
            if (!judge) {
                throw new IllegalArgumentException("Task("+ task + ") is not found.");
            }
        }
    }
    public void resetAllTasks() throws Exception { }
    public void resetAllTasks(final int index) throws Exception { }
    /**
     * Replaces the registered task with newTask carrying the new flag. The old thread is stopped,
     * the registry and the file are updated, and then startTask runs the new copy, which does
     * nothing when enabled is false.
     */
    public synchronized void setEnabled(final Task newTask, final boolean enabled) throws Exception {
        DSUser user = getSessionUser();

        if (taskManager.contains(user,newTask)) {
            Task registeredTask = taskManager.getTask(user, newTask.getTaskId() );
            newTask.setEnabled(enabled);
            stopTask(registeredTask);
            taskManager.replaceTask(registeredTask, newTask);

            try {
                replaceTaskForFileSystem( registeredTask , newTask);
            } catch (Exception e) {
                log.error("Failed to replace appfabric trigger.", e);
                throw e;
            }

            try{
                startTask(newTask);
            }catch (Exception e) {
                // A failed start may have disabled newTask, so the file is written again to record
                // that state.
                try {
                    replaceTaskForFileSystem( registeredTask, newTask );
                } catch (Exception e2) {
                    log.error("Failed to replace appfabric trigger.", e2);
                }
                throw e;
            }

        } else {
            throw new IllegalArgumentException("Task(id="+ newTask.getTaskId()+") is not found.");
        }
    }
    /**
     * Stamps newTask with the current time and the session user's name, then removes the
     * registered task and adds newTask in its place. An unregistered task returns without any
     * change, and a running one is refused.
     */
    public synchronized void updateTask(final Task newTask) throws Exception {
        Assert.notNull(newTask, "task");
        DSUser user = getSessionUser();
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());
        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask == null) {
            return;
        }
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }
        // Captured before removeTask, because stopping the thread through interruptThread sets
        // enabled to false.
        boolean wasEnabled = registeredTask.isEnabled();
        removeTask(registeredTask);
        try {
            addTask(newTask);
        } catch (Exception e) {
            // addTask registers newTask before starting it. If newTask is present, only the start
            // failed and newTask is kept; otherwise the old task is added back with its original
            // enabled flag.
            if (!taskManager.contains(user, newTask)) {
                registeredTask.setEnabled(wasEnabled);
                try {
                    addTask(registeredTask);
                } catch (Exception e2) {
                    log.error("Failed to restore appfabric trigger.", e2);
                }
            }
            throw e;
        }
    }


    /**
     * Tasks are loaded as root so the files of every owner are read. Each task is then started on
     * its own, so a single failure, such as a duplicate service, is logged and the remaining tasks
     * still start.
     */
    public void startService() throws Exception {

        if(!this.isAccept()){
            return;
        }

        DataSpiderSessionManager session= getSessionManager();
        final AppFabricTriggerLoadForFileSystemAction loader = new AppFabricTriggerLoadForFileSystemAction();

        session.doAsRoot( new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                TriggerManagerUtil.loadTasksFromDirectory(context, loader, triggerProps.getConfDir(), taskManager);
                return null;
            }
        } );

        Task[] tasks = getAllTasksAsRoot();
        for (Task task : tasks) {
            try {
                startTask(task);
            } catch (Exception e) {
                log.error("Failed to start appfabric trigger."
                		 + "TaskId=" + task.getTaskId()+ " TriggerName=" + task.getTrigger().getTriggerName() , e);
            }
        }
    }

    /**
     * Every thread is interrupted before any is joined, so the workers wind down together instead
     * of one wait after another; each join has no timeout.
     */
    public void stopService() throws Exception {
        List<Thread> threadList = new ArrayList<Thread>();

        Task[] tasks = getAllTasksAsRoot();
        for (Task task : tasks) {
            Thread thread = interruptThread(task);
            if (thread != null) {
                threadList.add(thread);
            }
        }
        for (Thread thread : threadList) {
            joinThread(thread);
        }
    }

    public void destroy() throws Exception {   }
    /**
     * checkLicense either returns true or throws, so after a normal return isAccepted is true, and
     * a license failure propagates out of init.
     */
    public void init() throws Exception {
        this.triggerProps = AppFabricTriggerProperties.loadProperties(this.context);
        boolean isAcc = checkLicense( AppFabricTrigger.getModuleComponentName(),
                AppFabricTrigger.getPermittedPackageType() );
        this.isAccepted = isAcc;
    }

    public void setModuleContext(final ModuleContext context) throws Exception {
        this.context = context;
    }

    public ModuleContext getContext() {
        return this.context;
    }
    public AppFabricTriggerProperties getTriggerProperties() {
        return this.triggerProps;
    }

    /**
     * Reports whether any task other than target, compared with equals, serves the same namespace
     * and path, ignoring case. For example, an existing trigger with namespace Sales and path
     * orders/in matches a request for sales and ORDERS/IN, giving true. Every registered trigger
     * is cast to AppFabricTrigger.
     */
    public boolean isRegisteredService( AppFabricTrigger target, String currentServiceNameSpace, String currentServicePath ) throws Exception {
        Assert.notNull( currentServiceNameSpace, "currentServiceNameSpace" );
        Assert.notNull( currentServicePath, "currentServicePath" );

        Task tasks[] = getAllTasksAsRoot();

        for( Task task : tasks ){

            AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
            // skip the target itself, search in all other triggers
            if(!trigger.equals( target )){
                // same service namespace?
                if( currentServiceNameSpace.equalsIgnoreCase( trigger.getServiceNamespace() ) ){
                    // same service path?
                	if( currentServicePath.equalsIgnoreCase( trigger.getServicePath() ) ){
                        // duplicated service, RegisteredService 
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isAccept() {
        return this.isAccepted;
    }


    private boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
        LicenseManager licenseManager = this.context.getModuleProxy( LicenseManager.class );
        licenseManager.checkLicense( moduleComponentName, permittedPackageType);
        return true;
    }

    /**
     * A disabled task gets no thread. A duplicate namespace and path disables the task and throws,
     * leaving the file update to the caller. Otherwise a thread named
     * AppFabricTriggerTask-<taskId> runs AppFabricTriggerTask and is recorded under the task id.
     */
    private void startTask(Task task) throws Exception {
        if (!task.isEnabled()) {
            return;
        }
        AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
        if(isRegisteredService( trigger, trigger.getServiceNamespace(), trigger.getServicePath() )){
            task.setEnabled( false );
            throw new AppFabricTriggerException( Messages.getString( "AppFabricTriggerManager.error.duplicated.service", new String[]{ trigger.getServiceNamespace(), trigger.getServicePath() } ) );
        }
        Thread thread = new Thread(new AppFabricTriggerTask(this, task), "AppFabricTriggerTask-" + task.getTaskId());
        thread.start();
        this.threadMap.put(task.getTaskId(), thread);
    }

    private void stopTask(Task task) {
        Thread thread = interruptThread(task);
        joinThread(thread);
    }

    /**
     * Returns null when the task has no thread. Otherwise it interrupts the thread, marks the task
     * disabled and drops the mapping, leaving the join to the caller.
     */
    private Thread interruptThread(Task task) {
        Thread thread = this.threadMap.get(task.getTaskId());
        if (thread == null) {
            return null;
        }
        thread.interrupt();
        task.setEnabled(false);
        this.threadMap.remove(task.getTaskId());
        return thread;
    }

    /**
     * Waits without a time limit; an interrupt of the waiting thread ends the wait without error.
     */
    private void joinThread(Thread thread) {
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            // do nothing.
        }
    }

    private void saveTaskForFileSystem(final Task task) throws Exception {
        DataSpiderSessionManager session = getSessionManager();
        final SaveTriggerForNodeAction saver = new AppFabricTriggerSaveForFileSystemAction();
        session.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                TriggerManagerUtil.saveTask(context, saver, task, triggerProps.getConfDir());
                return null;
            }
        });
    }

    /**
     * Deletes the file named owner@triggerName in the configuration directory; owner admin with
     * trigger name t1 gives <confDir><SEPARATOR>admin@t1.
     */
    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = this.context.getModuleProxy(FileManager.class);
        String fileName = task.getOwner() + "@" + task.getTrigger().getTriggerName();
        String filePath = this.triggerProps.getConfDir() + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    /**
     * Deletes the old task's file before saving the new one, so a renamed trigger does not leave
     * its old file behind; if the save then fails, the old file is already gone.
     */
    private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
        removeTaskForFileSystem(oldTask);
        saveTaskForFileSystem(newTask);
    }

    private DataSpiderSessionManager getSessionManager() throws Exception {
        return this.context.getModuleProxy(DataSpiderSessionManager.class);
    }

    /**
     * The user of the calling session, used for the per-user registry lookups.
     */
    private DSUser getSessionUser() throws Exception {
        DataSpiderSessionManager manager = getSessionManager();
        return manager.getSession().getDSUser();
    }

}
