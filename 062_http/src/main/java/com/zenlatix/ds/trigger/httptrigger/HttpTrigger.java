package com.zenlatix.ds.trigger.httptrigger;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that runs its task's script when an HTTP request reaches the trigger's URL, and
 * answers with the script's output or forwards to a page.
 */
public abstract class HttpTrigger extends Trigger {

	private static final long serialVersionUID = -4371386620587251383L;

	/** the trigger type code of HTTP triggers */
	public static final int TRIGGER_TYPE = 2;

	/**
	 * @return true if requests of one client share an HTTP session (and its variables)
	 */
	public abstract boolean useSession();

	/**
	 * @return the session timeout in seconds, when {@link #useSession()} is true
	 */
	public abstract int getSessionTimeout();

	/**
	 * @return the character encoding the request parameters are read in
	 */
	public abstract String getRequestCharactorEncoding();

	/**
	 * @return the character encoding of the response
	 */
	public abstract String getResponseCharactorEncoding();

	/**
	 * @return the URL forwarded to after a successful run, or null to answer with the output
	 */
	public abstract String getForwardNormalUrl();

	/**
	 * @return the URL forwarded to after a failed run, or null
	 */
	public abstract String getForwardErrorUrl();

	/**
	 * @return {@link #TRIGGER_TYPE}
	 */
	@Override
	public int getTriggerType() {
		return TRIGGER_TYPE;
	}

	@Override
	public String getDisplayName() {
		return "HttpTrigger";
	}
}
