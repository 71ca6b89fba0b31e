/*
 * Read-only view of what is needed to open a script: its type, name, projects, owner and service.
 */
package com.zenlatix.ds.designer.model;

public interface OpenScriptModel {
	ScriptCallModel.SelectedScriptType getSelectedScriptType();

	ProjectModel getParentProject();
	String getScriptName();

	String getOtherProjectName();
	boolean isSharedProject();
	String getProjectOwner();
	String getServiceName();
}
