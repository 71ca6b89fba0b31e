/*
 * Abstract end marker of a group that refuses every incoming and outgoing flow.
 */
package com.zenlatix.ds.designer.model;

public abstract class GroupEndModel extends ControlComponentEndModel {
	
	GroupEndModel() {
		//do nothing
	}

	public boolean canCreateInputFlow(ComponentModel source) {
		return false;
	}

	public boolean canCreateOutputFlow(ComponentModel target) {
		return false;
	}
	
}
