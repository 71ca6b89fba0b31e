package com.zenlatix.ds.trigger.http.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP trigger as the Studio's wizard defines it and the HTTP trigger manager stores it.
 */
public class HttpTriggerImpl extends HttpTrigger {

	private static final long serialVersionUID = 2298013317730466381L;

	/**
	 * Makes a new trigger with a fresh id from GID.nextID().
	 *
	 * @param triggerName the trigger name
	 * @param accessUrl the path below the trigger base URL ("/path")
	 * @param forwardNormalUrl the page forwarded to after a successful run, or ""
	 * @param forwardErrorUrl the page forwarded to after a failed run, or ""
	 * @param requestCharactorEncoding the encoding of the request parameters
	 * @param responseContentType the content type of the response ("" lets the output decide)
	 * @param responseFileOutputEnabled whether the response is sent as a file
	 * @param responseFileNameSpecifiedByTriggerVariable whether a trigger variable names the file
	 * @param responseFileName the file name, when no trigger variable names it
	 * @param responseCharactorEncoding the encoding of the response
	 * @param args the script input settings
	 * @param output the script output settings
	 * @param user the user the script runs as
	 * @param password the user's password
	 */
	public HttpTriggerImpl(String triggerName, String accessUrl, String forwardNormalUrl,
			String forwardErrorUrl, String requestCharactorEncoding, String responseContentType,
			boolean responseFileOutputEnabled, boolean responseFileNameSpecifiedByTriggerVariable,
			String responseFileName, String responseCharactorEncoding, Map args, Map output,
			String user, String password) {
		// New triggers go through the other constructor, so both paths share its checks and
		// defaults.
		this(GID.nextID(), triggerName, accessUrl, forwardNormalUrl, forwardErrorUrl,
				requestCharactorEncoding, responseContentType, responseFileOutputEnabled,
				responseFileNameSpecifiedByTriggerVariable, responseFileName,
				responseCharactorEncoding, args, output, user, password);
	}

	/**
	 * Makes a trigger with the given id (a stored trigger read again). The id, name, URL path,
	 * encodings, args and output must be given.
	 */
	public HttpTriggerImpl(String triggerId, String triggerName, String accessUrl,
			String forwardNormalUrl, String forwardErrorUrl, String requestCharactorEncoding,
			String responseContentType, boolean responseFileOutputEnabled,
			boolean responseFileNameSpecifiedByTriggerVariable, String responseFileName,
			String responseCharactorEncoding, Map args, Map output, String user, String password) {
		// The name only has to be non-null, so "" passes. The forward URLs, user and password are
		// not checked and may be null.
		Assert.notNullNorBlank(triggerId, "triggerId"); //$NON-NLS-1$
		Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
		Assert.notNullNorBlank(accessUrl, "accessUrl"); //$NON-NLS-1$
		Assert.notNullNorBlank(requestCharactorEncoding, "requestCharactorEncoding"); //$NON-NLS-1$
		Assert.notNullNorBlank(responseCharactorEncoding, "responseCharactorEncoding"); //$NON-NLS-1$
		Assert.notNull(args, "args"); //$NON-NLS-1$
		Assert.notNull(output, "output"); //$NON-NLS-1$
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setAccessUrl(accessUrl);
		setForwardNormalUrl(forwardNormalUrl);
		setForwardErrorUrl(forwardErrorUrl);
		setRequestCharactorEncoding(requestCharactorEncoding);
		// A null content type is stored as CONTENT_TYPE_AUTO, so a trigger built here never holds
		// a null content type.
		setResponseContentType(responseContentType == null ? CONTENT_TYPE_AUTO : responseContentType);
		setResponseFileOutputEnabled(responseFileOutputEnabled);
		setResponseFileNameSpecifiedByTriggerVariable(responseFileNameSpecifiedByTriggerVariable);
		// A null file name is stored as "", so a trigger built here never returns null from
		// getResponseFileName().
		setResponseFileName(responseFileName == null ? "" : responseFileName); //$NON-NLS-1$
		setResponseCharactorEncoding(responseCharactorEncoding);
		setArgs(args);
		setOutput(output);
		setUser(user);
		setPassword(password);
	}

	/**
	 * The copy gets a fresh id and a name no existing task has; the argument and output maps are
	 * copied. Its URL path is the same, so it must be changed before both can be enabled.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
		// The args go into a HashMap. The output goes into a LinkedHashMap, which keeps the order
		// the source map iterates in. Either way, editing the copy's maps leaves this trigger's
		// maps unchanged.
		HttpTriggerImpl copy = new HttpTriggerImpl(triggerName, getAccessUrl(), getForwardNormalUrl(),
				getForwardErrorUrl(), getRequestCharactorEncoding(), getResponseContentType(),
				isResponseFileOutputEnabled(), isResponseFileNameSpecifiedByTriggerVariable(),
				getResponseFileName(), getResponseCharactorEncoding(), new HashMap(getArgs()),
				new LinkedHashMap(getOutput()), getUser(), getPassword());
		// The session settings are not constructor parameters. Without these two lines the copy
		// would fall back to no session and 1800 seconds.
		copy.setUseSession(useSession());
		copy.setSessionTimeout(getSessionTimeout());
		return copy;
	}
}
