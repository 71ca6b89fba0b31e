/*
 * Base class for the mapper's table properties. It adds label mnemonics, a category-qualified
 * name, popup menus, and getEditor, which builds a standalone editor outside any table. getEditor
 * takes the cell editor's component and wires it so edits reach the property directly, using
 * different listeners for combo boxes, check boxes and text components. Each path calls setValue
 * and then firePropertyChange with "value", and LogicIconPropertyPage relies on that event for its
 * dependent refreshes.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.gui.comp.AbstractBufferedDocumentListener;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.client.common.Services;
import com.jidesoft.grid.Property;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Mapper 固有の機能を追加する
 */
public abstract class MapperProperty extends Property {

	/**
	 * Has effect only when services are also set; see installPopupMenu.
	 */
	private boolean showVariableInsertMenu;
	private Services services;

	// ラベルのニーモニック
	private String mnemonic = "";

	MapperProperty(String name, String description, Class<? extends Object> clazz, String category) {
		super(name, description, clazz, category);
	}

	protected void setServices(Services services) {
		this.services = services;
	}

	protected void setShowVariableInsertMenu(boolean showVariableInsertMenu) {
		this.showVariableInsertMenu = showVariableInsertMenu;
	}

	public boolean isShowVariableInsertMenu() {
		return showVariableInsertMenu;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public String getMnemonic() {
		return this.mnemonic;
	}

	/**
	 * internal 用のメソッド
	 */
	String getNameWithCategory() {
		// Category "A" and name "B" give "A:B"; this is the key LogicIconPropertyPage.getProperty
		// matches against dependency names.
		return getCategory() + ":" + getName();
	}

	/**
	 * テーブルエディタのコンポーネントにポップアップメニューを設定する。
	 * 
	 * @param component
	 */
	protected void installPopupMenu(Component component) {

		if (component instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) component;
			JPopupMenu popup;
			// The variable-insert menu needs both the flag and Services; otherwise the basic menu
			// is installed.
			if (showVariableInsertMenu && services != null) {
				popup = EditorPopupFactory.createVariableInsertablePopupMenu(services);
			} else {
				popup = EditorPopupFactory.createBasicPopupMenu();
			}
			PopupMenuHandler.installPopupMenu(textComponent, popup);
		} else if (component instanceof TextEditableComponent) {
			TextEditableComponent textEditable = (TextEditableComponent) component;

			JPopupMenu popup;
			if (showVariableInsertMenu && services != null) {
				// Text-editable components also get a variable-insert action provider, not just
				// the menu.
				textEditable.setEditorActionProvider(new VariableInsertActionProvider(services));
				popup = EditorPopupFactory.createVariableInsertablePopupMenu(services);
			} else {
				popup = EditorPopupFactory.createBasicPopupMenu();
			}

			textEditable.setEditorPopupMenu(popup);
		}
	}

	/**
	 * テーブルエディターから編集用のコンポーネントをつくりだす。
	 */
	JComponent getEditor() {
		TableCellEditor cellEditor = (TableCellEditor) getCellEditor();
		// No table and row and column 0, since the component is used outside a table; the
		// property's current value seeds it.
		JComponent editor = (JComponent) cellEditor.getTableCellEditorComponent(null, getValue(), false, 0, 0);
		if (editor instanceof JComboBox) {
			// Combo boxes are replaced by the returned box, while check boxes and text components
			// are configured in place.
			editor = configureComboBoxEditor((JComboBox) editor);
		} else if (editor instanceof JCheckBox) {
			configureCheckBoxEditor((JCheckBox) editor);
		} else if (editor instanceof JTextComponent) {
			configureTextComponent((JTextComponent) editor);
		}

		return editor;
	}

	/*
	 * 選択された項目をプロパティの値に反映させるため、同じモデルで新しいコンボボックスを作成する。
	 */
	private JComboBox configureComboBoxEditor(JComboBox editor) {

		// Sharing the model keeps the items; the new box carries only the listener added here, so
		// selections are written to the property.
		JComboBox newEditor = new JComboBox(editor.getModel());

		newEditor.setEditable(editor.isEditable());
		newEditor.setSelectedItem(editor.getSelectedItem());
		newEditor.setMaximumRowCount(editor.getMaximumRowCount());
		newEditor.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The old value is read before setValue so the event carries both values.
				Object oldValue = getValue();
				Object newValue = e.getItem();
				setValue(newValue);
				firePropertyChange("value", oldValue, newValue);
			}
		});

		return newEditor;
	}

	private JCheckBox configureCheckBoxEditor(JCheckBox editor) {
		editor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object oldValue = getValue();
				// The boolean is autoboxed to a Boolean for setValue and the event.
				boolean newValue = editor.isSelected();
				setValue(newValue);
				firePropertyChange("value", oldValue, newValue);
			}
		});
		editor.setBorder(UIManager.getBorder("CheckBox.border"));
		return editor;
	}

	/**
	 * 入力をバッファし、Enter キー押下時またはフォーカス喪失時にプロパティへ反映する。
	 * 
	 * @param editor
	 */
	protected JTextComponent configureTextComponent(final JTextComponent editor) {

		// The listener holds this property and passes it the document text as a String, so
		// subclasses such as MapperIntFieldProperty convert it in setValue.
		final BufferedDocumentListenerForProperty bufferedListener = new BufferedDocumentListenerForProperty(this);
		editor.getDocument().addDocumentListener(bufferedListener);

		editor.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter commits the buffered text immediately instead of waiting.
					bufferedListener.forceToUpdate();
				}
			}
		});
		editor.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				bufferedListener.forceToUpdate();
			}
		});

		editor.setBorder(UIManager.getBorder("TextField.border"));

		// ここでセルエディタのActionListenerを取り除きます
		if (editor instanceof JTextField) {
			JTextField textField = (JTextField) editor;

			// With all action listeners removed, pressing Enter in a JTextField only reaches the
			// key listener above.
			ActionListener[] listeners = textField.getActionListeners();
			for (ActionListener actionListener : listeners) {
				textField.removeActionListener(actionListener);
			}
		}
			

		return editor;
	}

	private static class BufferedDocumentListenerForProperty extends AbstractBufferedDocumentListener {

		private MapperProperty property;

		public BufferedDocumentListenerForProperty(MapperProperty property) {
			this.property = property;
		}

		protected void setValue(String newValue) {
			Object oldValue = property.getValue();
			// Called with the buffered text; the change event fires even if setValue rejects the
			// value.
			property.setValue(newValue);
			property.firePropertyChange("value", oldValue, newValue);
		}
	}

}
