/*
 * Edits one remote-file cell through a text field bound to that cell's StringField. Because an
 * editor is built for each cell, getTableCellEditorComponent ignores its arguments.
 * getCellEditorValue commits the typed text into the field and returns its value for the table
 * model to store.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class RemoteFileTableCellEditor extends AbstractCellEditor implements TableCellEditor {

  private final StringField field;
  private final TextFieldFieldEditor editor;

  RemoteFileTableCellEditor( StringField field) {
    this.field = field;
    this.editor = new TextFieldFieldEditor( field );
    this.editor.setText( field.getValueAsString() );
    this.editor.setBorder( BorderFactory.createEmptyBorder() );
    // Selecting all the text means typing replaces the current path.
    this.editor.selectAll();
  }

  public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column ) {
    return editor;
  }

  public Object getCellEditorValue() {
    field.setValueObject( editor.getText() );

    return field.getValueObject();
  }

}
