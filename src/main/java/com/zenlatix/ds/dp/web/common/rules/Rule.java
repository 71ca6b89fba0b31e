package com.zenlatix.ds.dp.web.common.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rule of one sheet of a {@link RuleFile}: the page to request (base URL, method, form
 * parameters) and how its data is picked out (an XPath selecting the record nodes of the page and,
 * per field, an XPath relative to a record node).
 */
public class Rule {

	private final int sheetNumber;

	private final String baseURL;

	private final String method;

	private final String parameterEncoding;

	private final List<String[]> parameters = new ArrayList<String[]>();

	private final String recordXPath;

	private final List<String[]> fields = new ArrayList<String[]>();

	Rule(int sheetNumber, String baseURL, String method, String parameterEncoding, String recordXPath) {
		this.sheetNumber = sheetNumber;
		this.baseURL = baseURL;
		this.method = method;
		this.parameterEncoding = parameterEncoding;
		this.recordXPath = recordXPath;
	}

	void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	void addField(String name, String xpath) {
		fields.add(new String[] { name, xpath });
	}

	/**
	 * Number of the sheet (1 for the first page).
	 */
	public int getSheetNumber() {
		return sheetNumber;
	}

	/**
	 * URL of the page of this sheet.
	 */
	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * GET or POST.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * Character set the parameter values are URL-encoded in.
	 */
	public String getParameterEncoding() {
		return parameterEncoding;
	}

	/**
	 * Form parameters as {name, value} pairs, in the order of the rule file.
	 */
	public List<String[]> getParameters() {
		return Collections.unmodifiableList(parameters);
	}

	/**
	 * XPath selecting the record nodes of the page (as XHTML without namespaces).
	 */
	public String getRecordXPath() {
		return recordXPath;
	}

	/**
	 * Fields of a record as {name, XPath relative to the record node} pairs.
	 */
	public List<String[]> getFields() {
		return Collections.unmodifiableList(fields);
	}
}
