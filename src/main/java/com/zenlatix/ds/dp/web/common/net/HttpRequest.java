package com.zenlatix.ds.dp.web.common.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of an {@link HttpConnection}: the method (GET unless set) and the form parameters, sent
 * in the query string for GET and HEAD and as an application/x-www-form-urlencoded body for POST.
 */
public class HttpRequest extends Request {

	private String method = "GET";

	private String parameterEncoding = "UTF-8";

	private final List<String[]> parameters = new ArrayList<String[]>();

	HttpRequest(String url) {
		super(url);
	}

	public String getMethod() {
		return method;
	}

	/**
	 * @param method GET, POST or HEAD
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Adds a form parameter (name and value, sent in this order).
	 */
	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	List<String[]> getParameters() {
		return parameters;
	}

	/**
	 * Character set the parameter values are URL-encoded in (UTF-8 unless set).
	 */
	public String getParameterEncoding() {
		return parameterEncoding;
	}

	public void setParameterEncoding(String parameterEncoding) {
		this.parameterEncoding = parameterEncoding;
	}
}
