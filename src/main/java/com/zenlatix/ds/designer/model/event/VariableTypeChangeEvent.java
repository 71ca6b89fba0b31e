/*
 * Event recording a variable's old and new Type along with the variable's parent script, all fixed
 * at construction.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.script.model.Type;

public class VariableTypeChangeEvent extends DesignerEvent {
	
	private final ScriptModel parentScript;
	private final Type oldType;
	private final Type newType;

	public VariableTypeChangeEvent(VariableModel source, Type oldType, Type newType) {
		super(source);
		// The parent script is read once from the variable, so later changes to the variable's
		// parent do not affect this event; a null variable fails with a NullPointerException.
		this.parentScript = source.getParentScript();
		this.oldType = oldType;
		this.newType = newType;
	}
	
	public VariableModel getVariableModel(){
		return (VariableModel) getSource();
	}
	
	public Type getOldType() {
		return oldType;
	}
		
	public Type getNewType() {
		return newType;
	}
	
	public ScriptModel getParentScript(){
		return parentScript;
	}

}
