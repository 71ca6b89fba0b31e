/*
 * Edits and shows password-fill-in properties. The panel editor binds straight to the value
 * holder's field and is editable only if the PasswordFillin says so. The table cell editor works
 * on a cloned field and hands its value back through getCellEditorValue. The cell renderer never
 * displays the value itself: it shows one asterisk per character of the decrypted password.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.gui.comp.fieldeditor.PasswordFieldFieldEditor;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PasswordFillinEditorFactory implements
		FieldConstraintEditorFactory {

	public PasswordFillinEditorFactory() {
	}

	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		PasswordFillin passwordFillin = (PasswordFillin)valueHolder.getConstraint();
		PasswordFieldFieldEditor editor = new PasswordFieldFieldEditor(valueHolder.asField(), true, true);
		// Editability comes from the constraint here, whereas the cell editor takes it from the
		// value holder.
		editor.setEditable(passwordFillin.isEditable());
		return editor;
	}

	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return new PasswordFillinCellEditor(valueHolder);
	}
	
	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return new PasswordFillinCellRenderer(valueHolder);
	}

	/**
	 * Edits go to a clone, so the holder's own field is untouched until the table takes
	 * getCellEditorValue.
	 */
	private class PasswordFillinCellEditor extends AbstractCellEditor implements
			TableCellEditor {

		private final ListField field;
		private final PasswordFieldFieldEditor editor;
		
		PasswordFillinCellEditor(PropertyValueHolder valueHolder) throws Exception {
			field = valueHolder.cloneField();			
			editor = new PasswordFieldFieldEditor(field, true, true);
			// The empty border lets the password field fill the table cell flush.
			editor.setBorder(BorderFactory.createEmptyBorder());
			editor.setEditable(valueHolder.isEditable());
		}
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			return editor;
		}
		public Object getCellEditorValue() {
			return field.getValue();
		}
		
	}

	/**
	 * The character count is fixed when the renderer is built, so later value changes do not alter
	 * the mask until a new renderer is created.
	 */
	private class PasswordFillinCellRenderer extends DefaultCellRenderer implements
			TableCellRenderer {
		private int characterCount;
		
		PasswordFillinCellRenderer(PropertyValueHolder valueHolder) throws Exception {
			String value = valueHolder.getValue();
			// A null value gives a count of zero and renders an empty cell.
			if(value == null) {
				characterCount = 0;
			} else {
				String plainText = null;
				try {
					// If Crypto.decrypt throws, the stored text is measured as is. For example, an
					// undecryptable "abcd" gives a count of 4.
					plainText = Crypto.decrypt(value);
				} catch(Exception e) {
					plainText = value;
				}
				characterCount = plainText.length();
			}
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			StringBuilder sb = new StringBuilder();
			// The value passed by the table is ignored; a count of 6 always renders "******".
			for(int i = 0;i < characterCount;i++) {
				sb.append("*");
			}
			comp.setText(sb.toString());
			return comp;
		}
		
	}
	
}
