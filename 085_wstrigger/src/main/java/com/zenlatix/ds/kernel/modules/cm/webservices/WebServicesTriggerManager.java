package com.zenlatix.ds.kernel.modules.cm.webservices;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.TriggerConvertor;
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.wstrigger.IWebServicesTriggerManager;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTriggerImpl;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/**
 * The web-services trigger manager module. It registers {@link WebServicesTriggerServlet} in the
 * server's web container at "/webServices/*" (under the web container's context): a SOAP request
 * to the path of an enabled task runs its script with the request's parameters and answers with
 * the script's output; "?wsdl" answers with the task's WSDL. Tasks are stored one file each in
 * /etc/webservices_trigger ("owner@triggerName") and loaded again when the service starts. Without
 * a licence for the web-services triggers the module stays loaded but accepts no task and serves
 * no request.
 */
public class WebServicesTriggerManager implements IWebServicesTriggerManager, TaskEventListener, ModuleComponent,
		ModuleService {

	/** the path of the triggers below the web container's context (the Studio's base path) */
	private static final String TRIGGER_BASE_PATH = "/webServices"; //$NON-NLS-1$

	/** the single task file of earlier versions */
	private static final String LEGACY_TASK_FILE = "/etc/wstrigger.xml"; //$NON-NLS-1$

	private ModuleContext context;

	private final String confDir = "/etc" + DataSpiderSystem.SEPARATOR + "webservices_trigger"; //$NON-NLS-1$ //$NON-NLS-2$

	/** the settings of META-INF/webservices_trigger.properties (empty without the file) */
	private final Properties triggerProps = new Properties();

	private boolean isAccepted = false;

	private final UserTaskManager taskManager = new UserTaskManager();

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Checks the licence, reads the module's properties and registers the servlet in the web
	 * container (before the container starts). Without a licence nothing is registered.
	 */
	public void init() throws Exception {
		try {
			LicenseManager licenseManager = (LicenseManager) context.getModuleProxy(LicenseManager.class);
			licenseManager.checkLicense(WebServicesTriggerImpl.getModuleComponentName(),
					WebServicesTriggerImpl.getPermittedPackageType());
			isAccepted = true;
		} catch (Exception e) {
			Res.boot().warn("Web services triggers are not available: " + e.getMessage()); //$NON-NLS-1$
			return;
		}
		InputStream inStream = context.getModuleClassLoader().getResourceAsStream("META-INF/webservices_trigger.properties"); //$NON-NLS-1$
		if (inStream != null) {
			try {
				triggerProps.load(inStream);
			} finally {
				inStream.close();
			}
		}
		DataSpiderWebContainer webContainer;
		try {
			webContainer = (DataSpiderWebContainer) context.getModuleProxy(DataSpiderWebContainer.class);
		} catch (ModuleNotFoundException e) {
			Res.boot().info("No web container: the web services trigger servlet is not registered."); //$NON-NLS-1$
			return;
		}
		webContainer.addServlet(TRIGGER_BASE_PATH + "/*", new WebServicesTriggerServlet(context, this)); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/** Loads the stored tasks (as root, they belong to every user). */
	public void startService() throws Exception {
		if (!isAccept()) {
			return;
		}
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				TriggerManagerUtil.loadTasksFromDirectory(context, new WebServicesTriggerFileSystemAction(), confDir,
						taskManager);
				return null;
			}
		});
		Res.log().info("Web services trigger tasks: " + taskManager.getAllTasksAsRoot().length); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public void stopService() throws Exception {
	}

	/**
	 * @return true if the licence allows the web-services triggers
	 */
	public boolean isAccept() {
		return isAccepted;
	}

	/** {@inheritDoc} */
	public synchronized Task getTask(String taskId) throws Exception {
		return taskManager.getTask(getSessionUser(), taskId);
	}

	/** {@inheritDoc} */
	public synchronized Task[] getAllTasks() throws Exception {
		return taskManager.getAllTasks(getSessionUser());
	}

	/** {@inheritDoc} */
	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		return taskManager.getAllTasksAsRoot();
	}

	/**
	 * Stores the task (a task without owner becomes the session user's) and serves its path. The
	 * path must not be served by another task.
	 */
	public synchronized void addTask(Task task) throws Exception {
		Assert.notNull(task, "task"); //$NON-NLS-1$
		if (!(task.getTrigger() instanceof WebServicesTrigger)) {
			throw new IllegalArgumentException("The trigger is not a web services trigger: " + task.getTrigger()); //$NON-NLS-1$
		}
		DSUser user = getSessionUser();
		if (task.getOwner() == null || task.getOwner().length() == 0) {
			task.setOwner(user.getName());
			task.setCreator(user.getName());
		}
		String url = ((WebServicesTrigger) task.getTrigger()).getPath();
		if (isRegisteredUrl(task.getTaskId(), url)) {
			throw new IllegalArgumentException("The URL " + url + " is used by another web services trigger."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		save(task);
		taskManager.addTask(task);
	}

	/** Replaces the stored task of the same id (not while it runs). */
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task"); //$NON-NLS-1$
		DSUser user = getSessionUser();
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());
		Task registered = taskManager.getRegisteredTask(user, newTask);
		if (registered == null) {
			throw new IllegalArgumentException("Task(" + newTask + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		removeTask(registered);
		addTask(newTask);
	}

	/** Removes the task and its file (not while it runs); an unknown task is ignored. */
	public synchronized void removeTask(Task task) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			return;
		}
		if (registered.isRunning()) {
			throw new TaskRunningException("This task is running."); //$NON-NLS-1$
		}
		final String path = confDir + DataSpiderSystem.SEPARATOR + registered.getOwner() + "@" //$NON-NLS-1$
				+ registered.getTrigger().getTriggerName();
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				getFileManager().rm(path);
				return null;
			}
		});
		taskManager.removeTask(registered);
	}

	/** Enables or disables the task (a disabled task answers 403), storing the change. */
	public synchronized void setEnabled(Task task, boolean enabled) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		registered.setEnabled(enabled);
		save(registered);
	}

	/** {@inheritDoc} */
	public synchronized boolean isEnabled(Task task) throws Exception {
		Task registered = taskManager.getRegisteredTask(getSessionUser(), task);
		if (registered == null) {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return registered.isEnabled();
	}

	/** Drops the tasks in memory and loads them again from their files. */
	public synchronized void resetAllTasks() throws Exception {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			taskManager.removeTask(task);
		}
		startService();
	}

	/**
	 * @return the settings of META-INF/webservices_trigger.properties, e.g. "proxy.base.url"
	 */
	public Properties getTriggerProperties() {
		return (Properties) triggerProps.clone();
	}

	/**
	 * @param taskId the task being edited (its own path does not count), or null for a new task
	 * @param url the server path of an end point
	 * @return true if another task (of any user) already serves that path
	 */
	public synchronized boolean isRegisteredUrl(String taskId, String url) {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			if (taskId != null && taskId.equals(task.getTaskId())) {
				continue;
			}
			if (url != null && url.equals(((WebServicesTrigger) task.getTrigger()).getPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param trigger the trigger being edited (its own path does not count), or null
	 * @return true if another task's trigger already serves that path
	 */
	public synchronized boolean isRegisteredUrl(WebServicesTrigger trigger, String url) {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			if (trigger != null && trigger.getTriggerId().equals(task.getTrigger().getTriggerId())) {
				continue;
			}
			if (url != null && url.equals(((WebServicesTrigger) task.getTrigger()).getPath())) {
				return true;
			}
		}
		return false;
	}

	/** Reads one task in the layout of the task files. */
	public Task loadTaskFromStream(InputStream in) throws Exception {
		Task[] tasks = TriggerConvertor.loadTasks(in, new WebServicesTriggerFileSystemAction());
		return tasks.length > 0 ? tasks[0] : null;
	}

	/** @return the tasks of the single task file of earlier versions (none without the file) */
	public Task[] loadLegacyTask() throws Exception {
		InputStream in;
		try {
			in = getFileManager().getInputStream(LEGACY_TASK_FILE);
		} catch (FileNotFoundException e) {
			return new Task[0];
		}
		try {
			return TriggerConvertor.loadTasks(in, new WebServicesTriggerFileSystemAction());
		} finally {
			in.close();
		}
	}

	/**
	 * Finds the task of a request: its URI, %-escapes decoded, is the trigger's path.
	 *
	 * @return the task serving the URI, or null if there is none
	 */
	synchronized Task searchTask(String requestUri) {
		String path = requestUri;
		try {
			path = new URI(requestUri).getPath();
		} catch (Exception e) {
			// not a valid URI path: compared as it came
		}
		for (Task task : taskManager.getAllTasksAsRoot()) {
			if (path != null && path.equals(((WebServicesTrigger) task.getTrigger()).getPath())) {
				return task;
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public void taskStart(TaskEvent e) {
		Task task = e.getSourceTask();
		task.setTaskStatus(Task.STATUS_RUNNING);
		task.setLastExecuted(System.currentTimeMillis());
		Res.log().info("Task started:" + task); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public void taskEnded(TaskEvent e) {
		Task task = e.getSourceTask();
		task.setTaskStatus(task.isEnabled() ? Task.STATUS_IDLE : Task.STATUS_DISABLED);
		ScriptRunnerResult result = task.getResult();
		Res.log().info("Task ended:(" + (result != null ? result.getExitStatus() : -20001) + ") " + task); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void save(final Task task) throws Exception {
		getSessionManager().doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				TriggerManagerUtil.saveTask(context, new WebServicesTriggerFileSystemAction(), task, confDir);
				return null;
			}
		});
	}

	private FileManager getFileManager() throws Exception {
		return context.getModuleProxy(FileManager.class);
	}

	private DataSpiderSessionManager getSessionManager() throws Exception {
		return context.getModuleProxy(DataSpiderSessionManager.class);
	}

	private DSUser getSessionUser() throws Exception {
		return getSessionManager().getSession().getDSUser();
	}
}
