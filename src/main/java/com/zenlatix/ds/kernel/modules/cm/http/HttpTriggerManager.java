package com.zenlatix.ds.kernel.modules.cm.http;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.cm.AbstractTaskTriggerManager;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.trigger.httptrigger.IHttpTriggerManager;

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
public class HttpTriggerManager extends AbstractTaskTriggerManager implements IHttpTriggerManager {

	/** the licence component of the HTTP triggers */
	private static final String MODULE_COMPONENT_NAME = "HTTP Trigger"; //$NON-NLS-1$

	/** the licence package types the HTTP triggers may run under */
	private static final int[] PERMITTED_PACKAGE_TYPE = new int[] { 4, 5, 2, 0 };

	/** the path of the triggers below the web container's context */
	private static final String TRIGGER_BASE_PATH = "/trigger"; //$NON-NLS-1$

	/** the request URI prefix of the triggers ("/&lt;context&gt;/trigger"), null without a web container */
	private String requestPrefix;

	/** Makes the manager of the tasks in /etc/http_trigger. */
	public HttpTriggerManager() {
		// This directory is only the default; init replaces it with "trigger.http.conf.dir" when
		// that property is set.
		super("/etc" + DataSpiderSystem.SEPARATOR + "http_trigger", Res.log()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks the licence, reads the module's properties and registers the servlet in the web
	 * container (before the container starts). Without a licence nothing is registered.
	 */
	public void init() throws Exception {
		// Returning here leaves requestPrefix null, so searchTask answers null for every request.
		if (!checkLicense(MODULE_COMPONENT_NAME, PERMITTED_PACKAGE_TYPE, "HTTP triggers")) { //$NON-NLS-1$
			return;
		}
		loadTriggerProperties("META-INF/http_trigger.properties"); //$NON-NLS-1$
		// The properties are read only after the licence check passes.
		confDir = triggerProps.getProperty("trigger.http.conf.dir", confDir); //$NON-NLS-1$

		DataSpiderWebContainer webContainer;
		try {
			webContainer = context.getModuleProxy(DataSpiderWebContainer.class);
		} catch (ModuleNotFoundException e) {
			// requestPrefix stays null here too, so no request can reach a task.
			Res.boot().info("No web container: the HTTP trigger servlet is not registered."); //$NON-NLS-1$
			return;
		}
		// This must match the servlet mapping on the next line. For example, context "ctx" gives
		// the prefix "/ctx/trigger".
		requestPrefix = "/" + webContainer.getDataspiderContextName() + TRIGGER_BASE_PATH; //$NON-NLS-1$
		webContainer.addServlet(TRIGGER_BASE_PATH + "/*", new HttpTriggerServlet(context, this)); //$NON-NLS-1$
	}

	/** Loads the stored tasks (as root, they belong to every user). */
	public void startService() throws Exception {
		if (!isAccept()) {
			return;
		}
		loadTasks();
		Res.log().info("HTTP trigger tasks: " + taskManager.getAllTasksAsRoot().length); //$NON-NLS-1$
	}

	/**
	 * Accepts only HTTP triggers whose URL path is not served by another task (a disabled task
	 * answers 403).
	 */
	protected void checkTask(Task task) {
		if (!(task.getTrigger() instanceof HttpTrigger)) {
			throw new IllegalArgumentException("The trigger is not an HTTP trigger: " + task.getTrigger()); //$NON-NLS-1$
		}
		String url = ((HttpTrigger) task.getTrigger()).getAccessUrl();
		// Passing the task's own ID lets an edited task keep its current URL without counting as a
		// clash.
		if (isRegisteredUrl(task.getTaskId(), url)) {
			throw new IllegalArgumentException("The URL " + url + " is used by another HTTP trigger."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** {@inheritDoc} */
	protected LoadTriggerForFileSystem createLoadAction() {
		return new HttpTriggerLoadForFileSystemAction();
	}

	/** {@inheritDoc} */
	protected SaveTriggerForNodeAction createSaveAction() {
		return new HttpTriggerSaveForFileSystemAction();
	}

	/** @return the trigger's URL path ("/path") */
	protected String getTriggerPath(Task task) {
		return ((HttpTrigger) task.getTrigger()).getAccessUrl();
	}

	/**
	 * @return the settings of META-INF/http_trigger.properties, e.g. "proxy.base.url", the base
	 *         URL clients reach the triggers through when it is not the server's own
	 */
	public Properties getTriggerProperties() {
		// A copy is returned, so callers cannot change the manager's settings.
		return (Properties) triggerProps.clone();
	}

	/**
	 * @param taskId the task being edited (its own URL does not count), or null for a new task
	 * @param url the URL path of an HTTP trigger ("/path")
	 * @return true if another task (of any user) already serves that URL path
	 */
	public synchronized boolean isRegisteredUrl(String taskId, String url) {
		// This takes the same lock as searchTask, so the check and a lookup never interleave.
		return findTaskByPath(url, taskId) != null;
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
		// For example, "/ctx/trigger/order%20in" leaves "/order%20in", which getPath decodes to
		// "/order in".
		String path = requestUri.substring(requestPrefix.length());
		try {
			// A path that is not a valid URI, such as one with a space or a bare %, throws here;
			// the raw path is then compared instead.
			path = new URI(path).getPath();
		} catch (Exception e) {
			// not a valid URI path: compared as it came
		}
		return findTaskByPath(path, null);
	}
}
