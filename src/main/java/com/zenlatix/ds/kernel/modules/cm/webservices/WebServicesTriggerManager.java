package com.zenlatix.ds.kernel.modules.cm.webservices;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerConvertor;
import com.zenlatix.ds.kernel.modules.cm.AbstractTaskTriggerManager;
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
public class WebServicesTriggerManager extends AbstractTaskTriggerManager implements IWebServicesTriggerManager {

	/** the path of the triggers below the web container's context (the Studio's base path) */
	private static final String TRIGGER_BASE_PATH = "/webServices"; //$NON-NLS-1$

	/** the single task file of earlier versions */
	private static final String LEGACY_TASK_FILE = "/etc/wstrigger.xml"; //$NON-NLS-1$

	/** Makes the manager of the tasks in /etc/webservices_trigger. */
	public WebServicesTriggerManager() {
		// Each task is kept as its own file in this directory.
		super("/etc" + DataSpiderSystem.SEPARATOR + "webservices_trigger", Res.log()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks the licence, reads the module's properties and registers the servlet in the web
	 * container (before the container starts). Without a licence nothing is registered.
	 */
	public void init() throws Exception {
		// Without a licence the servlet is never registered, so no path under /webServices
		// answers. startService also returns early when isAccept() is false.
		if (!checkLicense(WebServicesTriggerImpl.getModuleComponentName(), WebServicesTriggerImpl.getPermittedPackageType(),
				"Web services triggers")) { //$NON-NLS-1$
			return;
		}
		loadTriggerProperties("META-INF/webservices_trigger.properties"); //$NON-NLS-1$
		DataSpiderWebContainer webContainer;
		try {
			// init still ends normally, and the module stays loaded without a servlet.
			webContainer = context.getModuleProxy(DataSpiderWebContainer.class);
		} catch (ModuleNotFoundException e) {
			Res.boot().info("No web container: the web services trigger servlet is not registered."); //$NON-NLS-1$
			return;
		}
		webContainer.addServlet(TRIGGER_BASE_PATH + "/*", new WebServicesTriggerServlet(context, this)); //$NON-NLS-1$
	}

	/** Loads the stored tasks (as root, they belong to every user). */
	public void startService() throws Exception {
		if (!isAccept()) {
			return;
		}
		loadTasks();
		// Counted as root, so the tasks of all users are included.
		Res.log().info("Web services trigger tasks: " + taskManager.getAllTasksAsRoot().length); //$NON-NLS-1$
	}

	/**
	 * Accepts only web-services triggers whose path is not served by another task (a disabled
	 * task answers 403).
	 */
	protected void checkTask(Task task) {
		// Other trigger types are rejected up front; isRegisteredUrl(WebServicesTrigger, String)
		// casts every stored trigger to WebServicesTrigger.
		if (!(task.getTrigger() instanceof WebServicesTrigger)) {
			throw new IllegalArgumentException("The trigger is not a web services trigger: " + task.getTrigger()); //$NON-NLS-1$
		}
		String url = ((WebServicesTrigger) task.getTrigger()).getPath();
		// A disabled task still holds its path, so a second task cannot take it.
		if (isRegisteredUrl(task.getTaskId(), url)) {
			throw new IllegalArgumentException("The URL " + url + " is used by another web services trigger."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** {@inheritDoc} */
	protected LoadTriggerForFileSystem createLoadAction() {
		return new WebServicesTriggerFileSystemAction();
	}

	/** {@inheritDoc} */
	protected SaveTriggerForNodeAction createSaveAction() {
		return new WebServicesTriggerFileSystemAction();
	}

	/** @return the server path of the trigger's end point */
	protected String getTriggerPath(Task task) {
		return ((WebServicesTrigger) task.getTrigger()).getPath();
	}

	/**
	 * @return the settings of META-INF/webservices_trigger.properties, e.g. "proxy.base.url"
	 */
	public Properties getTriggerProperties() {
		// A copy, so a caller's changes do not reach the manager's properties.
		return (Properties) triggerProps.clone();
	}

	/**
	 * @param taskId the task being edited (its own path does not count), or null for a new task
	 * @param url the server path of an end point
	 * @return true if another task (of any user) already serves that path
	 */
	public synchronized boolean isRegisteredUrl(String taskId, String url) {
		return findTaskByPath(url, taskId) != null;
	}

	/**
	 * @param trigger the trigger being edited (its own path does not count), or null
	 * @return true if another task's trigger already serves that path
	 */
	public synchronized boolean isRegisteredUrl(WebServicesTrigger trigger, String url) {
		// Skips the trigger being edited by trigger id, not task id. A null url never matches.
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
		// Only the first task is returned. Further tasks in the stream are ignored, and a stream
		// with no task gives null.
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
			// Closed even when parsing throws.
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
			// getPath decodes %-escapes, e.g. "/webServices/a%20b" becomes "/webServices/a b".
			path = new URI(requestUri).getPath();
		} catch (Exception e) {
			// not a valid URI path: compared as it came
		}
		return findTaskByPath(path, null);
	}
}
