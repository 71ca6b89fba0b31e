/*
 * Holds the result of the tree build: the Swing tree model plus two lookups for the same
 * ScriptObject instances, one keyed by script id and one by script name. The maps are kept as
 * passed, without copying, so callers share them with the builder.
 */
package com.zenlatix.ds.script.project.tree;

import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

public class ProjectTreeModelContainer {

	private final DefaultTreeModel projectTreeModel;
	private final Map<String, ScriptObject> scriptIdMap;
	private final Map<String, ScriptObject> scriptPathMap;
	
	ProjectTreeModelContainer(DefaultTreeModel projectTreeModel, 
			Map<String, ScriptObject> scriptIdMap, 
			Map<String, ScriptObject> scriptPathMap) {
		this.projectTreeModel = projectTreeModel;
		this.scriptIdMap = scriptIdMap;
		this.scriptPathMap = scriptPathMap;
	}
	
	public DefaultTreeModel getProjectTreeModel() {
		return projectTreeModel;
	}
	
	public Map<String, ScriptObject> getScriptIdMap() {
		return scriptIdMap;
	}
	
	public Map<String, ScriptObject> getScriptPathMap() {
		return scriptPathMap;
	}
}
