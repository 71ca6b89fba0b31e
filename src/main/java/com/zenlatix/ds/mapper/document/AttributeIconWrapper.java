/*
 * Adapts an AttributeIcon to IMapperIcon by holding one icon and forwarding each method call to
 * it, so code written against IMapperIcon can handle attribute icons like other mapper icons.
 * Beyond that one reference the wrapper keeps no state. Links, comments, listeners, fields,
 * status, position, disposal and optimizer expressions all live in the wrapped icon, and return
 * values and exceptions pass back unchanged. Package code can reach the underlying icon with
 * getAttributeIcon and can ask isOutput whether it is the output kind; these two methods, and the
 * constructor, are the only members that do not forward a call.
 */
package com.zenlatix.ds.mapper.document;

import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.AttributeOutputIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.event.UndoableEditListener;

/**
 * <p>
 * Wrapper implements IMapperIcon for AttributeIcon
 * </p>
 */
final class AttributeIconWrapper implements IMapperIcon {

    /**
     * The single delegate. It is final, so a wrapper always speaks for the same icon, and two
     * wrappers built on one icon share all of its state.
     */
    private final AttributeIcon attributeIcon;

    /**
     * Stores the reference as given with no null check, so a null icon fails only later, with a
     * NullPointerException on the first forwarded call.
     */
    AttributeIconWrapper(AttributeIcon attributeIcon) {
        this.attributeIcon = attributeIcon;
    }

    /**
     * Decided by runtime type: true only when the wrapped icon is an AttributeOutputIcon or a
     * subclass of it. Any other AttributeIcon, and a null one, gives false.
     */
    boolean isOutput() {
        return (attributeIcon instanceof AttributeOutputIcon);
    }

    /**
     * Hands out the delegate itself, for package code that needs the concrete icon rather than the
     * interface view.
     */
    AttributeIcon getAttributeIcon() {
        return attributeIcon;
    }


    @Override
    public void addLink(IMapperIcon model, int index) {
        this.attributeIcon.addLink(model, index);
    }

    /**
     * Overload that takes a Layer and is not marked as an override. Like the two-argument form, it
     * hands its arguments straight to the icon, so any index or layer checks happen there.
     */
    public void addLink(IMapperIcon model, int index, Layer layer) {
        this.attributeIcon.addLink(model, index, layer);
    }

    /**
     * Status checks are answered by the wrapped icon alone and the wrapper adds no rules, so
     * canAddLink and addLink stay consistent with calling the icon directly.
     */
    @Override
    public Status canAddLink() {
        return this.attributeIcon.canAddLink();
    }

    @Override
    public Status canAddLink(IMapperIcon model, int index) {
        return this.attributeIcon.canAddLink(model, index);
    }

    @Override
    public String getComment() {
        return this.attributeIcon.getComment();
    }

    @Override
    public Link[] getInputLinks() {
        return this.attributeIcon.getInputLinks();
    }

    @Override
    public Link[] getOutputLinks() {
        return this.attributeIcon.getOutputLinks();
    }

    public void setComment(String comment) {
        this.attributeIcon.setComment(comment);
    }

    public String toSimplePath() {
        return this.attributeIcon.toSimplePath();
    }

    @Override
    public Mapping getMapping() {
        return this.attributeIcon.getMapping();
    }

    /**
     * Listeners are registered on the wrapped icon, not on the wrapper. They stay attached if the
     * wrapper is dropped, and a listener added here can be removed through the icon itself or
     * through any other wrapper of it.
     */
    public void addDisposeListener(DisposeListener listener) {
        this.attributeIcon.addDisposeListener(listener);
    }

    public void addFieldValueChangeListener(FieldValueChangeListener listener) {
        this.attributeIcon.addFieldValueChangeListener(listener);
    }

    public void addMoveListener(MoveListener listener) {
        this.attributeIcon.addMoveListener(listener);
    }

    /**
     * The serializable variants forward to the icon's matching serializable methods; the wrapper
     * never mixes them with the plain ones.
     */
    public void addSerializableDisposeListener(DisposeListener listener) {
        this.attributeIcon.addSerializableDisposeListener(listener);
    }

