/*
 * Builds a Swing tree of folders and scripts from a project schema's extension attributes. The
 * "folders" list attribute gives folder paths, placed after a root folder with an empty path. Each
 * key starting with "id_" names a script id, and its value is the script's index within its
 * folder. The recursive builder walks the folder array with one AtomicInteger cursor shared across
 * calls, so nested calls advance the position seen by their callers.
 */
package com.zenlatix.ds.script.project.tree;

import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.script.project.ProjectSchemaXML;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ProjectTreeModelUtil {
	
	
	/**
	 * The order of the folders list matters: the builder pairs gaps in script indices with folders
	 * in list order, so the list and the indices must agree.
	 */
	public static ProjectTreeModelContainer createProjectTreeModel(ProjectSchemaXML projectSchema) { 
		
		ListAttribute folderListAttr = projectSchema.getExtensions().getListAttribute("folders");
		String[] folders = new String[folderListAttr.size()];
		Map<String, FolderObject> folderMap = new LinkedHashMap<String, FolderObject>();
		
		// The root folder goes in first; because LinkedHashMap keeps insertion order, it ends up
		// at index 0 of folderList, where the cursor starts.
		folderMap.put("", new FolderObject(""));
		
		for (int i = 0; i < folders.length; i++) {
			folders[i] = folderListAttr.getString(i);
			folderMap.put(folderListAttr.getString(i), new FolderObject(folderListAttr.getString(i)));
		}
		
		Map<String, ScriptObject> scriptIdMap = new HashMap<String, ScriptObject>();
		Map<String, ScriptObject> scriptPathMap = new HashMap<String, ScriptObject>();
		
		for (Object key : projectSchema.getExtensions().keySet()) {
			if(((String)key).startsWith("id_")) {
				String id = ((String)key).replace("id_", "");
				ScriptObject script = new ScriptObject();
				script.setId(id);
				// The index is parsed before the entry check, so a non-numeric value throws even
				// for a skipped script.
				script.setIndex(Integer.parseInt(projectSchema.getExtensions().getString((String)key)));
				// An id key whose entry is missing from the schema is skipped and appears in
				// neither map.
				if(projectSchema.getEntry(id) == null) {
					continue;
				}
				
				String name = projectSchema.getEntry(id).getString("name");
				script.setName(name);
				String version = projectSchema.getEntry(id).getString("version");
				script.setVersion(version);
				// The script's folder must be the root or one listed in folders; otherwise the
				// lookup returns null.
				folderMap.get(script.getFolder()).addScript(script);
				scriptIdMap.put(id, script);
				// The name is used as the path key, so two scripts with the same name leave only
				// the later one in this map.
				scriptPathMap.put(name, script);
			}
		}
		
		FolderObject[] folderList = folderMap.values().toArray(new FolderObject[0]);
		
		// The root node holds the string "/", not a FolderObject, so the parent check below treats
		// it as the empty path.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("/", true);
		AtomicInteger folderIndex = new AtomicInteger(0);
		doBuildScriptList(root, folderList, folderIndex);
		
		return new ProjectTreeModelContainer(new DefaultTreeModel(root), scriptIdMap, scriptPathMap);
	}
	
	/**
	 * Fills node with the folder at the cursor. Index counts slots in that folder, and each index
	 * with no script is taken by the next folder in list order. For example, scripts at indices 0
	 * and 2: index 0 adds the first script; for the second, the loop advances the cursor once,
	 * adds that folder as a child, recurses, and reaches 2.
	 */
	private static void doBuildScriptList(DefaultMutableTreeNode node, FolderObject[] folderList, 
			AtomicInteger folderIndex) {
		int index = 0;
		FolderObject folder = folderList[folderIndex.get()];
		
		for (ScriptObject script : folder.getList()) {
			while(script.getIndex() != index) {
				folderIndex.incrementAndGet();
				if(folderIndex.get() < folderList.length) {
					DefaultMutableTreeNode addNode = new DefaultMutableTreeNode(
							folderList[folderIndex.get()], true);
					node.add(addNode);
					ProjectTreeModelUtil.doBuildScriptList(addNode, folderList, folderIndex);
				}
				index++;
			}
			
			// Dummy scripts take up a slot but get no tree node.
			if(!script.isDummy())
				node.add(new DefaultMutableTreeNode(script));
			index++;
		}
		
		// After the scripts, later folders whose parent path equals this node's path are attached
		// as children, and each one advances the cursor.
		for (int i = folderIndex.get() + 1; i < folderList.length; i++) {
			FolderObject subFolder = folderList[i];
			String parent;
			
			if(!(node.getUserObject() instanceof FolderObject)) {
				parent = "";
			} else {
				parent = ((FolderObject)node.getUserObject()).getPath();
			}
			
			if(subFolder.getParent().equals(parent)) {
				folderIndex.incrementAndGet();
				if(folderIndex.get() < folderList.length) {
					DefaultMutableTreeNode addNode = 
						new DefaultMutableTreeNode(subFolder, true);
					node.add(addNode);
					ProjectTreeModelUtil.doBuildScriptList(addNode, folderList, folderIndex);
				} else {
					break;
				}
			}
		}
		
	}
}
