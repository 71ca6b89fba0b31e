/*
 * Shows and edits one table cell through an editor and a renderer obtained from
 * ConfigElementEditorFactory, backed by a private value holder built from the cell's constraint
 * and raw string value. The holder is a ListField that stores the display form of the value,
 * validates each new value against a PropertyConstraint, and passes its own change events on to
 * registered PropertyValueListeners. Every TableCellEditor call goes straight to the editor
 * delegate. Rendering calls go to the renderer delegate. When the editor component is a
 * TextEditableComponent and the constraint is editable, it also receives the optional action
 * provider and popup menu.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.PropertyValueListener;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Implements both cell roles, so one instance can be returned as an editor or as a renderer.
 */
class TableCellEditorWrapper implements TableCellEditor, TableCellRenderer {
    /**
     * Decides whether the editor component gets the action provider and popup menu.
     */
    private final FieldConstraint constraint;
    /**
     * May be null; it is then not applied to the editor component.
     */
    private final TextComponentActionProvider actionProvider;
    private final JPopupMenu popupMenu;

    /**
     * Built once per wrapper from this wrapper's own value holder, so each cell gets an editor
     * bound to its own value.
     */
    private final TableCellEditor editorDelegate;
    private final TableCellRenderer rendererDelegate;

    /**
     * Only constraint and services are asserted non-null. The value, action provider and popup
     * menu may be null.
     */
    public TableCellEditorWrapper(Services services, FieldConstraint constraint,
            String value, TextComponentActionProvider actionProvider,
            JPopupMenu popupMenu) throws Exception {
        Assert.notNull(constraint, "FieldConstraint");
        Assert.notNull(services, "Services");
        this.constraint = constraint;
        this.actionProvider = actionProvider;
        this.popupMenu = popupMenu;

        // The holder converts value to its display form and sets an initial validation status
        // before either delegate is created from it.
        PropertyValueHolder valueHolder = new TablePropertyValueHolder(
                constraint, value);
        editorDelegate = ConfigElementEditorFactory.createCellEditor(
                valueHolder, services);
        TableCellRenderer renderer = ConfigElementEditorFactory.createCellRenderer(
                valueHolder, services);
        // When the factory yields no renderer, a DefaultTableCellRenderer draws the value, so
        // getTableCellRendererComponent never forwards to null.
        if (renderer == null) {
            renderer = new DefaultTableCellRenderer();
        }
        rendererDelegate = renderer;
    }

    /**
     * The delegate builds or reuses the component first, and this method then attaches the text
     * actions to it.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        final Component editor = editorDelegate.getTableCellEditorComponent(table,
                value, isSelected, row, column);
        if (editor instanceof TextEditableComponent) {
            // Read-only cells get the component unchanged, without the action provider or popup
            // menu.
            if (constraint.isEditable()) {
                TextEditableComponent textEditableComponent = (TextEditableComponent)editor;
                if (actionProvider != null) {
                    textEditableComponent.setEditorActionProvider(
                            actionProvider);
                }
                if (popupMenu != null) {
                    textEditableComponent.setEditorPopupMenu(popupMenu);
                }
            }
        }
        return editor;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        return rendererDelegate.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
    }

    /**
     * Cancel, stop, value, editability and listener calls go unchanged to the editor delegate, so
     * its rules decide when editing ends and which listeners hear of it.
     */
    public void cancelCellEditing() {
        editorDelegate.cancelCellEditing();
    }

    public boolean stopCellEditing() {
        return editorDelegate.stopCellEditing();
    }

    public Object getCellEditorValue() {
        return editorDelegate.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return editorDelegate.isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return editorDelegate.shouldSelectCell(anEvent);
    }

    public void addCellEditorListener(CellEditorListener l) {
        editorDelegate.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        editorDelegate.removeCellEditorListener(l);
    }

