/*
 * Adds a button-driven editor that opens a text previewer for the property and, when that window
 * closes, hands the character set chosen in it back to the value holder. Each click builds a new
 * previewer from this editor, its services, the TextPreviewerConstraint and the holder. The close
 * listener calls the holder's actionPerformed with the selected charset and shows an error dialog
 * if that call throws.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.previewer.TextPreviewer;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextPreviewerFieldEditor extends ActionFieldEditor {

    private TextPreviewer previewer;


    public TextPreviewerFieldEditor(PropertyValueHolder valueHolder) throws Exception {
        super(valueHolder);
    }

    protected ActionListener createButtonActionListener() throws Exception {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TextPreviewer previewer =
                        new TextPreviewer(TextPreviewerFieldEditor.this,
                        getServices(), (TextPreviewerConstraint) getConstraint(), getValueHolder());
                previewer.setVisible(true);
                previewer.addWindowListener(new WindowAdapter() {
                    // windowClosed fires only once the window is disposed, so hiding it without
                    // disposing does not pass the charset on.
                    public void windowClosed(WindowEvent e) {
                        try {
                            getValueHolder().actionPerformed(previewer.getSelectedCharset());
                        } catch (Exception ex) {
                            StudioService studioService = getServices().find(StudioService.class);
                            studioService.showErrorMessageDialog(Messages.getString("PreviewerConstraintEditorFactory.0"),
                                    Messages.getString("PreviewerConstraintEditorFactory.1"), ex);
                        }
                    }
                });


            }
        };
    }
    protected PropertyEventListener createPropertyEventListener() throws Exception {
        // No property event listener is supplied for this editor.
        return null;
    }

}
