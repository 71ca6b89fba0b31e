/*
 * Stand-in for com.jidesoft.status.ProgressStatusBarItem of JIDE's commercial Components product
 * (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A status bar item showing a progress bar (0 to 100). While indeterminate, the bar runs its busy
 * animation between a progress of 1 and 99 and is empty at 0 and 100. A status text stands to the
 * left of the bar: the progress status while running, the default status otherwise.
 */
public class ProgressStatusBarItem extends StatusBarItem {

	private static final long serialVersionUID = 1L;

	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final JLabel status = new JLabel();
	private boolean indeterminate;
	private String defaultStatus = ""; //$NON-NLS-1$

	public ProgressStatusBarItem() {
		add(status, BorderLayout.CENTER);
		progressBar.setPreferredSize(new java.awt.Dimension(120, progressBar.getPreferredSize().height));
		add(progressBar, BorderLayout.EAST);
	}

	/**
	 * Shows the text beside the bar while a progress runs.
	 */
	public void setProgressStatus(String text) {
		status.setText(text);
	}

	/**
	 * Sets the text shown when no progress runs, and shows it.
	 */
	public void setDefaultStatus(String text) {
		defaultStatus = text == null ? "" : text; //$NON-NLS-1$
		status.setText(defaultStatus);
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		setProgress(progressBar.getValue());
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public void setProgress(int progress) {
		progressBar.setValue(progress);
		progressBar.setIndeterminate(indeterminate && progress > 0 && progress < 100);
	}
}
