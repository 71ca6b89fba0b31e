/*
 * Event for a deleted link that carries the link as the EventObject source, along with the parent
 * script passed by the caller.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.ScriptModel;

public class LinkDeletedEvent extends DesignerEvent {
	
	private final ScriptModel parentScript;

	public LinkDeletedEvent(LinkModel source, ScriptModel parentScript) {
		super(source);
		this.parentScript = parentScript;
	}
	
	public ScriptModel getParentScript(){
		return parentScript;
	}
	
	public LinkModel getLink(){
		// The cast holds because the constructor only takes a LinkModel.
		return (LinkModel) getSource();
	}

}
