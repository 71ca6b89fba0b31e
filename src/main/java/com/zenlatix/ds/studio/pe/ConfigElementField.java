/*
 * Binds one ConfigElement from the configuration model to a list field so an editor can show and
 * change it. Values move both ways: the element's event listener pulls model values into the field
 * through updateClientValue, and the field's own change listener pushes edits back through
 * updateServerModel before telling PropertyValueListeners. Which accessors work depends on the
 * element kind: property and resource elements use the string value, table and tree elements keep
 * a String[][] or NodeValue in the value object, and the table, tree and resource accessors throw
 * for other kinds. Visibility, enablement, editability and items are read from the element's
 * FieldConstraint. Work on the element can be wrapped in start/end pairs on an optional
 * DPCTransactionManager.
 */
package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ActionConfigElement;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.config.InformationConfigElement;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import javax.swing.event.EventListenerList;

public class ConfigElementField
        extends ListField implements PropertyValueHolder {

    /**
     * Error-level status whose text comes from the localized message bundle.
     */
    public static final Status REQUIRED_PROPERTY_NOT_SET = new Status(Status.ERROR, Messages.getString("ConfigElementField.0")); //$NON-NLS-1$

    private final ConfigElement configElement;

    /**
     * May be null; startTransaction and endTransaction then do nothing, so the field works without
     * a transaction manager.
     */
    private final DPCTransactionManager dpcManager;

    /**
     * One list holds both PropertyValueListener and PropertyEventListener entries, kept apart by
     * the class passed to add, remove and getListeners.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Used until setExceptionHandler replaces it; setExceptionHandler rejects null, so this field
     * is never null.
     */
    private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

    public ConfigElementField(final ConfigElement configElement, final DPCTransactionManager dpcManager) throws Exception {
        // The super call must come first, so a null configElement fails at getKey() before the
        // assertion below is reached.
        super(configElement.getKey(), null, false);

        Assert.notNull(configElement, "ConfigElement"); //$NON-NLS-1$
        this.configElement = configElement;
        this.dpcManager = dpcManager;
        @SuppressWarnings("unused")
        FieldConstraint constraint = configElement.getFieldConstraint();
        // Order matters: constraint items are loaded, then the initial value, then the validator,
        // then updateStatus, so the first validation checks the value read from the element.
        updateConstraint();
        // 初期値の設定
        updateClientValue();
        // Validatorの設定
        super.addFieldValueValidator(new FieldValueValidator() {
            // Only string constraints are checked; every other constraint passes. Any exception,
            // including a cast failure on a non-String value, becomes an ERROR status carrying the
            // exception's message instead of propagating.
            @Override
            public Status validate(Object newValue) {
                try {
                    FieldConstraint constraint = getConstraint();
                    if (!ConstraintUtil.isStringConstraint(constraint)) {
                        return Status.STATUS_OK;
                    }
                    // マスタリングコンストレイントのシステム値(com.zenlatix.ds.*)を変換してから
                    // バリデーションを行う。
                    String value = ConstraintUtil.toValue(constraint, (String) newValue);
                    // Property elements are validated through the element itself; other kinds are
                    // checked against the constraint alone.
                    if (configElement instanceof PropertyConfigElement) {
                        PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
                        return ConstraintUtil.validateValue(propertyConfigElement, value);
                    } else {
                        return ConstraintUtil.validateValue(constraint, value);
                    }
                } catch (Exception e) {
                    return new Status(Status.ERROR, e.getMessage());
                }
            }
        });
        // Runs the validators on the initial value inside a transaction.
        updateStatus();
        // イベントの受信
        configElement.setListener(new ConfigEventListener() {
            @Override
            public void updated(ConfigEvent event) {
                // Updated and value-changed events refresh the value, a constraint change reloads the
                // constraint items, and a failed event reports its failure. Other types change
                // nothing here, but every event is still forwarded to the PropertyEventListeners.
                switch (event.getType()) {
                case ConfigEvent.TYPE_UPDATED:
                case ConfigEvent.TYPE_VALUE_CHANGED:
                    // 値の更新
                    try {
                        updateClientValue();
                    } catch (Exception e) {
                        // Only the fixed message is reported; the caught exception is not passed
                        // on.
                        getExceptionHandler().error(ConfigElementConstants.MSG_PROPERTY_UPDATE);
                    }
                    break;
                case ConfigEvent.TYPE_CONSTRAINT_CHANGED:
                    // 制約の更新
                    try {
                        updateConstraint();
                    } catch (Exception e) {
                        getExceptionHandler().error(ConfigElementConstants.MSG_PROPERTY_UPDATE);
                    }
                    break;
                case ConfigEvent.TYPE_FAILED:
                    getExceptionHandler().error(Messages.getString("ConfigElementField.4"), event.getFailure()); //$NON-NLS-1$
                    break;
                }
                // Forwarded after the local handling, so event listeners see the refreshed value
                // or items.
                fireEventReceived(event);
            }
        });
        // Edit path from the field to the model. If updateServerModel throws, fireValueChanged is
        // skipped and only the error is reported.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    updateServerModel();
                    fireValueChanged(e.getOldValue(), e.getNewValue());
                } catch (Exception ex) {
                    getExceptionHandler().error(ConfigElementConstants.MSG_PROPERTY_UPDATE);
                }
            }
        });
    }

    /**
     * Copies the element's current value into the field. A property value is turned into its
     * display form through the constraint; table and tree values are set as returned; a resource
     * supplies its reference name. Action and Information elements hold no value. Any other
     * element kind throws IllegalStateException, which the constructor and the event handler pass
     * on or report.
     */
    private void updateClientValue() throws Exception {
        if (configElement instanceof PropertyConfigElement) {
            PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
            getValue();
            String newValue = ConstraintUtil.toDisplayString(getConstraint(), propertyConfigElement.getValue());
            setValue(newValue);
        } else if (configElement instanceof TableConfigElement) {
            TableConfigElement tableConfigElement = (TableConfigElement) configElement;
            @SuppressWarnings("unused")
            String[][] oldValue = getTableValues();
            String[][] newValue = tableConfigElement.getValues();
            setTableValues(newValue);
        } else if (configElement instanceof TreeConfigElement) {
            TreeConfigElement treeConfigElement = (TreeConfigElement) configElement;
            @SuppressWarnings("unused")
            NodeValue oldValue = getTreeValues();
            NodeValue newValue = treeConfigElement.getValues();
            setTreeValues(newValue);
        } else if (configElement instanceof ResourceConfigElement) {
            ResourceConfigElement resourceConfigElement = (ResourceConfigElement) configElement;
            @SuppressWarnings("unused")
            String oldReferenceName = getValue();
            String newReferenceName = resourceConfigElement.getReferenceName();
            setValue(newReferenceName);
        } else if (configElement instanceof ActionConfigElement
                || configElement instanceof InformationConfigElement) {
            // ActionとInformationは現在保持していない
        } else {
            throw new IllegalStateException("Unsupported ConfigElement. configElement=" + configElement.getClass()); //$NON-NLS-1$
        }
    }

    /**
     * Reverse of updateClientValue: a property value is converted back from display form with
     * toValue before it is written, and the other kinds are written as held. The same element
     * kinds are handled and any other kind throws.
     */
    private void updateServerModel() throws Exception {
        if (configElement instanceof PropertyConfigElement) {
            PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
            propertyConfigElement.setValue(ConstraintUtil.toValue(getConstraint(), getValue()));
        } else if (configElement instanceof TableConfigElement) {
            TableConfigElement tableConfigElement = (TableConfigElement) configElement;
            tableConfigElement.setValues(getTableValues());
        } else if (configElement instanceof TreeConfigElement) {
            TreeConfigElement treeConfigElement = (TreeConfigElement) configElement;
            treeConfigElement.setValues(getTreeValues());
        } else if (configElement instanceof ResourceConfigElement) {
            ResourceConfigElement resourceConfigElement = (ResourceConfigElement) configElement;
            resourceConfigElement.setReferenceName(getValue());
        } else if (configElement instanceof ActionConfigElement
                || configElement instanceof InformationConfigElement) {
            // ActionとInformationは現在保持していない
        } else {
            throw new IllegalStateException("Unsupported ConfigElement. configElement=" + configElement.getClass()); //$NON-NLS-1$
        }
    }

    @Override
    public void setValue(String value) {
        // An unchanged value, as judged by isPropertyValueChanged, is dropped here and never
        // reaches the superclass.
        if (ConstraintUtil.isPropertyValueChanged(getValue(), value)) {
            super.setValue(value);
        }
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public void setTableValues(String[][] values) {
        // Guard for the element kind; throws UnsupportedOperationException for any non-table
        // element.
        if (!(configElement instanceof TableConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        if (ConstraintUtil.isTableValueChanged(getTableValues(), values)) {
            // Written only when isTableValueChanged reports a difference from the stored array.
            setValueObject(values);
        }
    }

    @Override
    public String[][] getTableValues() {
        if (!(configElement instanceof TableConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        // Table and tree values share the value object slot, each under its own type; the kind
        // guard keeps this cast matched to what was stored.
        return (String[][]) getValueObject();

    }

    /**
     * この属性のカラムセットの取得
     * カラムセットは TableConfigElement の属性です。
     * @return 指定されたカラムセット
     */
    @Override
    public Column[] getColumns() throws Exception {
        // Columns come from the element on each call and are not cached here.
        if (!(configElement instanceof TableConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        TableConfigElement tableConfigElement = (TableConfigElement) configElement;
        return tableConfigElement.getColumns();
    }

    @Override
    public void setTreeValues(NodeValue values) {
        if (!(configElement instanceof TreeConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        // Same rule as for tables: only a changed NodeValue replaces the stored value object.
        if (ConstraintUtil.isTreeNodeValueChanged(getTreeValues(), values)) {
            setValueObject(values);
        }
    }

    @Override
    public NodeValue getTreeValues() {
        if (!(configElement instanceof TreeConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        return (NodeValue) getValueObject();
    }

    @Override
    public ResourceIdentifier[] getAvailableResources() throws Exception {
        if (!(configElement instanceof ResourceConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        ResourceConfigElement resourceConfigElement = (ResourceConfigElement) configElement;
        // Asked from the element on each call; both default-name getters go through here, so they
        // throw the same way for a non-resource element.
        return resourceConfigElement.getAvailableResources();
    }

    @Override
    public String getDefaultModuleName() throws Exception {
        if (!(configElement instanceof ResourceConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        // Uses the first available resource, so with resources [A, B] both default getters
        // describe A.
        ResourceIdentifier identifier = getDefaultResourceIdentifier();
        return identifier.getModuleName();
    }

    @Override
    public String getDefaultResourceName() throws Exception {
        if (!(configElement instanceof ResourceConfigElement)) {
            throwUnsupportedConfigElementTypeException();
        }
        ResourceIdentifier identifier = getDefaultResourceIdentifier();
        return identifier.getResourceName();
    }

    private ResourceIdentifier getDefaultResourceIdentifier() throws Exception {
        ResourceIdentifier[] identifiers = getAvailableResources();
        // An empty array throws AvailableResourceNotFoundException rather than returning null.
        if (identifiers.length <= 0) {
            throw new AvailableResourceNotFoundException();
        }
        // 先頭を取得する.
        return identifiers[0];
    }

    /**
     * Always throws; callers use it as a guard and carry on only for supported kinds.
     */
    private void throwUnsupportedConfigElementTypeException() {
        throw new UnsupportedOperationException(
                "Unsupported ConfigElement type. configElement=" //$NON-NLS-1$
                        + configElement.getClass());
    }

    @Override
    public void setItems(String[] values) {
        super.setItems(values);
    }

    /**
     * Listeners get valueUpdating before the transaction starts, so they see the state before the
     * change.
     */
    protected void beforeValueChange(Object oldValue, Object newValue) {
        PropertyValueListener[] listeners = listenerList
                .getListeners(PropertyValueListener.class);
        for (PropertyValueListener listener : listeners) {
            listener.valueUpdating(oldValue, newValue);
        }
        startTransaction();
    }

    protected void afterValueChange(Object oldValue, Object newValue) {
        // The transaction ends before valueUpdated goes out, so listeners react after the change
        // is complete.
        endTransaction();
        PropertyValueListener[] listeners = listenerList
                .getListeners(PropertyValueListener.class);
        for (PropertyValueListener listener : listeners) {
            listener.valueUpdated(oldValue, newValue);
        }
    }

    @Override
    public FieldConstraint getConstraint() throws Exception {
        // Not cached: every call asks the element, so a constraint change takes effect without
        // updateConstraint.
        return configElement.getFieldConstraint();
    }

    @Override
    public void actionPerformed(Object arg) throws Exception {
        // The finally block makes sure endTransaction follows startTransaction even when the
        // element's action throws.
        startTransaction();
        try {
            configElement.actionPerformed(arg);
        } finally {
            endTransaction();
        }
    }

    @Override
    public void updateStatus() throws Exception {
        startTransaction();
        try {
            // Validates the current value object against every registered validator, the string
            // validator included.
            validateAgainstAllValidator(getValueObject());
        } finally {
            endTransaction();
        }
    }

    @Override
    public boolean isVisible() {
        try {
            // A failure to read the constraint counts as hidden; isEnabled and isEditable below
            // treat it the same way.
            return configElement.getFieldConstraint().isVisible();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        try {
            return configElement.getFieldConstraint().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isEditable() {
        try {
            return configElement.getFieldConstraint().isEditable();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void addValueListener(PropertyValueListener listener) {
        listenerList.add(PropertyValueListener.class, listener);
    }

    @Override
    public void removeValueListener(PropertyValueListener listener) {
        listenerList.remove(PropertyValueListener.class, listener);
    }

    @Override
    public void addEventListener(PropertyEventListener listener) {
        listenerList.add(PropertyEventListener.class, listener);
    }

    @Override
    public void removeEventListener(PropertyEventListener listener) {
        listenerList.remove(PropertyEventListener.class, listener);
    }

    @Override
    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        Assert.notNull(exceptionHandler, "ExceptionHandler"); //$NON-NLS-1$
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public ListField asField() {
        return this;
    }

    @Override
    public ListField cloneField() {
        // The copy is a plain ListField with this field's id, items and value object, and without
        // the element link, listeners, validators or transaction handling.
        ListField copy = new ListField(getId());
        int length = getSize();
        for (int i = 0; i < length; i++) {
            copy.addElement(getElementAt(i));
        }
        copy.setValueObject(getValueObject());
        return copy;
    }

    public ConfigElement getConfigElement() {
        return configElement;
    }

    private void startTransaction() {
        if (dpcManager != null) {
            dpcManager.startTransaction();
        }
    }

    private void endTransaction() {
        if (dpcManager != null) {
            dpcManager.endTransaction();
        }
    }

    private void updateConstraint() throws Exception {
        FieldConstraint constraint = getConstraint();
        // Only a PropertyConstraint carries items; other constraint types leave the current items
        // as they are.
        if (constraint instanceof PropertyConstraint) {
            ConstraintUtil.setItems(this, (PropertyConstraint) constraint);
        }
    }

    /**
     * Passes every ConfigEvent to event listeners, whatever its type.
     */
    private void fireEventReceived(ConfigEvent event) {
        PropertyEventListener[] listners = listenerList
                .getListeners(PropertyEventListener.class);
        for (PropertyEventListener listener : listners) {
            listener.eventReceived(event);
        }
    }

    /**
     * Sends only valueUpdated, with the old and new values from the field's change event; no
     * valueUpdating goes out on this path.
     */
    private void fireValueChanged(Object oldValue, Object newValue) {
        PropertyValueListener[] listeners = listenerList
                .getListeners(PropertyValueListener.class);
        for (PropertyValueListener listener : listeners) {
            listener.valueUpdated(oldValue, newValue);
        }
    }

}