    /**
     * Acts as both the ListField and the PropertyValueHolder for a single cell. Only the value,
     * status, listener and flag methods are backed here.
     */
    private static class TablePropertyValueHolder extends ListField implements
            PropertyValueHolder {

        private final FieldConstraint constraint;

        /**
         * Holds value listeners and event listeners in one list, keyed by listener class.
         * fireValueChanged reads only the PropertyValueListener entries.
         */
        private final EventListenerList listenerList = new EventListenerList();

        /**
         * Only stored and returned here.
         */
        private ExceptionHandler exceptionHandler;

        TablePropertyValueHolder(FieldConstraint constraint, String value) throws Exception {
            super("TableCellEditor");
            
            this.constraint = constraint;
            // For a PropertyConstraint, the field's list items come from the constraint before the
            // value is set.
            if (constraint instanceof PropertyConstraint) {
                ConstraintUtil.setItems(asField(),
                        (PropertyConstraint) constraint);
            }
            setValue(ConstraintUtil.toDisplayString(constraint, value));
            if (constraint instanceof PropertyConstraint)
            {
                // The first status comes from validating the stored display value. Other
                // constraint types keep the field's default status.
                setStatus(ConstraintUtil.validateValue(constraint, getValue()));
            }
            // Runs on each new value. A constraint that is not a PropertyConstraint accepts any
            // value. Any exception, including a ClassCastException from a non-String value,
            // becomes an ERROR status carrying the exception text, so validation never throws.
            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    try {
                        FieldConstraint constraint = getConstraint();
                        if (!(constraint instanceof PropertyConstraint)) {
                            return Status.STATUS_OK;
                        }

                        PropertyConstraint propertyConstraint =
                            (PropertyConstraint) getConstraint();
                        return ConstraintUtil.validateValue(
                                propertyConstraint, (String)newValue);
                    } catch (Exception e) {
                        return new Status(Status.ERROR, e.toString());
                    }
                }
            });
            // Passes each change of the ListField value to the PropertyValueListeners added
            // through addValueListener, keeping the old and new values.
            addFieldValueChangeListener(new FieldValueChangeListener() {
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    fireValueChanged(e.getOldValue(), e.getNewValue());
                }
            });
        }

        /**
         * Runs every registered validator again against the current value object, including the
         * constraint validator added in the constructor.
         */
        public void updateStatus() throws Exception {
            validateAgainstAllValidator(getValueObject());
        }

        /**
         * Only valueUpdated is called. PropertyEventListeners in the same list are never notified
         * here.
         */
        private void fireValueChanged(Object oldValue, Object newValue) {
            PropertyValueListener[] listeners = listenerList.getListeners(PropertyValueListener.class);
            for (PropertyValueListener listener : listeners) {
                listener.valueUpdated(oldValue, newValue);
            }
        }

        public void addValueListener(PropertyValueListener listener) {
            listenerList.add(PropertyValueListener.class, listener);
        }

        public void removeValueListener(PropertyValueListener listener) {
            listenerList.remove(PropertyValueListener.class, listener);
        }

        public void addEventListener(PropertyEventListener listener) {
            listenerList.add(PropertyEventListener.class, listener);
        }

        public void removeEventListener(PropertyEventListener listener) {
            listenerList.remove(PropertyEventListener.class, listener);
        }

        public ListField asField() {
            return this;
        }

        /**
         * Builds a new holder from the same constraint and the current value. It starts with its
         * own fresh validators and listeners, and its exception handler is unset.
         */
        public ListField cloneField() throws Exception {
            return new TablePropertyValueHolder(constraint, super.getValue());
        }

        public FieldConstraint getConstraint() throws Exception {
            return constraint;
        }

        public void setExceptionHandler(ExceptionHandler handler) {
            exceptionHandler = handler;
        }

        public ExceptionHandler getExceptionHandler() {
            return exceptionHandler;
        }

        /**
         * The editable, enabled and visible flags are read live from the constraint, so they
         * always match it.
         */
        public boolean isEditable() {
            return constraint.isEditable();
        }

        public boolean isEnabled() {
            return constraint.isEnabled();
        }

        public boolean isVisible() {
            return constraint.isVisible();
        }

        // Unsupported.
        // Table cell editor does not need to support following methods.

        public void actionPerformed(Object arg) throws Exception {
            throw new UnsupportedOperationException(
                    "actionPerformed() is not supported in TableCellEditor.");
        }

        public ResourceIdentifier[] getAvailableResources() throws Exception {
            throw new UnsupportedOperationException(
                    "getAvailableResources() is not supported in TableCellEditor.");
        }

        public Column[] getColumns() throws Exception {
            throw new UnsupportedOperationException(
                    "getColumns() is not supported in TableCellEditor.");
        }

        public String getDefaultModuleName() throws Exception {
            throw new UnsupportedOperationException(
                    "getDefaultModuleName() is not supported in TableCellEditor.");
        }

        public String getDefaultResourceName() throws Exception {
            throw new UnsupportedOperationException(
                    "getDefaultResourceName() is not supported in TableCellEditor.");
        }

        public String[][] getTableValues() {
            throw new UnsupportedOperationException(
                    "getTableValues() is not supported in TableCellEditor.");
        }

        public NodeValue getTreeValues() {
            throw new UnsupportedOperationException(
                    "getTreeValues() is not supported in TableCellEditor.");
        }

        public void setTableValues(String[][] values) {
            throw new UnsupportedOperationException(
                    "setTableValues() is not supported in TableCellEditor.");
        }

        public void setTreeValues(NodeValue values) {
            throw new UnsupportedOperationException(
                    "setTreeValues() is not supported in TableCellEditor.");
        }
    }
}
