/*
 * Immutable snapshot of the designer settings read from a user's configuration XML.
 * ConfigurationFile.parse builds it from element text. Every field is final and exposed only
 * through a getter, so changing a setting means building a new instance.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

public class Configuration {
	private final String executionType;
	private final boolean typeSwitchEnabled;
	private final boolean xmlLogEnabled;
	private final String logLevel;
	private final boolean assertionEnabled;
	private final boolean showExecutingNonDefaultTypeWarning;
	private final int projectHistorySize;
	private final boolean showCommitConfirmDialog;

	/**
	 * Arguments are stored as given with no checks, so a null executionType or logLevel, or a
	 * negative projectHistorySize, passes straight through to the getters.
	 */
	public Configuration(String executionType, boolean typeSwitchEnabled, boolean xmlLogEnabled, String logLevel,
			boolean assertionEnabled, boolean showExecutingNonDefaultTypeWarning, int projectHistorySize,
			boolean showCommitConfirmDialog) {
		this.executionType = executionType;
		this.typeSwitchEnabled = typeSwitchEnabled;
		this.xmlLogEnabled = xmlLogEnabled;
		this.logLevel = logLevel;
		this.assertionEnabled = assertionEnabled;
		this.showExecutingNonDefaultTypeWarning = showExecutingNonDefaultTypeWarning;
		this.projectHistorySize = projectHistorySize;
		this.showCommitConfirmDialog = showCommitConfirmDialog;
	}

	public String getExecutionType() {
		return executionType;
	}

	public boolean isTypeSwitchEnabled() {
		return typeSwitchEnabled;
	}

	public boolean isXmlLogEnabled() {
		return xmlLogEnabled;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public boolean isAssertionEnabled() {
		return assertionEnabled;
	}

	public boolean isShowExecutingNonDefaultTypeWarning() {
		return showExecutingNonDefaultTypeWarning;
	}

	public int getProjectHistorySize() {
		return projectHistorySize;
	}

	public boolean isShowCommitConfirmDialog() {
		return showCommitConfirmDialog;
	}
}
