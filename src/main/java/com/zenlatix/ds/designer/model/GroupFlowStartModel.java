/*
 * Link from a group start to a component. Creating it points the start's subprocedure flow at that
 * target, and disposing it detaches the flow again.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;

public class GroupFlowStartModel extends LinkModel {

	GroupFlowStartModel(GroupStartModel source, ProcessComponentModel target) throws Exception {
		super(source, target);
		
		Assert.notNull(source, "Source"); //$NON-NLS-1$
		source.setTarget(target);
	}
	
	protected void disposeContent() throws Exception {
		super.disposeContent();
		GroupStartModel groupStart = (GroupStartModel)getSource();
		groupStart.setTarget(null);
	}
}
