/*
 * Event recording a variable's old and new IO type codes, both plain ints, together with the
 * variable's parent script.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;

public class VariableIOTypeChangeEvent extends DesignerEvent {
	
	private final ScriptModel parentScript;
	private final int oldIoType;
	private final int newIoType;

	public VariableIOTypeChangeEvent(VariableModel source, int oldIoType, int newIoType) {
		super(source);
		// The parent script is read once from the variable here, so it reflects the variable's
		// parent at construction; a null variable throws a NullPointerException.
		this.parentScript = source.getParentScript();
		this.oldIoType = oldIoType;
		this.newIoType = newIoType;
	}
	
	public ScriptModel getParentScript(){
		return parentScript;
	}
	
	public int getOldIOType() {
		return oldIoType;
	}
		
	public int getNewIOType() {
		return newIoType;
	}
	
}
