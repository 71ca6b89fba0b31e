package com.zenlatix.ds.kernel.modules.cm.http;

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
import com.zenlatix.ds.common.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.trigger.httptrigger.IHttpTriggerManager;

import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/**
 * The HTTP trigger manager module. It registers {@link HttpTriggerServlet} in the server's web
 * container at "/trigger/*" (under the web container's context), so a request to
 * <code>http://host:port/&lt;context&gt;/trigger/&lt;path&gt;</code> runs the script of the enabled
 * task whose trigger has that path. Tasks are stored one file each in /etc/http_trigger
 * ("owner@triggerName", the directory can be changed by "trigger.http.conf.dir" of
 * META-INF/http_trigger.properties) and loaded again when the service starts. Without a licence
 * for the HTTP triggers the module stays loaded but accepts no task and serves no request.
 */
public class HttpTriggerManager implements IHttpTriggerManager, TaskEventListener, ModuleComponent, ModuleService {

	/** the licence component of the HTTP triggers */
	private static final String MODULE_COMPONENT_NAME = "HTTP Trigger"; //$NON-NLS-1$

	/** the licence package types the HTTP triggers may run under */
	private static final int[] PERMITTED_PACKAGE_TYPE = new int[] { 4, 5, 2, 0 };

	/** the path of the triggers below the web container's context */
	private static final String TRIGGER_BASE_PATH = "/trigger"; //$NON-NLS-1$

	private ModuleContext context;

	private String confDir = "/etc" + DataSpiderSystem.SEPARATOR + "http_trigger"; //$NON-NLS-1$ //$NON-NLS-2$

	/** the settings of META-INF/http_trigger.properties (empty without the file) */
	private final Properties triggerProps = new Properties();

	/** the request URI prefix of the triggers ("/&lt;context&gt;/trigger"), null without a web container */
	private String requestPrefix;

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
			licenseManager.checkLicense(MODULE_COMPONENT_NAME, PERMITTED_PACKAGE_TYPE);
			isAccepted = true;
		} catch (Exception e) {
			Res.boot().warn("HTTP triggers are not available: " + e.getMessage()); //$NON-NLS-1$
			return;
		}

		InputStream inStream = context.getModuleClassLoader().getResourceAsStream("META-INF/http_trigger.properties"); //$NON-NLS-1$
		// The properties file is optional. Without it the defaults are used.
		if (inStream != null) {
			try {
				triggerProps.load(inStream);
			} finally {
				inStream.close();
			}
		}
		confDir = triggerProps.getProperty("trigger.http.conf.dir", confDir); //$NON-NLS-1$

		DataSpiderWebContainer webContainer;
		try {
			webContainer = (DataSpiderWebContainer) context.getModuleProxy(DataSpiderWebContainer.class);
		} catch (ModuleNotFoundException e) {
			Res.boot().info("No web container: the HTTP trigger servlet is not registered."); //$NON-NLS-1$
			return;
		}
		requestPrefix = "/" + webContainer.getDataspiderContextName() + TRIGGER_BASE_PATH; //$NON-NLS-1$
		webContainer.addServlet(TRIGGER_BASE_PATH + "/*", new HttpTriggerServlet(context, this)); //$NON-NLS-1$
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
				TriggerManagerUtil.loadTasksFromDirectory(context, new HttpTriggerLoadForFileSystemAction(), confDir,
						taskManager);
				return null;
			}
		});
		Res.log().info("HTTP trigger tasks: " + taskManager.getAllTasksAsRoot().length); //$NON-NLS-1$
	}

	/** {@inheritDoc} */
	public void stopService() throws Exception {
	}

	/**
	 * @return true if the licence allows the HTTP triggers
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
	 * Stores the task (a task without owner becomes the session user's) and serves its URL path.
	 * The path must not be served by another task.
	 */
	public synchronized void addTask(Task task) throws Exception {
		Assert.notNull(task, "task"); //$NON-NLS-1$
		if (!(task.getTrigger() instanceof HttpTrigger)) {
			throw new IllegalArgumentException("The trigger is not an HTTP trigger: " + task.getTrigger()); //$NON-NLS-1$
		}
		DSUser user = getSessionUser();
		if (task.getOwner() == null || task.getOwner().length() == 0) {
			task.setOwner(user.getName());
			task.setCreator(user.getName());
		}
		String url = ((HttpTrigger) task.getTrigger()).getAccessUrl();
		if (isRegisteredUrl(task.getTaskId(), url)) {
			throw new IllegalArgumentException("The URL " + url + " is used by another HTTP trigger."); //$NON-NLS-1$ //$NON-NLS-2$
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
		DSUser user = getSessionUser();
		Task registered = taskManager.getRegisteredTask(user, task);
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
	 * @return the settings of META-INF/http_trigger.properties, e.g. "proxy.base.url", the base
	 *         URL clients reach the triggers through when it is not the server's own
	 */
	public Properties getTriggerProperties() {
		return (Properties) triggerProps.clone();
	}

	/**
	 * @param taskId the task being edited (its own URL does not count), or null for a new task
	 * @param url the URL path of an HTTP trigger ("/path")
	 * @return true if another task (of any user) already serves that URL path
	 */
	public synchronized boolean isRegisteredUrl(String taskId, String url) {
		for (Task task : taskManager.getAllTasksAsRoot()) {
			if (taskId != null && taskId.equals(task.getTaskId())) {
				continue;
			}
			if (url != null && url.equals(((HttpTrigger) task.getTrigger()).getAccessUrl())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the task of a request: the URI below the trigger base ("/&lt;context&gt;/trigger"),
	 * %-escapes decoded, is the trigger's URL path.
	 *
	 * @param requestUri the request URI as the servlet got it
	 * @return the task serving the URI, or null if there is none
	 */
	synchronized Task searchTask(String requestUri) {
		if (requestUri == null || requestPrefix == null || !requestUri.startsWith(requestPrefix)) {
			return null;
		}
		String path = requestUri.substring(requestPrefix.length());
		try {
			path = new URI(path).getPath();
		} catch (Exception e) {
			// not a valid URI path: compared as it came
		}
		for (Task task : taskManager.getAllTasksAsRoot()) {
			if (path.equals(((HttpTrigger) task.getTrigger()).getAccessUrl())) {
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
				TriggerManagerUtil.saveTask(context, new HttpTriggerSaveForFileSystemAction(), task, confDir);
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
