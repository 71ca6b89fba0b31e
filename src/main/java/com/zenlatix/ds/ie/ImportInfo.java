package com.zenlatix.ds.ie;

/**
 * Options of one import run: the export file to read and how projects that already exist are
 * handled.
 */
public class ImportInfo extends ImportExportInfo {

	/**
	 * This is kept fixed so that serialized infos stay readable by this class. Change it only when
	 * the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 6012574932361578203L;

	/** the server path of the export file (zip) to import */
	private String importFilePath = null;

	/** true to merge an imported project into an existing one of the same name */
	private boolean mergeProject = false;

	/**
	 * The path is stored as given. It is neither checked nor resolved here.
	 */
	public void setImportFilePath(String importFilePath) {
		this.importFilePath = importFilePath;
	}

	/**
	 * @return the server path of the export file, or null if none was set
	 */
	public String getImportFilePath() {
		return this.importFilePath;
	}

	public void setMergeProject(boolean mergeProject) {
		this.mergeProject = mergeProject;
	}

	/**
	 * @return true to merge an imported project into an existing one, false (the default) to
	 *         keep the existing project
	 */
	public boolean isMergeProject() {
		return this.mergeProject;
	}
}
