/*
 * Relation from a thread start to any component, backed by a concurrent flow and inheriting all
 * behaviour.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ConcurrentFlow;

public class ThreadFlowStartModel extends RelationModel {
	ThreadFlowStartModel(ConcurrentFlow serverModel, ThreadStartModel source,
            ComponentModel target) throws Exception {
		
		super(serverModel, source, target);
	}
}
