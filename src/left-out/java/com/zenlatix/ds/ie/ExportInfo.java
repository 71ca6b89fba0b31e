/*
 * Holds the options for an export as a mutable bean built on ImportExportInfo: boolean switches
 * that choose which kinds of content to include, plus a destination path and a server temporary
 * path. Callers set what they need and read it back through plain getters, and the setters can be
 * called in any order.
 */
package com.zenlatix.ds.ie;

import com.zenlatix.ds.common.fw.Assert;

public class ExportInfo extends ImportExportInfo {

	/**
	 * A fixed version id keeps serialized instances readable after recompiles that leave the
	 * stored fields compatible.
	 */
	private static final long serialVersionUID = -8473087237502876307L;

	/**
	 * Every content switch starts enabled except the latest-project one, so a new instance
	 * includes everything but that.
	 */
	private boolean exportsDeployed     = true;
	private boolean exportsGdr          = true;
	private boolean exportsEnv          = true;
	private boolean exportsTrigger      = true;
	private boolean exportsCalendar     = true;
	private boolean exportsProject      = true;
	private boolean exportsApplog       = true;
	private boolean exportsLatestProject = false;
	/**
	 * Both paths stay null until their setters run, and the getters return null until then.
	 */
	private String exportDestinationPath = null;
	private String exportServerTmpPath = null;
	

	public void setExportsDeployed(boolean exportsDeployed) {
		this.exportsDeployed = exportsDeployed;
	}
	
	public boolean getExportsDeployed() {
		return exportsDeployed;
	}
	
	public void setExportsGdr(boolean exportsGdr) {
		this.exportsGdr = exportsGdr;
	}
	
	public boolean getExportsGdr() {
		return exportsGdr;
	}
	
	public void setExportsEnv(boolean exportsEnv) {
		this.exportsEnv = exportsEnv;
	}
	
	public boolean getExportsEnv() {
		return exportsEnv;
	}
	
	public void setExportsTrigger(boolean exportsTrigger) {
		this.exportsTrigger = exportsTrigger;
	}
	
	public boolean getExportsTrigger() {
		return exportsTrigger;
	}
	
	public void setExportsCalendar(boolean exportsCalendar) {
		this.exportsCalendar = exportsCalendar;
	}
	
	public boolean getExportsCalendar() {
		return exportsCalendar;
	}

	public void setExportsProject(boolean exportsProject) {
		this.exportsProject = exportsProject;
	}
	
	public boolean getExportsProject() {
		return exportsProject;
	}
	
	public void setExportsLatestProject(boolean exportsLatestProject) {
		this.exportsLatestProject = exportsLatestProject;
	}
	
	public boolean getExportsLatestProject() {
		return exportsLatestProject;
	}
	
	public void setExportsApplog(boolean exportsApplog) {
		this.exportsApplog = exportsApplog;
	}
	
	public boolean getExportsApplog() {
		return exportsApplog;
	}
	
	public void setExportDestinationPath(String exportDestinationPath) {
		// The check runs before the assignment, so if it throws, the previously stored path is
		// kept.
		Assert.notNullNorBlank(exportDestinationPath,"exportDestinationPath");
		this.exportDestinationPath = exportDestinationPath;
	}
	
	public String getExportDestinationPath() {
	return this.exportDestinationPath;
	}
	
	public void setExportServerTmpPath(String exportServerTmpPath) {
		// As with the destination path, a value that fails the check never replaces the stored
		// one.
		Assert.notNullNorBlank(exportServerTmpPath,"exportServerTmpPath");
		this.exportServerTmpPath = exportServerTmpPath;
	}
	
	public String getExportServerTmpPath() {
	return this.exportServerTmpPath;
	}
	
}
