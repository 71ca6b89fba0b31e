/*
 * Edits a table cell with a panel that holds a text component and a shared action button. With no
 * text field given, a read-only hint field is shown and the value comes from the bound Field, else
 * the original cell value, else "". With a given text field, the cell value is shown in it and
 * read back from it. Each edit builds a new EditorComponent, which installs shortcut and
 * popup-menu handling on the text component.
 */
package com.zenlatix.ds.gui.comp.celleditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.ActionButton;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class ActionCellEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * One button is reused by every editor panel; adding it to a new panel removes it from the
	 * previous one, as AWT allows only one parent.
	 */
	private final JButton actionButton;

	private Action action;
	private final JTextComponent userTextComponent;
	private JTextComponent internalTextComponent;
	/**
	 * Recorded only in hint-field mode, as the fallback value returned when no Field is bound.
	 */
	private Object originalValue;
	private Field field;

	private TextComponentActionProvider editorActionProvider; //로우텍스트 메뉴 컨트롤 클래스
	private JPopupMenu editorPopupMenu; //로우텍스트용 팝업 컨트롤

	public ActionCellEditor() {
		this(null);
	}

	public ActionCellEditor(JTextField userTextComponent) {
		this.userTextComponent = userTextComponent;
		actionButton = new ActionButton();
		actionButton.setName("ActionCellEditor.actionButton");
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		// Hint-field mode creates a new read-only field for each edit, so no state carries over
		// between edits.
		if (userTextComponent == null) {
			this.internalTextComponent = new JTextField(Messages.getString("ActionCellEditor.PushButtonForEdit"));
			this.internalTextComponent.setEditable(false);
			this.internalTextComponent.setBackground(Color.WHITE);
			this.internalTextComponent.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
			originalValue = value;
		} else {
			// A null cell value is shown as an empty string.
			userTextComponent.setText(value == null ? "" : String.valueOf(value));
			internalTextComponent = userTextComponent;
		}

		// The button keeps its last action if none was set.
		if (action != null) {
			actionButton.setAction(action);
		}

		return new EditorComponent(this, this.internalTextComponent, this.actionButton);
	}

	public void initField(Field field) {
		this.field = field;
	}

	public JTextComponent getUserTextComponent() {
		return userTextComponent;
	}

	public JTextComponent getTextComponent() {
		if (userTextComponent != null) {
			return userTextComponent;
		}
		return internalTextComponent;
	}

	/**
	 * Has no effect in hint-field mode; a null value shows as "null" because String.valueOf is
	 * used.
	 */
	public void setCellEditorValue(Object value) {
		if (userTextComponent != null) {
			userTextComponent.setText(String.valueOf(value));
		}
	}

	/**
	 * The checks run in order: text component, bound Field, original value, then the empty string.
	 */
	public Object getCellEditorValue() {
		if (userTextComponent != null) {
			return userTextComponent.getText();
		} else if (field != null) {
			return field.getValueAsString();
		} else if (originalValue != null) {
			return originalValue;
		}
		return "";
	}

	public void setAction(Action action) {
		Assert.notNull(action, "action");
		this.action = action;
	}

	/**
	 * Mouse edits need a double click (clickCount >= 2); keyboard, programmatic and null events
	 * start editing at once.
	 */
	public boolean isCellEditable(EventObject e) {

		if (e instanceof MouseEvent) {
			return ((MouseEvent) e).getClickCount() >= 2;
		}

		return true;
	}

	private void setEditorActionProvider(TextComponentActionProvider actionProvider) {
		this.editorActionProvider = actionProvider;
	}

	protected TextComponentActionProvider getEditorActionProvider() {
		return editorActionProvider;
	}

	private void setEditorPopupMenu(JPopupMenu popup) {
		editorPopupMenu = popup;
	}

	protected JPopupMenu getEditorPopupMenu() {
		return editorPopupMenu;
	}

	/**
	 * Hands the provider and popup menu it receives to the parent editor, so subclasses can read
	 * them back through the protected getters.
	 */
	private static class EditorComponent extends JPanel implements TextEditableComponent, Disposable {

		private final ActionCellEditor parentCellEditor;
		private final JTextComponent textComponent;
		private final JButton actionButton;

		private TextComponentActionHandler actionHandler; //로우텍스트 단축키 컨트롤 UI

		EditorComponent(ActionCellEditor parentCellEditor, JTextComponent textComponent, JButton actionButton) {
			this.parentCellEditor = parentCellEditor;
			this.textComponent = textComponent;
			this.actionButton = actionButton;
			setLayout(new BorderLayout());
			add(textComponent, BorderLayout.CENTER);
			add(actionButton, BorderLayout.EAST);
			
		}

		public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
			parentCellEditor.setEditorActionProvider(actionProvider);
			// Any earlier handler is disposed before a new one is attached, so only one handler is
			// active on the text component.
			if (actionHandler != null) {
				actionHandler.dispose();
			}
			actionHandler = new TextComponentActionHandler(textComponent, textComponent, actionProvider);
		}

		public void setEditorPopupMenu(JPopupMenu popup) {
			parentCellEditor.setEditorPopupMenu(popup);
			PopupMenuHandler.installPopupMenu(textComponent, popup);
		}

		public void dispose() throws Exception {
			if (actionHandler != null) {
				actionHandler.dispose();
			}
		}
	}

	/**
	 * Paints a downward triangle 8 pixels wide and 4 tall, in the control color when the component
	 * is enabled and the shadow color when it is disabled.
	 */
	private static class ActionButtonIcon implements Icon, Serializable {
		public void paintIcon(Component c, Graphics g, int x, int y) {
			JComponent component = (JComponent) c;
			final int iconWidth = getIconWidth();

			g.translate(x, y);
			g.setColor(component.isEnabled() ? MetalLookAndFeel.getControlInfo() : MetalLookAndFeel.getControlShadow());
			// Each row starts one pixel further right and is two pixels shorter: rows span x 0–7,
			// 1–6, 2–5 and 3–4.
			g.drawLine(0, 0, iconWidth - 1, 0);
			g.drawLine(1, 1, 1 + (iconWidth - 3), 1);
			g.drawLine(2, 2, 2 + (iconWidth - 5), 2);
			g.drawLine(3, 3, 3 + (iconWidth - 7), 3);
			g.translate(-x, -y);
		}

		public int getIconWidth() {
			return 8;
		}

		public int getIconHeight() {
			return 4;
		}
	}
}
