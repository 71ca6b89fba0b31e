/*
 * A panel holding a right-aligned hyperlink labeled from the property's TreeConstraint. Clicking
 * it creates a StructuredReadWizard in "fixedLength" mode for this property and shows it as an
 * internal dialog over the current frame. Services arrive through init after construction, and the
 * link's action reads that field at click time. init must therefore run before the user clicks;
 * otherwise services.find throws a NullPointerException, which the catch block turns into an error
 * dialog.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.structuredtext.StructuredReadWizard;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

class FixedLengthFormatDefinitionFieldEditor extends JPanel implements Serviceable {

	private final HyperLinkButton linkButton;
    
    /**
     * Not final, because it is set by init after the constructor has already built the link action
     * that reads it.
     */
    private Services services;
	
	public FixedLengthFormatDefinitionFieldEditor(final PropertyValueHolder field) throws Exception {
		// The property's constraint must be a TreeConstraint, or the constructor throws
		// ClassCastException. Its label becomes the link text.
		final TreeConstraint constraint = (TreeConstraint)field.getConstraint();
        this.linkButton = new HyperLinkButton(new AbstractAction(constraint.getLabel()) {
            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
            	try {
					StudioService desktopService =
						services.find(StudioService.class);
					DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
					StructuredReadWizard wizard = StructuredReadWizard.createStructuredReadWizard(services,
		                    field,
		                    parent,
		                    "fixedLength");
					// The wizard is shown through the studio service as an internal dialog rather
					// than opened directly.
					desktopService.showInternalDialog(wizard);
            	} catch(Exception ex) {
                    ErrorDialogUtil.showDialog(FixedLengthFormatDefinitionFieldEditor.this,
                            Messages.getString("dialog.title.wizard.error"), //$NON-NLS-1$
                            Messages.getString("dialog.msg.fixed.length.wizard.error"), //$NON-NLS-1$
                            ex);
            	}
			}
        });
        // Alt+W activates the link from the keyboard.
        this.linkButton.setMnemonic('W');
		
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Horizontal glue before the link pushes it to the right edge of the panel.
        add(Box.createHorizontalGlue());
        add(this.linkButton);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.gui.comp.Serviceable#init(com.zenlatix.ds.client.common.Services)
	 */
	public void init(Services services) throws Exception {
		// A null services object is rejected here rather than failing later when the link is
		// clicked.
		Assert.notNull(services, "Services");//$NON-NLS-1$
		this.services = services;
	}
}
