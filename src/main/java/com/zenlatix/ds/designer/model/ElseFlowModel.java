package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.ElseFlow;

/**
 * Relation model for an else branch; all behaviour comes from RelationModel.
 */
public class ElseFlowModel extends RelationModel {

	// ------------------------------------------------------------
	/**
	 * Constructor for ElseFlowModel.
	 * 
	 * @param relation
	 * @param source
	 * @param target
	 * @throws Exception
	 */
	ElseFlowModel(ElseFlow relation, ComponentModel source, ComponentModel target) throws Exception {
		super(relation, source, target);
	}

}
