/*
 * Rename event for a variable whose parent script comes from the variable at construction;
 * getSourceVariableModel casts the source back to the variable.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.VariableModel;

public class VariableNameChangeEvent extends IdentifiableNameChangeEvent {

	public VariableNameChangeEvent(VariableModel source,
			String oldName, String newName) {
		super(source, source.getParentScript(), oldName, newName);
	}
	
	public VariableModel getSourceVariableModel(){
		return (VariableModel) getSource();
	}

}
