package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;

/**
 * Text area of the template of an HTML builder component. The text is written to the TEMPLATE
 * property when the area loses the focus, when a text is set or dropped, and when the editor
 * closes; a change of the property made elsewhere (a renamed reference) is shown while the area
 * is not being edited.
 */
public class TemplateArea extends JTextArea {

    private final HTMLBuilderModel model;

    private final FieldValueChangeListener propertiesListener = new FieldValueChangeListener() {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // While the area has the focus, outside changes are not shown. The next commit then
            // writes the area's text over the property.
            if (ModuleOperationModel.FIELD_PROPERTIES.equals(e.getId()) && !isFocusOwner()) {
                String template = model.getTemplateProperty();
                // A null property leaves the text alone. Identical text is not replaced, so the
                // caret is not disturbed.
                if (template != null && !template.equals(getText())) {
                    // super.setText bypasses this class's override, so the displayed change is not
                    // committed back and does not set the property again.
                    TemplateArea.super.setText(template);
                }
            }
        }
    };

    TemplateArea(HTMLBuilderModel model) {
        this.model = model;
        String template = model.getTemplateProperty();
        // The initial text is not committed, and a null property is shown as an empty area.
        super.setText(template == null ? "" : template); //$NON-NLS-1$
        // Switches to a monospaced font and keeps the current size.
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        model.addFieldValueChangeListener(propertiesListener);
    }

    /**
     * Replaces the text and writes it to the template property.
     */
    public void setText(String text) {
        super.setText(text);
        // The override can run before the model field is assigned, while the JTextArea constructor
        // runs, so it must not commit then.
        if (model != null) {
            commit();
        }
    }

    /**
     * Writes the text to the template property if it differs.
     */
    public void commit() {
        String text = getText();
        // Over a null property, even an empty area differs, so its first commit writes "". When
        // the text is equal, the property is left alone and no change event fires.
        if (!text.equals(model.getTemplateProperty())) {
            model.setTemplateProperty(text);
        }
    }

    /**
     * Makes the editing commands of the Studio act on this area.
     */
    public void setupActionDelegates(ActionService service) {
        service.setDelegateAction("cut", new AbstractAction() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                cut();
            }
        });
        service.setDelegateAction("copy", new AbstractAction() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });
        service.setDelegateAction("paste", new AbstractAction() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });
        service.setDelegateAction("delete", new AbstractAction() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                // With nothing selected, this removes nothing.
                replaceSelection(""); //$NON-NLS-1$
            }
        });
        service.setDelegateAction("selectAll", new AbstractAction() { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                selectAll();
            }
        });
    }

    /**
     * Writes the text a last time and stops following the property.
     */
    void dispose() {
        // The commit happens while the listener is still attached. The change it fires comes back
        // equal to the text and is ignored.
        commit();
        model.removeFieldValueChangeListener(propertiesListener);
    }
}
