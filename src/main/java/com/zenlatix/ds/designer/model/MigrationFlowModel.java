/*
 * Represents a non-executable link between two components that have server models, drawn as a red
 * dashed line. On disposal it asks the parent script to remove the migration flow between the two
 * server model ids.
 */
package com.zenlatix.ds.designer.model;

import java.awt.BasicStroke;
import java.awt.Color;

public class MigrationFlowModel extends LinkModel implements NonExecutableLink {

	MigrationFlowModel(final ComponentModel source, final ComponentModel target) throws Exception {
		super(source, target);

		// Both ends are checked after super(...). The casts in disposeContent depend on this
		// check.
		if (!(source instanceof ComponentWithServerModel)) {
			throw new IllegalArgumentException("Source component is not a ComponentWithServerModel. source=" + source + ", target=" + target);
		}

		if (!(target instanceof ComponentWithServerModel)) {
			throw new IllegalArgumentException("Target component is not a ComponentWithServerModel. source=" + source + ", target=" + target);
		}

		this.setColor(Color.RED);
		// Draws a 1-pixel stroke with 5-pixel dashes and 5-pixel gaps and a miter limit of 15.
		this.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 15, new float[] {5, 5}, 0));
	}

	@Override
	public boolean isProcedureLink() {
		return false;
	}

	@Override
	protected void disposeContent() throws Exception {
		super.disposeContent();

		ScriptModel parentScript = this.getParentScript();
		// A link without a parent script is disposed without removing any migration flow.
		if (parentScript != null) {
			ComponentWithServerModel sourceComp = (ComponentWithServerModel) this.getSource();
			ComponentWithServerModel targetComp = (ComponentWithServerModel) this.getTarget();

			parentScript.removeMigrationFlow(sourceComp.getServerModelID(), targetComp.getServerModelID());
		}
	}
}
