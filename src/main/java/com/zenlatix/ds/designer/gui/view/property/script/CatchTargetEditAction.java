/*
 * Action behind the catch-target cell. It follows the catch's try-catch start to the paired try
 * block and collects that try's child component names. It then opens a target-edit dialog on the
 * current internal frame with those names. It runs as a TransactionalAction bound to the catch's
 * parent script.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.TransactionalAction;
import com.zenlatix.ds.designer.gui.dialog.CatchCheckTargetEditDialog;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.designer.model.TryCatchStartModel;
import com.zenlatix.ds.designer.model.TryModel;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

public class CatchTargetEditAction extends TransactionalAction {

	private final Services services;

	private final CatchModel model;


	public CatchTargetEditAction(Services services, CatchModel model) {
		// model is dereferenced here, before the null assert, so a null model throws
		// NullPointerException rather than the assertion's error.
		super(model.getParentScript());

		Assert.notNull(services, "Services");
		Assert.notNull(model, "Model");

		this.services = services;
		this.model = model;
	}


	@Override
	protected void doActionPerformed(ActionEvent e) {

		TryCatchStartModel tc = model.getTryCatchStart();
		// A catch with no try-catch start cannot offer targets, so this is treated as an illegal
		// state.
		if (tc == null) {
			throw new IllegalStateException("TryCatchModel is not associated for CatchModel.");
		}

		TryModel tryModel = tc.getAssociatedTry();
		String[] contentNames = tryModel.getChildComponentNames();

		StudioService studioService = services.find(StudioService.class);
		DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();

		CatchCheckTargetEditDialog dialog = new CatchCheckTargetEditDialog(currentFrame, model, contentNames);
		// pack sizes the dialog to its content before it is shown.
		dialog.pack();

		studioService.showInternalDialog(dialog, 1);
	}

}
