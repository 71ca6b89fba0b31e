package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.IXMLIcon;
import com.zenlatix.ds.mapper.model.Layer;

/**
 * What the mapper pastes and where. The mediator sets the target (a schema tree node, or a place
 * in a logic layer) and asks canPaste and paste; a copy action installs a subclass that knows the
 * copied content. This base has nothing to paste.
 */
public class PasteHandler {

	/** The mediator of the mapper editor. */
	protected final IMediator mediator;

	/** The target layer of a paste into a layer, or null. */
	protected Layer area;

	/** The target position in the layer. */
	protected int x;

	/** The target position in the layer. */
	protected int y;

	/**
	 * The target schema node, or null; the setters keep at most one of xmlIcon and area set.
	 */
	private IXMLIcon xmlIcon;

	public PasteHandler(IMediator mediator) {
		Assert.notNull(mediator, "mediator"); //$NON-NLS-1$
		this.mediator = mediator;
	}

	/**
	 * Makes the schema node the target (and forgets a layer position).
	 */
	public void setXMLIcon(IXMLIcon xmlIcon) {
		this.xmlIcon = xmlIcon;
		// Clearing area makes hasPosition false, so the target is never both a node and a
		// position.
		this.area = null;
	}

	public IXMLIcon getXMLIcon() {
		return xmlIcon;
	}

	public boolean hasXMLIcon() {
		return xmlIcon != null;
	}

	/**
	 * Makes the position in the layer the target (and forgets a schema node).
	 */
	public void setPostion(Layer area, int x, int y) {
		this.area = area;
		// x and y keep their old values after setXMLIcon; they count only while hasPosition is
		// true.
		this.x = x;
		this.y = y;
		this.xmlIcon = null;
	}

	public boolean hasPosition() {
		// A null area passed to setPostion leaves no target at all.
		return area != null;
	}

	/**
	 * @return whether the content can be pasted at the target; false here
	 */
	protected boolean canPaste() {
		return false;
	}

	/**
	 * Pastes the content at the target; nothing here.
	 */
	protected void paste() {
	}
}
