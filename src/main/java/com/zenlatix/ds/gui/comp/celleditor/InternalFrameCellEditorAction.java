/*
 * Runs a fixed sequence for cell editors that open an internal frame: create a closable frame of a
 * set size, then initComponent, then afterInited. Subclasses provide the two hooks and may
 * override frame creation. This code neither shows the frame nor adds it to a container.
 */
package com.zenlatix.ds.gui.comp.celleditor;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class InternalFrameCellEditorAction extends AbstractAction {

	/**
	 * Used when the no-argument constructor is chosen.
	 */
	private static final Dimension DEFAULT_FRAME_SIZE = new Dimension(300, 300);
	
	private final Dimension frameSize;

	public InternalFrameCellEditorAction() {
		this(DEFAULT_FRAME_SIZE);
	}

	public InternalFrameCellEditorAction(Dimension frameSize) {
		this.frameSize = frameSize;
	}

	/**
	 * The hooks always run in this order on the same newly created frame.
	 */
	public void actionPerformed(ActionEvent e) {
		DataSpiderInternalFrame created = createInternalFrame();

		initComponent(created);

		afterInited(created);
	}

	protected abstract void afterInited(DataSpiderInternalFrame internalFrame);
	
	protected abstract void initComponent(DataSpiderInternalFrame internalFrame);

	protected DataSpiderInternalFrame createInternalFrame() {
		DataSpiderInternalFrame internalFrame = new DataSpiderInternalFrame();
		internalFrame.setClosable(true);
		internalFrame.setSize(frameSize);
		return internalFrame;
	}
}
