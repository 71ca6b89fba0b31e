/*
 * Link from a try node to a process component.
 */
package com.zenlatix.ds.designer.model;

public class TryFlowStartModel extends LinkModel {

	TryFlowStartModel(final TryModel source, final ProcessComponentModel target) throws Exception {
		super(source, target);
	}

	protected void disposeContent() throws Exception {
		super.disposeContent();

		// After base disposal, the try flow is detached and then reattached to the process
		// component of the try node's try/catch start.
		getTryModel().getTryFlow().dissociate();
		getTryModel().getTryFlow().associate(getTryModel().getTryCatchStart().getProcessComponent()); // 관계 재설정
	}

	TryModel getTryModel() {
		return (TryModel) getSource();
	}

}
