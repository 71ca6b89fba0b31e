/*
 * Names the ResizableComponent that changed; MessagePane sends one from setMessage.
 */
package com.zenlatix.ds.gui.comp;

public class ResizableComponentEvent {

	private final ResizableComponent source;

	public ResizableComponentEvent(final ResizableComponent source) {
		this.source = source;
	}

	public ResizableComponent getSource() {
		return source;
	}

}
