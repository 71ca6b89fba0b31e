/*
 * Turns an InformationConstraint into a help-style MessagePane for the property sheet. The pane
 * only displays text. No cell editor or renderer exists, so both table methods return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class InformationConstraintEditorFactory implements FieldConstraintEditorFactory {

    @Override
    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        // The cast throws ClassCastException when the holder carries another constraint type; the
        // exception propagates through the method's throws clause.
        InformationConstraint info = (InformationConstraint) valueHolder.getConstraint();
        // Title, message and row count all come from the constraint.
        return new MessagePane(MessagePane.TYPE_WORD_HELP, info.getTitle(), info.getMessage(),
                info.getMessageAreaRows());
    }

    @Override
    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    @Override
    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

}
