package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.InputStream;

/**
 * Settings of one web rule definition run: the target URL, the character set of the HTML pages
 * and the rule file, with the server file system the rule file (and file: URLs) are read from.
 */
public class CompatWebContext {

	/**
	 * Fixed at creation. The rule file and file: URLs are read only through it.
	 */
	private final FileManager fileManager;

	/**
	 * Starts as null, which means the default described on the getter.
	 */
	private String targetUrl;

	private String inputHtmlEncoding;

	private String ruleFileLocation;

	private CompatWebContext(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	/**
	 * @param fileManager the server file system the rule file is read from
	 */
	public static CompatWebContext newInstance(FileManager fileManager) {
		return new CompatWebContext(fileManager);
	}

	/**
	 * URL of the first page; null or empty means the base URL of the rule file's sheet 1.
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Character set (an {@link Encoding} item) the HTML pages are read in; null or empty means
	 * the page's own.
	 */
	public String getInputHtmlEncoding() {
		return inputHtmlEncoding;
	}

	public void setInputHtmlEncoding(String inputHtmlEncoding) {
		this.inputHtmlEncoding = inputHtmlEncoding;
	}

	/**
	 * Server file system path of the rule file.
	 */
	public String getRuleFileLocation() {
		return ruleFileLocation;
	}

	public void setRuleFileLocation(String ruleFileLocation) {
		this.ruleFileLocation = ruleFileLocation;
	}

	/**
	 * Opens a file of the server file system.
	 */
	public InputStream getInputStream(String path) throws Exception {
		// The caller closes the stream; FileConnection does so in a finally block.
		return fileManager.getInputStream(path);
	}

	/**
	 * Whether the path exists on the server file system.
	 */
	public boolean exists(String path) throws Exception {
		// FileConnection checks this before getInputStream, so a missing file gives an error
		// response instead of an exception.
		return fileManager.exists(path);
	}
}
