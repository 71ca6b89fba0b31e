package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Action constraint of the rule file wizard of the web rule definition resource. It carries the
 * resource's current target URL, HTML character set and rule file to the wizard, which answers
 * with the three new values.
 */
public class CreateWebRuleFileWizardConstraint extends ActionConstraint {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2907151380547291763L;

	/**
	 * Each field carries the current value to the wizard and the wizard's new value back.
	 */
	private String targetUrl;

	private String inputHtmlEncoding;

	private String ruleFileLocation;

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getInputHtmlEncoding() {
		return inputHtmlEncoding;
	}

	public void setInputHtmlEncoding(String inputHtmlEncoding) {
		this.inputHtmlEncoding = inputHtmlEncoding;
	}

	public String getRuleFileLocation() {
		return ruleFileLocation;
	}

	public void setRuleFileLocation(String ruleFileLocation) {
		this.ruleFileLocation = ruleFileLocation;
	}
}
