/*
 * Link from a component to a try/catch end node, adding nothing to the base link.
 */
package com.zenlatix.ds.designer.model;

public class TryFlowEndModel extends LinkModel {

	TryFlowEndModel(final ComponentModel source, final TryCatchEndModel target) throws Exception {
		super(source, target);
	}

}
