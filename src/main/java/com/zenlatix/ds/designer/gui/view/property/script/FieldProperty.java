/*
 * Adapts a model Field to a JIDE grid Property: the table reads and writes the field's value
 * object and shows an error icon when the field's status has ERROR severity. getCellEditor and
 * getTableCellRenderer wrap the default editor and renderer on every call. Each wrapper places the
 * real component inside an indicator that paints the icon at the bottom-right corner. While
 * editing, the editor indicator re-validates the typed text on each document change, so the icon
 * follows the text before it is committed. Text editors also get a popup menu, which includes
 * variable insertion only when the constructor asked for it.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.gui.comp.GUIIcons;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.jidesoft.grid.Property;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

class FieldProperty extends Property {

    private final Field field;
    private final boolean showVariableInsertMenu;
    /**
     * May be null when showVariableInsertMenu is false; it is read only when building the
     * variable-insert popup.
     */
    private final Services services;

    /**
     * Off by default; when on, setValue refuses values that the field reports as errors.
     */
    private boolean strict;

    FieldProperty(String category, String name, String description, Field field, boolean showVariableInsertMenu, Services services) {
        this(category, name, description, field, String.class, showVariableInsertMenu, services);
    }

    /**
     * The type tells the table which editor and renderer to use; services is checked for null only
     * when the variable-insert menu is enabled.
     */
    FieldProperty(String category, String name, String description, Field field, Class type, boolean showVariableInsertMenu, Services services) {
        super(name);
        Assert.notNull(field, "Field");
        setCategory(category);
        setDescription(description);
        setType(type);
        this.field = field;

        this.showVariableInsertMenu = showVariableInsertMenu;

        if (showVariableInsertMenu) {
            Assert.notNull(services, "Services");
        }

        this.services = services;
    }

    public void setStrict(boolean b) {
        strict = b;
    }

    public boolean isStrict() {
        return strict;
    }

    public Field getField() {
        return field;
    }

    public boolean hasValue() {
        return true;
    }

    public Object getValue() {
        return field.getValueObject();
    }

    /**
     * In strict mode a value whose calculated status is ERROR is silently dropped, so the field
     * keeps its previous value and neither hook runs. Otherwise the hooks bracket the write in
     * this order: beforeSetValue, the field update, then afterSetValue.
     */
    public void setValue(Object value) {

        if (strict && field.calculateStatus(value).getSeverity() == Status.ERROR) {
            return;
        }

        beforeSetValue(value);
        field.setValueObject(value);
        afterSetValue(value);
    }

    /**
     * Hook for subclasses, called only when the value is actually written; it does nothing here.
     */
    protected void beforeSetValue(Object value) {
    }

    protected void afterSetValue(Object value) {
    }

    public CellEditor getCellEditor() {
        // Creates a new wrapper on each call around the editor the base Property supplies; the
        // cast requires that editor to be a TableCellEditor.
        return new DelegateTableCellEditor((TableCellEditor) super.getCellEditor());
    }

    public TableCellRenderer getTableCellRenderer() {
        return new DelegateTableCellRender(super.getTableCellRenderer());
    }

    /**
     * Forwards every call to the wrapped editor, except that it swaps the editor component for a
     * CellEditorIndicator and detaches that indicator's document listener when editing stops or is
     * cancelled.
     */
    private class DelegateTableCellEditor implements TableCellEditor {

		private final TableCellEditor delegated;
		/**
		 * Replaced each time an editor component is requested, so stop and cancel act on the most
		 * recent indicator.
		 */
		private CellEditorIndicator indicator;

		DelegateTableCellEditor(TableCellEditor delegated) {
			this.delegated = delegated;
		}

		public void addCellEditorListener(CellEditorListener l) {
			delegated.addCellEditorListener(l);
		}

		public void cancelCellEditing() {
			// The listener is detached before delegating, so the text component no longer triggers
			// repaints of this indicator once editing ends.
			indicator.removeListeners();
			delegated.cancelCellEditing();
		}

		public Object getCellEditorValue() {
			return delegated.getCellEditorValue();
		}

		public boolean isCellEditable(EventObject anEvent) {
			return delegated.isCellEditable(anEvent);
		}

		public void removeCellEditorListener(CellEditorListener l) {
			delegated.removeCellEditorListener(l);
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return delegated.shouldSelectCell(anEvent);
		}

		public boolean stopCellEditing() {
			// Same detach as in cancelCellEditing, done before the delegate commits the value.
			indicator.removeListeners();
			return delegated.stopCellEditing();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			indicator = new CellEditorIndicator(
					delegated.getTableCellEditorComponent(table, value, isSelected, row, column));
			return indicator;
		}
    }

    private class DelegateTableCellRender implements TableCellRenderer {

        private final TableCellRenderer delegated;

        DelegateTableCellRender(TableCellRenderer delegated) {
            this.delegated = delegated;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // A new indicator per render call; its icon reflects the field's stored status, not
            // any text being typed.
            return new CellRendererIndicator(delegated.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column));
        }
    }

    /**
     * CellRenderer
     */
    private class CellRendererIndicator extends JComponent {

        public CellRendererIndicator(Component component) {
            setLayout(new GridLayout(1, 1));
            add(component);
        }

        public void paint(Graphics g) {
            super.paint(g);

            // The icon is anchored so its right and bottom edges meet the cell's; for example, a
            // 16x16 icon in a 100x20 cell is drawn at (84, 4).
            if (field.getStatus().getSeverity() == Status.ERROR) {
                Icon icon = GUIIcons.getErrorIcon();
                icon.paintIcon(this, g, getWidth() - icon.getIconWidth(), getHeight() - icon.getIconHeight());
            }

        }
    }

    /**
     * CellEditor
     */
    private class CellEditorIndicator extends JComponent {

        private final Component component;

        /**
         * A document change only triggers a repaint; the validity check itself happens in paint.
         */
        private final DocumentListener documentListener = new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                CellEditorIndicator.this.repaint();
            }

            public void removeUpdate(DocumentEvent e) {
                CellEditorIndicator.this.repaint();
            }

            public void insertUpdate(DocumentEvent e) {
                CellEditorIndicator.this.repaint();
            }
        };

        public CellEditorIndicator(Component component) {
            this.component = component;
            setLayout(new GridLayout(1, 1));
            add(component);

            // Editors that are not text components, such as combo boxes, get neither a popup menu
            // nor the listener, so they never show the live icon.
            if (component instanceof JTextComponent) {
            	JTextComponent textComponent = (JTextComponent) component;

                if (showVariableInsertMenu) {
                    JPopupMenu popup = EditorPopupFactory.createVariableInsertablePopupMenu(services);
                    PopupMenuHandler.installPopupMenu(textComponent, popup);
                } else {
                    JPopupMenu popup = EditorPopupFactory.createBasicPopupMenu();
                    PopupMenuHandler.installPopupMenu(textComponent, popup);
                }

                // removeListeners undoes this when the delegating editor stops or cancels editing.
                textComponent.getDocument().addDocumentListener(documentListener);
            }
        }

        void removeListeners() {
        	if (component instanceof JTextComponent) {
        		((JTextComponent) component).getDocument().removeDocumentListener(documentListener);
        	}
        }

        public void paint(Graphics g) {
            super.paint(g);

            if (component instanceof JTextComponent) {

                JTextComponent textComponent = (JTextComponent) component;
                String text = textComponent.getText();

                // Validates the uncommitted text rather than the field's stored value, so the icon
                // appears as soon as the typed text would be an error.
                if (field.calculateStatus(text).getSeverity() == Status.ERROR) {
                    Icon icon = GUIIcons.getErrorIcon();
                    icon.paintIcon(this, g, getWidth() - icon.getIconWidth(), getHeight() - icon.getIconHeight());
                }
            }
        }
    }
}
