/*
 * Pairs a designer link between two components with the script Relation it represents, and on
 * disposal removes that relation from the parent script unless the project is closing.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.Relation;

public class RelationModel extends LinkModel {
	public static final String KEY_ORIGINAL_ID = "originalId";
	private final Relation serverModel;

	RelationModel(final Relation relationModel,
			final ComponentModel sourceComponent,
			final ComponentModel targetComponent) throws Exception {
		super(sourceComponent, targetComponent);

		this.serverModel = relationModel;
	}

	protected void disposeContent() throws Exception {
		super.disposeContent();

		// Removal is skipped while the project is closing, so project teardown leaves the script's
		// relations in place.
		if (getRelation() != null && getParentProject() != null
				&& !getParentProject().isClosing()) {
			getParentScript().getServerModel().getScript().removeRelation(
					getRelation());
		}
	}

	Relation getRelation() {
		return serverModel;
	}

	public String getServerModelID() {
		return getRelation().getID();
	}
}
