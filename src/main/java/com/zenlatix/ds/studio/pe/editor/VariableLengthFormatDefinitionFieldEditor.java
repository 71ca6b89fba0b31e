/*
 * Shows a right-aligned hyperlink, labelled from the property's TreeConstraint, that opens a
 * StructuredReadWizard for the property with the string "variableLength". Services arrive through
 * init after construction and are only read when the link is clicked, so init must run before the
 * first click. A click finds StudioService, builds the wizard against the current internal frame
 * and shows it as an internal dialog. Any failure is shown in an error dialog owned by this panel.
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

class VariableLengthFormatDefinitionFieldEditor extends JPanel implements Serviceable, OptionalComponent {	
	
    private final HyperLinkButton linkButton;
    /**
     * Null until init is called; the link's action reads it on every click.
     */
    private Services services;

    public VariableLengthFormatDefinitionFieldEditor(final PropertyValueHolder field) throws Exception {
        // The constraint must be a TreeConstraint, or this cast throws; its label becomes the link
        // text.
        TreeConstraint constraint = (TreeConstraint) field.getConstraint();
        linkButton = new HyperLinkButton(new AbstractAction(constraint.getLabel()){
            public void actionPerformed(ActionEvent e) {
                try {
                    StudioService desktopService = services.find(StudioService.class);
                    DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
                    StructuredReadWizard wizard =
                        StructuredReadWizard.createStructuredReadWizard(services, field, parent, "variableLength");
                    desktopService.showInternalDialog(wizard);
                } catch (Exception ex) {
                    ErrorDialogUtil.showDialog(
                        VariableLengthFormatDefinitionFieldEditor.this,
                        Messages.getString("VariableLengthFormatDefinitionEditorFactory.0"),
                        Messages.getString("VariableLengthFormatDefinitionEditorFactory.1"), ex);
                }
            }
        });
        linkButton.setMnemonic('W');
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // The glue in front of the link takes up the spare width, which pushes the link to the
        // right edge.
        add(Box.createHorizontalGlue());
        add(linkButton);
    }

    public void init(Services services) throws Exception {
        // Rejecting null here keeps the click handler from reaching services.find with no
        // services.
        Assert.notNull(services, "Services");
        this.services = services;
    }
}
