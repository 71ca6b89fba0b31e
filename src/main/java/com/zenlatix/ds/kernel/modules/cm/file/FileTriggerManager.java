/*
 * Manages per-user file-trigger tasks. It keeps them in a FileTriggerUserTaskManager registry,
 * persists each one as a file under confDir, and schedules each as a FileTriggerTask on a
 * ScheduledThreadPoolExecutor at a fixed delay equal to the trigger's interval in seconds. The
 * expected lifecycle is setModuleContext, then init, which checks the license, reads properties
 * and builds the scheduler and retry settings, then startService, which loads all saved tasks as
 * root and schedules them, and finally stopService. Most task operations are synchronized and
 * resolve the caller from the current session; changes write the file first and update the
 * registry and schedule afterwards. As a TaskEventListener it sets task status on start and end,
 * and after a run with a result it runs a file delete action as root.
 */
package com.zenlatix.ds.kernel.modules.cm.file;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.TriggerConvertor;
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.zenlatix.ds.trigger.filetrigger.FileTriggerImpl;
import com.zenlatix.ds.trigger.filetrigger.IFileTriggerManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>File Trigger  Management
 */
public class FileTriggerManager implements TaskEventListener, ModuleComponent, IFileTriggerManager, ModuleService {

	private static final int CORE_POOL_SIZE_DEFAULT = 1;
	private static final int MAXIMUM_POOL_SIZE_DEFAULT = 500;
	private static final int KEEP_ALIVE_SECOND_DEFAULT = 10;
	/**
	 * The retry defaults apply when a property is missing, cannot be parsed, or is below its
	 * minimum.
	 */
	private static final int RETRY_COUNT_DEFAULT = 3;
	private static final int RETRY_COUNT_MIN = 0;
	private static final int RETRY_INTERVAL_DEFAULT = 1000;
	private static final int RETRY_INTERVAL_MIN = 0;
	
	/**
	 * Replaced in init by the trigger.file.conf.dir property, with the same fallback.
	 */
	private String confDir = "/etc" + DataSpiderSystem.SEPARATOR + "file_trigger";

	private ModuleContext context;

	/**
	 * Set in init from the license check; startService does nothing while this is false.
	 */
	private boolean isAccepted = false;

	private LogAPI log = Res.log();

	private ScheduledThreadPoolExecutor scheduler;

	private int corePoolSize = CORE_POOL_SIZE_DEFAULT;

	private int retryCount;
	
	private int retryInterval;
	
	/**
	 * Holds each scheduled FileTriggerTask together with its ScheduledFuture, per user; the
	 * registry object is final, so it is shared for the life of the manager.
	 */
	private final FileTriggerUserTaskManager taskManager = new FileTriggerUserTaskManager();

	public synchronized Task getTask(String taskId) throws Exception {
		DSUser user = getSessionUser();
		return taskManager.getTask(user, taskId);
	}

	public synchronized void addTask(final Task task) throws Exception {
		
		// The user is not needed here, but the session lookup runs first, so a failing lookup
		// stops the call before anything is saved.
		getSessionUser();
		
        try {
        	// If saving the file fails, nothing is scheduled or registered.
        	saveTaskForFileSystem(task);
        } catch (Exception e) {
        	log.error("Failed save file trigger file.", e);
        	throw e;
        }
        
        registerScheduleWithFixedDelay(task);
	}

	public synchronized void removeTask(final Task task) throws Exception {
		DSUser user = getSessionUser();

		// A task this user has not registered is ignored without error.
		if (taskManager.contains(user, task)) {

			Task registeredTask = taskManager.getRegisteredTask(user, task);
			if (registeredTask.isRunning()) throw new TaskRunningException("This task is running.");
			try {
	        	// The file is removed before the registry entry, so a failed rm leaves the
	        	// registry unchanged.
	        	removeTaskForFileSystem(task);
	        } catch (Exception e) {
	        	log.error("Failed removed file trigger. ", e);
	        	throw e;
	        }

			boolean judge = taskManager.removeTask(task);
			
			if (!judge) throw new IllegalArgumentException("Task(" + task + ") is not found.");
		}
	}

