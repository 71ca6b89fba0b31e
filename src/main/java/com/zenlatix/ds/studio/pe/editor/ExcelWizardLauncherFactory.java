/*
 * Supplies a property editor that is only a button. No table cell editor or renderer is provided;
 * both return null. createEditor returns an ActionFieldEditor whose click handler is an
 * ExcelWizardActionListener. The StudioService is looked up once per editor and shared with that
 * handler.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This Wizard has Button, and clicking button, then show Excel Wizard.
 */
public class ExcelWizardLauncherFactory implements FieldConstraintEditorFactory {

    public TableCellEditor createCellEditor(Services services,
            PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    public TableCellRenderer createCellRenderer(Services services,
            PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    public JComponent createEditor(Services services,
            PropertyValueHolder valueHolder) throws Exception {

        // Resolved here so that the anonymous editor below can use it.
        final StudioService studioService = services.find(StudioService.class);
        // createPropertyEventListener returns null here, unlike the execute-query editor, which
        // installs a DefaultActionResultListener.
        return new ActionFieldEditor(valueHolder) {

            @Override
            protected PropertyEventListener createPropertyEventListener() throws Exception {
                return null;
            }

            @Override
            protected ActionListener createButtonActionListener() throws Exception {
                // The nearest Frame containing the current internal frame owns the waiting dialog.
                // getAncestorOfClass returns null if there is none, and JDialog then falls back to
                // a shared hidden owner.
                Frame currentInternalFrame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, studioService.getCurrentInternalFrame());
                return new ExcelWizardActionListener(getValueHolder(), studioService, currentInternalFrame);
            }
        };
    }
}
