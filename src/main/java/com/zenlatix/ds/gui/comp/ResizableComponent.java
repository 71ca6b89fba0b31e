package com.zenlatix.ds.gui.comp;

/**
 * A component that tells listeners when it changes its own size, so the window holding it can be
 * fitted again.
 */
public interface ResizableComponent {

	void addResizableComponentListener(ResizableComponentListener listener);

	void removeResizableComponentListener(ResizableComponentListener listener);
}
