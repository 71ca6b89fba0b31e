/*
 * Abstract rename event that stores the source object, its parent script, and both the old and new
 * names in final fields. Subclasses pass both names explicitly, and the constructor neither
 * compares nor checks them.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;

public abstract class IdentifiableNameChangeEvent extends DesignerEvent {
	
	private final ScriptModel parentScript;
	
	private final String oldName;
	
	private final String newName;

	public IdentifiableNameChangeEvent(Object source, ScriptModel parentScript, String oldName, String newName) {
		super(source);
		this.parentScript = parentScript;
		this.oldName = oldName;
		this.newName = newName;
	}
	
	public ScriptModel getParentScript(){
		return parentScript;
	}
	
	public String getOldName(){
		return oldName;
	}
	
	public String getNewName(){
		return newName;
	}

}