	public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
		DSUser user = getSessionUser();

		if (taskManager.contains(user, newTask)) {

			Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
			// The flag is set on the new task before saving, so the saved file carries the new
			// state.
			newTask.setEnabled(enabled);
			
			try {
				replaceTaskForFileSystem(registeredTask, newTask);
	        } catch (Exception e) {
	        	log.error("Failed replace file trigger.", e);
	        	throw e;
	        }

			boolean judge = taskManager.removeTask(registeredTask);
			
			if (!judge) throw new IllegalArgumentException("Task(" + registeredTask + ") is not found.");

			// The new task is scheduled and registered in place of the one removed above.
			registerScheduleWithFixedDelay(newTask);

		} else {

			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");

		}
	}

	public synchronized Task[] getAllTasks() throws Exception {
		DSUser user = getSessionUser();
		return taskManager.getAllTasks(user);
	}

	public synchronized boolean isEnabled(Task task) throws Exception {
		DSUser user = getSessionUser();
		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask != null) {
			return registeredTask.isEnabled();
		}
		throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
	}

	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task");
		DSUser user = getSessionUser();
		// The modifier and time are stamped on newTask before the lookup, so they stay changed
		// even when the lookup then fails.
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());
		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask != null) {
			
			if (registeredTask.isRunning()) throw new TaskRunningException("This task is running.");
			
			// These nested synchronized calls reuse the lock this thread already holds, so they do
			// not block. removeTask checks running again, and addTask saves and schedules anew.
			removeTask(registeredTask);
			addTask(newTask);
		} else {
			throw new IllegalArgumentException("Task(" + newTask + ") is not found.");
		}

	}

	public synchronized void resetAllTasks(int triggerType) throws Exception {
		// only the file trigger type (1) is accepted
		if (triggerType != 1) throw new IllegalArgumentException("invalid trigger type:" + triggerType);
		resetAllTasks();
	}

	public synchronized void resetAllTasks() throws Exception {
	}

	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		// No session lookup is done, so all users' tasks are returned; startService relies on
		// this.
		return taskManager.getAllTasksAsRoot();
	}

	public Task[] loadLegacyTask() throws Exception {
		
		FileManager fileManager = this.context.getModuleProxy(FileManager.class);
		LoadTriggerForFileSystem loader = new FileTriggerLoadForFileSystemAction();
		
		InputStream inStream = null;
		Task[] tasks = null;
		try {
			// Reads the single legacy configuration file; if it is absent, an empty array is
			// returned and nothing is moved.
			inStream = fileManager.getInputStream("/etc/filetrigger.xml");
			tasks = TriggerConvertor.loadTasks(inStream, loader);
		} catch (FileNotFoundException e) {
			return new Task[0];
		} finally {
			if (inStream != null) inStream.close();
			
		}
		
		// After a successful load the file is renamed, overwriting any earlier converted copy, so
		// a later call finds no file and returns an empty array. The returned tasks are not
		// registered or scheduled here.
		fileManager.mv("/etc/filetrigger.xml", "/etc/filetrigger.xml.converted", new MoveOption(MoveOption.OVERWRITE));
		
		return tasks;
	}
	
	private void registerScheduleWithFixedDelay(Task task) throws Exception {

		// create Task
		FileTriggerTask triggerTask;
		try {
			// If FileTriggerTask construction fails, the error is logged and rethrown and nothing
			// is scheduled.
			triggerTask = new FileTriggerTask(this, task);
		} catch (Exception e) {
			Res.log().error("Failed to create task. taskId=" + task.getTaskId(), e);
			throw e;
		}

		// create Schedule
		Trigger trigger = task.getTrigger();
		FileTrigger fileTrigger = (FileTrigger) trigger;
		// The first run comes 1 second after registration, and each later run comes getInterval()
		// seconds after the previous one ends, so runs of one task never overlap. The cast fails
		// for a trigger that is not a FileTrigger.
		ScheduledFuture<?> future = scheduler.scheduleWithFixedDelay(triggerTask, 1, fileTrigger.getInterval(),
				TimeUnit.SECONDS);

		taskManager.addTask(triggerTask, future);
	}

	public boolean isAccept() {
		return isAccepted;
	}

	// for TaskEventListener
	@Override
	public void taskStart(TaskEvent e) {
		Task startTask = e.getSourceTask();
		// running
		startTask.setTaskStatus(Task.STATUS_RUNNING);
		startTask.setLastExecuted(System.currentTimeMillis());
		log.info("Task started:" + startTask);
	}

	@Override
	public void taskEnded(TaskEvent e) {
		Task endedTask = e.getSourceTask();
		ScriptRunnerResult result = endedTask.getResult();

		ScriptRunnerParam param = e.getScriptRunnerParam();
		// Deletion is attempted only when both the run parameters and a result exist. Its
		// exceptions are logged and swallowed, so the status below is still reset to idle.
		if (param != null) {
			if (result != null) {
				String filePath = (String) param.getInput().get("trigger.filepath");
				try {
					DataSpiderSessionManager sessionManager = getContext().getModuleProxy(DataSpiderSessionManager.class);
					FileManager fileManager = getContext().getModuleProxy(FileManager.class);
					FileTrigger trigger = (FileTrigger) endedTask.getTrigger();
					sessionManager.doAsRoot(new DsFileDeleteAction(fileManager, trigger, result, filePath));
				} catch (Exception ex) {
					log.error("Failed to delete file. filePath=" + filePath, ex);
				}
			}
		}

		// idle
		endedTask.setTaskStatus(Task.STATUS_IDLE);
		// Without a result the log shows STATUS_UNKNOWN instead of an exit status.
		int status = ScriptRunnerResult.STATUS_UNKNOWN;
		if (result != null) status = result.getExitStatus();

		log.info("Task ended:(" + status + ") " + endedTask.toString());
	}

	@Override
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	@Override
	public void init() throws Exception {
		// checkLicense returns true or throws, so a failed license check aborts init before the
		// scheduler exists.
		this.isAccepted = checkLicense(FileTriggerImpl.getModuleComponentName(),
				FileTriggerImpl.getPermittedPackageType());

		InputStream inStream = null;
		Properties props = new Properties();

		try {

			// If the resource is missing, the empty Properties make every setting below take its
			// default.
			inStream = this.context.getModuleClassLoader().getResourceAsStream("META-INF/file_trigger.properties");
			if (inStream != null) props.load(inStream);

		} finally {
			if (inStream != null) inStream.close();
		}

		this.confDir = props.getProperty("trigger.file.conf.dir", "/etc" + DataSpiderSystem.SEPARATOR + "file_trigger");

		// ThreadPool
		String corePoolSizeValue = props.getProperty("trigger.file.pool.corePoolSize",
				String.valueOf(CORE_POOL_SIZE_DEFAULT));
		try {
			corePoolSize = Integer.parseInt(corePoolSizeValue);
		} catch (NumberFormatException e) {
			corePoolSize = CORE_POOL_SIZE_DEFAULT;
		}

		// This handler logs instead of throwing, so a scheduling call made after shutdown returns
		// a future that never runs.
		scheduler = new ScheduledThreadPoolExecutor(corePoolSize, new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable run, ThreadPoolExecutor t) {
				Res.log().warn("Failed to execute. Execution rejected. ThreadPoolType=ScheduledThreadPool");
			}
		});
		
		String retryCountValue = props.getProperty("trigger.file.retry.count", String.valueOf(RETRY_COUNT_DEFAULT));
		try {
			retryCount = Integer.parseInt(retryCountValue);
			// Negative values fall back to 3, while 0 is kept and gives FileSystemAccess a single
			// attempt with no retry.
			if (retryCount < RETRY_COUNT_MIN) retryCount = RETRY_COUNT_DEFAULT;
		} catch (NumberFormatException e) {
			retryCount = RETRY_COUNT_DEFAULT;
		}
		
		String retryIntervalValue = props.getProperty("trigger.file.retry.interval", String.valueOf(RETRY_INTERVAL_DEFAULT));
		try {
			retryInterval = Integer.parseInt(retryIntervalValue);
			// The value is used as milliseconds by Thread.sleep in FileSystemAccess.
			if (retryInterval < RETRY_INTERVAL_MIN) retryInterval = RETRY_INTERVAL_DEFAULT;
		} catch (NumberFormatException e) {
			retryInterval = RETRY_INTERVAL_DEFAULT;
		}
	}

	@Override
	public void destroy() throws Exception {
	}

	boolean checkLicense(final String moduleComponentName, final int[] permittedPackageType) throws Exception {
		LicenseManager licenseManager = this.context.getModuleProxy(LicenseManager.class);
		licenseManager.checkLicense(moduleComponentName, permittedPackageType);
		return true;
	}

	@Override
	public void startService() throws Exception {

		if (!isAccept()) return;
		
		DataSpiderSessionManager session = getSessionManager();
		
		final LoadTriggerForFileSystem loader = new FileTriggerLoadForFileSystemAction();
		
		// Loading runs as root so that tasks of every owner in confDir enter the registry before
		// scheduling starts.
		session.doAsRoot(new DataSpiderSessionManager.Action() {
			@Override
			public Object run() throws Exception {
				TriggerManagerUtil.loadTasksFromDirectory(context, 
						loader,
						confDir, 
						taskManager);
				return null;
			}
		});

		Task[] tasks = getAllTasksAsRoot();
		for (Task task : tasks) {
			registerScheduleWithFixedDelay(task);
		}
	}

	@Override
	public void stopService() throws Exception {
		if (scheduler != null) {
			// shutdown accepts no new tasks; under the executor's default policy, periodic tasks
			// are not run again, while a run in progress is allowed to finish.
			scheduler.shutdown();
		}
	}

	public ModuleContext getContext() {
		return this.context;
	}

	/**
	 * Read by FileSystemAccess when it is constructed.
	 */
	int getRetryCount() {
		return this.retryCount;
	}
	
	int getRetryInterval() {
		return this.retryInterval;
	}
	
	private void saveTaskForFileSystem(final Task task) throws Exception {
		
		DataSpiderSessionManager session = getSessionManager();
		
		final SaveTriggerForNodeAction saver = new FileTriggerSaveForFileSystemAction();
		
		session.doAsRoot(new DataSpiderSessionManager.Action() {
			@Override
			public Object run() throws Exception {
				// Saving runs as root through the session manager.
				TriggerManagerUtil.saveTask(context, saver, task, confDir);
				return null;
			}
		});
	}

	private void removeTaskForFileSystem(final Task task) throws Exception {
		FileManager fileManager = this.context.getModuleProxy(FileManager.class);
		// The path is built from owner and trigger name, for example owner "admin" and trigger
		// "watchA" give confDir + separator + "admin@watchA". Unlike saving, this rm runs in the
		// caller's session, not as root.
		String fileName = task.getOwner() + "@" + task.getTrigger().getTriggerName();
		String filePath = confDir + DataSpiderSystem.SEPARATOR + fileName;
		fileManager.rm(filePath);
	}
	
	private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
		// The old file is removed before the new one is saved, so if saving fails neither file
		// remains.
		removeTaskForFileSystem(oldTask);
		saveTaskForFileSystem(newTask);
	}

	private DataSpiderSessionManager getSessionManager() throws Exception {
		return this.context.getModuleProxy(DataSpiderSessionManager.class);
	}
	
	private DSUser getSessionUser() throws Exception {
		DataSpiderSessionManager manager = getSessionManager();
		return manager.getSession().getDSUser();
	}
	
}
