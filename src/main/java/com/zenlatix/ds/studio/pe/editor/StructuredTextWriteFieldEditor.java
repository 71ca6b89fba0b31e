/*
 * Shows a right-aligned hyperlink button which, when clicked, opens a structured-text write wizard
 * for the field as an internal dialog of the studio. The constructor reads the field's constraint
 * once, for the button label and the structured text type, and the click handler captures both.
 * The Services the handler uses arrive separately through init, so init must run before the button
 * is pressed. Otherwise services.find throws a NullPointerException, which the handler's catch
 * turns into an error dialog.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.internal.StructuredTextWriteFieldConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.structuredtext.StructuredWriteWizard;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

class StructuredTextWriteFieldEditor extends JPanel implements Serviceable {

	private final HyperLinkButton linkButton;

	private Services services;

	public void init(Services services) throws Exception {
		// Rejects null here, because the click handler dereferences services without checking.
		Assert.notNull(services, "Services");
		this.services = services;
	}

	public StructuredTextWriteFieldEditor(final PropertyValueHolder field) throws Exception {
		// Throws ClassCastException if the field's constraint is not a
		// StructuredTextWriteFieldConstraint, so this editor suits only fields that carry that
		// constraint.
		final StructuredTextWriteFieldConstraint constraint = (StructuredTextWriteFieldConstraint)(Object)field.getConstraint();
		// Read once here, so every wizard opened from this button uses the type the constraint had
		// when the editor was built.
		final String structuredTextType = constraint.getStructuredTextType();
		
		this.linkButton = new HyperLinkButton(new AbstractAction(constraint.getLabel()){
			public void actionPerformed(final ActionEvent e){
				try{
					StudioService desktopService = services.find(StudioService.class);
					// The internal frame that is current at click time becomes the wizard's
					// parent.
					DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
					StructuredWriteWizard wizard = StructuredWriteWizard.createStructuredWriteWizard(services, field, parent, structuredTextType);
					desktopService.showInternalDialog(wizard);
				}catch(Exception ex){
					ErrorDialogUtil.showDialog(StructuredTextWriteFieldEditor.this, "title", "msg", ex);
				}
			}
		});
		this.linkButton.setMnemonic('W');

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Glue placed before the button pushes it to the right edge of the horizontal box.
		this.add(Box.createHorizontalGlue());
		this.add(this.linkButton);
	}
}
