package com.zenlatix.ds.trigger.httptrigger;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * A trigger that runs its task's script when an HTTP request reaches the trigger's URL, and
 * answers with the script's output or forwards to a page.
 * {@link com.zenlatix.ds.trigger.http.common.HttpTriggerImpl} is the form the Studio creates.
 */
public abstract class HttpTrigger extends Trigger {

	private static final long serialVersionUID = -4371386620587251383L;

	/** the trigger type code of HTTP triggers */
	public static final int TRIGGER_TYPE = 2;

	/** the response content type value that lets the output decide (XML, binary or text) */
	public static final String CONTENT_TYPE_AUTO = ""; //$NON-NLS-1$

	/** the content types offered for the response; "" lets the output decide */
	private static final String[] CONTENT_TYPES = { CONTENT_TYPE_AUTO, "text/html", "text/plain", //$NON-NLS-1$ //$NON-NLS-2$
			"text/xml", "text/csv", "application/json", "application/octet-stream" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** the path below the trigger base URL ("/path") the trigger answers */
	private String accessUrl;
	/** the page forwarded to after a successful run, or "" to answer with the output */
	private String forwardNormalUrl;
	/** the page forwarded to after a failed run, or "" */
	private String forwardErrorUrl;
	/**
	 * These defaults stand only until a setter runs. The HttpTriggerImpl constructors require both
	 * encodings to be non-blank.
	 */
	private String requestCharactorEncoding = "UTF-8"; //$NON-NLS-1$
	private String responseCharactorEncoding = "UTF-8"; //$NON-NLS-1$
	/** one of the content type values, {@link #CONTENT_TYPE_AUTO} by default */
	private String responseContentType = CONTENT_TYPE_AUTO;
	/** whether the response is sent as a file (a download) */
	private boolean responseFileOutputEnabled;
	/** whether the file name comes from a trigger variable of the script's output */
	private boolean responseFileNameSpecifiedByTriggerVariable;
	/** the file name of the response, when it is not taken from a trigger variable */
	private String responseFileName = ""; //$NON-NLS-1$
	/** whether requests of one client share an HTTP session */
	private boolean useSession;
	/** the session timeout in seconds */
	private int sessionTimeout = 1800;

	/**
	 * @return the path below the trigger base URL, starting with "/"
	 */
	public String getAccessUrl() {
		return this.accessUrl;
	}

	/**
	 * Any value is taken here. Only the HttpTriggerImpl constructors demand a non-blank path.
	 */
	public void setAccessUrl(final String accessUrl) {
		this.accessUrl = accessUrl;
	}

	/**
	 * @return true if requests of one client share an HTTP session (and its variables)
	 */
	public boolean useSession() {
		return this.useSession;
	}

	public void setUseSession(final boolean useSession) {
		this.useSession = useSession;
	}

	/**
	 * @return the session timeout in seconds, when {@link #useSession()} is true
	 */
	public int getSessionTimeout() {
		return this.sessionTimeout;
	}

	/**
	 * The value is stored with no range check. The default of 1800 is 30 minutes.
	 */
	public void setSessionTimeout(final int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * @return the character encoding the request parameters are read in
	 */
	public String getRequestCharactorEncoding() {
		return this.requestCharactorEncoding;
	}

	public void setRequestCharactorEncoding(final String requestCharactorEncoding) {
		this.requestCharactorEncoding = requestCharactorEncoding;
	}

	/**
	 * @return the character encoding of the response
	 */
	public String getResponseCharactorEncoding() {
		return this.responseCharactorEncoding;
	}

	public void setResponseCharactorEncoding(final String responseCharactorEncoding) {
		this.responseCharactorEncoding = responseCharactorEncoding;
	}

	/**
	 * @return the URL forwarded to after a successful run, or "" (or null) to answer with the
	 *         output
	 */
	public String getForwardNormalUrl() {
		return this.forwardNormalUrl;
	}

	public void setForwardNormalUrl(final String forwardNormalUrl) {
		this.forwardNormalUrl = forwardNormalUrl;
	}

	/**
	 * @return the URL forwarded to after a failed run, or "" (or null)
	 */
	public String getForwardErrorUrl() {
		return this.forwardErrorUrl;
	}

	public void setForwardErrorUrl(final String forwardErrorUrl) {
		this.forwardErrorUrl = forwardErrorUrl;
	}

	/**
	 * @return the content type of the response, or {@link #CONTENT_TYPE_AUTO}
	 */
	public String getResponseContentType() {
		return this.responseContentType;
	}

	public void setResponseContentType(final String responseContentType) {
		this.responseContentType = responseContentType;
	}

	public boolean isResponseFileOutputEnabled() {
		return this.responseFileOutputEnabled;
	}

	public void setResponseFileOutputEnabled(final boolean responseFileOutputEnabled) {
		this.responseFileOutputEnabled = responseFileOutputEnabled;
	}

	public boolean isResponseFileNameSpecifiedByTriggerVariable() {
		return this.responseFileNameSpecifiedByTriggerVariable;
	}

	public void setResponseFileNameSpecifiedByTriggerVariable(final boolean specified) {
		this.responseFileNameSpecifiedByTriggerVariable = specified;
	}

	/**
	 * @return the file name of the response ("" when there is none or a trigger variable names it)
	 */
	public String getResponseFileName() {
		return this.responseFileName;
	}

	public void setResponseFileName(final String responseFileName) {
		this.responseFileName = responseFileName;
	}

	/**
	 * @return the labels of the offered response content types, in the order they are offered
	 */
	public static String[] getContentTypeLabels() {
		// Labels line up with CONTENT_TYPES by index, so labels[i] names CONTENT_TYPES[i].
		// labels[0] is the automatic text.
		final String[] labels = new String[CONTENT_TYPES.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getContentTypeLabelFromValue(CONTENT_TYPES[i]);
		}
		return labels;
	}

	/**
	 * @return the label of {@link #CONTENT_TYPE_AUTO}, the default content type
	 */
	public static String getDefaultContentTypeLabel() {
		return getContentTypeLabelFromValue(CONTENT_TYPE_AUTO);
	}

	/**
	 * @param value a content type value (null or "" for the automatic one)
	 * @return its label: the content type itself, or the text of the automatic one
	 */
	public static String getContentTypeLabelFromValue(final String value) {
		// Null and "" both mean automatic, so triggers stored with either show the same label.
		if (value == null || value.length() == 0) {
			return Messages.getString("HttpTrigger.contentType.auto"); //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * @param label a label of {@link #getContentTypeLabels()}
	 * @return its content type value ({@link #CONTENT_TYPE_AUTO} for the automatic one)
	 */
	public static String getContentTypeValueFromLabel(final String label) {
		// The match is against the localized automatic label. Any other label is returned as the
		// value itself, e.g. "text/csv" gives "text/csv". For every offered value v,
		// getContentTypeValueFromLabel(getContentTypeLabelFromValue(v)) equals v.
		if (label == null || label.equals(getDefaultContentTypeLabel())) {
			return CONTENT_TYPE_AUTO;
		}
		return label;
	}

	/**
	 * @return a text naming the trigger's URL path
	 */
	public String getDescription() {
		// The URL path fills {0}. MessageFormat shows a null path as "null".
		return Messages.getString("HttpTrigger.description", this.accessUrl); //$NON-NLS-1$
	}

	/**
	 * @return {@link #TRIGGER_TYPE}
	 */
	@Override
	public int getTriggerType() {
		// Code 2 identifies HTTP triggers. It differs from HULFT (7) and HULFT script (11).
		return TRIGGER_TYPE;
	}

	@Override
	public String getDisplayName() {
		// This name is fixed and not localized, unlike the description.
		return "HttpTrigger"; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		// Lists that show the trigger through toString() show its URL path text.
		return getDescription();
	}
}
