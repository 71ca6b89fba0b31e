package com.zenlatix.ds.gui.comp;

import java.util.EventListener;

/**
 * Receives the size changes of a ResizableComponent.
 */
public interface ResizableComponentListener extends EventListener {

	void componentResized(ResizableComponentEvent event);
}
