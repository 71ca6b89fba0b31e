/*
 * Links a component to the end part of a control component, and while the link exists it registers
 * an ID for the source with that control's start model. Disposal withdraws the same ID, so the
 * constructor and disposeContent must resolve a given source to the same ID for the add and the
 * remove to match.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;

/**
 * A link model connects the <code>ComponentModel</code> and
 * <code>ControlComponentEndModel</code>.
 */
public class ControlFlowEndModel extends LinkModel {
	/**
	 * Creates a <code>ControlFlowEndModel</code> with the given components.
	 * 
	 * @param source
	 *            the source component
	 * @param target
	 *            the end part of the control component
	 * @throws Exception
	 *             exception occurred
	 */
	ControlFlowEndModel(ComponentModel source, ControlComponentEndModel target) throws Exception {
		super(source, target);
		// Runs after the superclass constructor, so a null target is rejected here before
		// getAssociatedStart is called on it.
		Assert.notNull(target, "Target"); //$NON-NLS-1$

		ControlComponentStartModel controlStart = target.getAssociatedStart();

		if (source instanceof ProcessComponentModel) {
			ProcessComponentModel model = (ProcessComponentModel) source;
			controlStart.addEndLineSourceComponentID(model.getServerModelID());
		} else if (source instanceof ControlComponentEndModel) {
			// When the source is the end of another control component, the ID recorded is that of
			// its associated start model, not of the end itself.
			ControlComponentEndModel endModel = (ControlComponentEndModel) source;
			ControlComponentStartModel startModel = endModel.getAssociatedStart();
			controlStart.addEndLineSourceComponentID(startModel.getServerModelID());
		} else {
			// Any other source type fails construction.
			throw new IllegalArgumentException("Invalid source type.: " + source); //$NON-NLS-1$
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void disposeContent() throws Exception {
		ControlComponentEndModel controlEnd = (ControlComponentEndModel) getTarget();
		ControlComponentStartModel controlStart = controlEnd.getAssociatedStart();

		// Unlike the constructor, other source types are skipped without error here.
		if (getSource() instanceof ProcessComponentModel) {
			ProcessComponentModel model = (ProcessComponentModel) getSource();
			controlStart.removeEndLineSourceComponentID(model.getServerModelID());
		} else if (getSource() instanceof ControlComponentEndModel) {
			ControlComponentEndModel endModel = (ControlComponentEndModel) getSource();
			ControlComponentStartModel startModel = endModel.getAssociatedStart();
			controlStart.removeEndLineSourceComponentID(startModel.getServerModelID());
		}
		super.disposeContent();
	}
}