    public void addSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
        this.attributeIcon.addSerializableFieldValueChangeListener(listener);
    }

    public void addSerializableMoveListener(MoveListener listener) {
        this.attributeIcon.addSerializableMoveListener(listener);
    }

    public void addSerializableStatusChangeListener(StatusChangeListener listener) {
        this.attributeIcon.addSerializableStatusChangeListener(listener);
    }

    public void addSerializableUndoableEditListener(UndoableEditListener listener) {
        this.attributeIcon.addSerializableUndoableEditListener(listener);
    }

    public void addStatusChangeListener(StatusChangeListener listener) {
        this.attributeIcon.addStatusChangeListener(listener);
    }

    @Override
    public void addUndoableEditListener(UndoableEditListener listener) {
        this.attributeIcon.addUndoableEditListener(listener);
    }

    public Status canDispose() {
        return this.attributeIcon.canDispose();
    }

    public Status canMoveTo(ClientContainerModel currentContainer, int currentIndex) {
        return this.attributeIcon.canMoveTo(currentContainer, currentIndex);
    }

    /**
     * Returns the icon's own copy as is rather than a new wrapper, so the caller gets whatever
     * ClientModel the icon produces.
     */
    public ClientModel deepCopy() {
        return this.attributeIcon.deepCopy();
    }

    /**
     * Disposal acts on the shared icon, so every wrapper of it is affected, and any exception it
     * throws reaches the caller unchanged.
     */
    public void dispose() throws Exception {
        this.attributeIcon.dispose();
    }

    /**
     * The flag is passed through untouched; its meaning comes from the icon's dispose.
     */
    public void dispose(boolean b) throws Exception {
        this.attributeIcon.dispose(b);
    }

    public ClientContainerModel getContainer() {
        return this.attributeIcon.getContainer();
    }

    public Field getField(String name) {
        return this.attributeIcon.getField(name);
    }

    public Field[] getFields() {
        return this.attributeIcon.getFields();
    }

    public String getID() {
        return this.attributeIcon.getID();
    }

    @Override
    public ClientModel[] getPath() {
        return this.attributeIcon.getPath();
    }

    public Status getStatus() {
        return this.attributeIcon.getStatus();
    }

    public Field getTransientField(String name) {
        return this.attributeIcon.getTransientField(name);
    }

    public Field[] getTransientFields() {
        return this.attributeIcon.getTransientFields();
    }

    /**
     * Moves the wrapped icon. The wrapper has no container of its own, so getContainer and getPath
     * report the icon's position.
     */
    public void moveTo(ClientContainerModel currentContainer, int currentIndex) throws Exception {
        this.attributeIcon.moveTo(currentContainer, currentIndex);
    }

    public void removeDisposeListener(DisposeListener listener) {
        this.attributeIcon.removeDisposeListener(listener);
    }

    public void removeFieldValueChangeListener(FieldValueChangeListener listener) {
        this.attributeIcon.removeFieldValueChangeListener(listener);
    }

    public void removeMoveListener(MoveListener listener) {
        this.attributeIcon.removeMoveListener(listener);
    }

    public void removeSerializableDisposeListener(DisposeListener listener) {
        this.attributeIcon.removeSerializableDisposeListener(listener);
    }

    public void removeSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
        this.attributeIcon.removeSerializableFieldValueChangeListener(listener);
    }

    public void removeSerializableMoveListener(MoveListener listener) {
        this.attributeIcon.removeSerializableMoveListener(listener);
    }

    public void removeSerializableStatusChangeListener(StatusChangeListener listener) {
        this.attributeIcon.removeSerializableStatusChangeListener(listener);
    }

    public void removeSerializableUndoableEditListener(UndoableEditListener listener) {
        this.attributeIcon.removeSerializableUndoableEditListener(listener);
    }

    public void removeStatusChangeListener(StatusChangeListener listener) {
        this.attributeIcon.removeStatusChangeListener(listener);
    }

    @Override
    public void removeUndoableEditListener(UndoableEditListener listener) {
        this.attributeIcon.removeUndoableEditListener(listener);
    }

    public void setID(String id) {
        this.attributeIcon.setID(id);
    }

    @Override
    public Object getAdapter(Class adapter) throws Exception {
        return this.attributeIcon.getAdapter(adapter);
    }

    public boolean hasAdapter(Class adapter) {
        return this.attributeIcon.hasAdapter(adapter);
    }

    @Override
    public int getType() {
        return attributeIcon.getType();
    }

    /**
     * The optimizer expression getters return the icon's strings as is. The can-checks beside them
     * are forwarded too, so the pairing between a check and its getter is whatever the icon
     * defines.
     */
    public String getExpressionForTable2TableOptimizer() {
        return this.attributeIcon.getExpressionForTable2TableOptimizer();
    }

    public boolean canGetExpression() {
        return this.attributeIcon.canGetExpression();
    }


    /**
     * The input and output element icons go to the icon unchanged; the wrapper neither checks them
     * nor substitutes defaults for null.
     */
    public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon input,
            ElementOutputIcon output) {
        return this.attributeIcon.canGetExpressionForXML2XMLOptimizer(input, output);
    }

    public String getExpressionForXML2XMLOptimizer(ElementInputIcon input, ElementOutputIcon output) {
        return this.attributeIcon.getExpressionForXML2XMLOptimizer(input, output);
    }

    public String getExpressionForVariablesOptimizer() {
        return this.attributeIcon.getExpressionForVariablesOptimizer();
    }

    /**
     * Forwards only the input element icon, as given, to the icon's merge expression.
     */
    public String getExpressionForMerge(ElementInputIcon icon) {
        return this.attributeIcon.getExpressionForMerge(icon);
    }

}
