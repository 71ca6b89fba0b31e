/*
 * Adds a version's comment and labels to the file and modified time kept by VersionInfo, with two
 * static helpers that format them for display.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.io.DSFile;

public class ProjectVersionInfo extends VersionInfo {
	private final String comment;
	private final String[] labels;
	
	public ProjectVersionInfo(DSFile file, long modified, String comment, String[] labels) {
		super(file, modified);
		this.comment = comment;
		this.labels = labels;
	}
	
	public String getComment() {
		return comment;
	}

	public String[] getLabels() {
		return labels;
	}
	
	/**
	 * Returns the untrimmed comment when its trimmed text has at most one line; otherwise it
	 * returns the first line plus an ellipsis, so fix, newline, more gives fix...
	 */
	public static String toAbbreviationCommentString(String comment) {
		String[] ss = comment.trim().split("\\n");
		if (ss.length <= 1) {
			return comment;
		}
		return ss[0] + "...";
	}
	
	/**
	 * Joins labels with slashes, so {a, b} gives a/b; null or empty input yields an empty string.
	 */
	public static String toDisplayLabelsString(String[] labels) {
		if (labels == null || labels.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (String label : labels) {
			if (builder.length() > 0) {
				builder.append("/");
			}
			builder.append(label);
		}
		return builder.toString();
	}
}
