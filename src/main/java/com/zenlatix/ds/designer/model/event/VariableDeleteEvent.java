/*
 * Delete event for a variable that captures the variable's name and the passed parent script at
 * construction, and returns the variable through a cast.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;

public class VariableDeleteEvent extends IdentifiableDeleteEvent {
	
	public VariableDeleteEvent(ScriptModel parentScriptModel, VariableModel source) {
		super(source, parentScriptModel, source.getName());
	}

	public VariableModel getSourceVariableModel() {
		return (VariableModel) getSource();
	}

}
