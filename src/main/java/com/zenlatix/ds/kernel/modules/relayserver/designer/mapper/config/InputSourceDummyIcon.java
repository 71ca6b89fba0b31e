/*
 * Stands in for an input source when the factory rebuilds an IfIcon's input links from a command.
 * One instance is made for each inputSource entry and carries that entry's text and parsed type
 * code. Callers that walk this icon's mapping, fields, path, links, adapters or status receive
 * null or false. Callers that register listeners, move, dispose or link it cause no effect. The
 * two values passed to the constructor cannot change later.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;

import javax.swing.event.UndoableEditListener;

/**
 * Placeholder input source icon that only carries a comment and a data type;
 * all other methods do nothing.
 */
public class InputSourceDummyIcon implements IMapperIcon {

	private static final long serialVersionUID = -6422218740760541987L;

	/**
	 * Text of the inputSource entry; returned by getComment and unchanged afterwards.
	 */
	private final String comment;
	/**
	 * Type code parsed by the factory from the entry's type attribute; returned by getType.
	 */
	private final int type;

	public InputSourceDummyIcon(String comment, int type) {
		this.comment = comment;
		this.type = type;
	}

	/**
	 * No mapping is attached, so code reaching this icon through a link must tolerate a null
	 * mapping.
	 */
	public Mapping getMapping() {
		return null;
	}

	public void addStatusChangeListener(StatusChangeListener listener) {
	}

	public void removeStatusChangeListener(StatusChangeListener listener) {
	}

	public void addSerializableStatusChangeListener(StatusChangeListener listener) {
	}

	public void removeSerializableStatusChangeListener(StatusChangeListener listener) {
	}

	/**
	 * Null rather than a Status value; callers that inspect status need a null check.
	 */
	public Status getStatus() {
		return null;
	}

	public Status canDispose() {
		return null;
	}

	public void dispose() throws Exception {
	}

	public void dispose(boolean fireUndoableEditHappened) throws Exception {
	}

	public void addDisposeListener(DisposeListener listener) {
	}

	public void removeDisposeListener(DisposeListener listener) {
	}

	public void addSerializableDisposeListener(DisposeListener listener) {
	}

	public void removeSerializableDisposeListener(DisposeListener listener) {
	}

	/**
	 * No copy is produced; a deep copy that reaches this icon gets null in its place.
	 */
	public ClientModel deepCopy() {
		return null;
	}

	/**
	 * The icon has no ID, and setID below does not store one.
	 */
	public String getID() {
		return null;
	}

	public void setID(String id) {
	}

	public Field getField(String id) {
		return null;
	}

	/**
	 * Null instead of an empty array, so iterating callers must check for null first.
	 */
	public Field[] getFields() {
		return null;
	}

	public Field getTransientField(String id) {
		return null;
	}

	public Field[] getTransientFields() {
		return null;
	}

	public ClientContainerModel getContainer() {
		return null;
	}

	public void addFieldValueChangeListener(FieldValueChangeListener listener) {
	}

	public void removeFieldValueChangeListener(FieldValueChangeListener listener) {
	}

	public void addSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
	}

	public void removeSerializableFieldValueChangeListener(FieldValueChangeListener listener) {
	}

	public void addUndoableEditListener(UndoableEditListener listener) {
	}

	public void removeUndoableEditListener(UndoableEditListener listener) {
	}

	public void addSerializableUndoableEditListener(UndoableEditListener listener) {
	}

	public void removeSerializableUndoableEditListener(UndoableEditListener listener) {
	}

	public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
		return null;
	}

	public void moveTo(ClientContainerModel toContainer, int toIndex) throws Exception {
	}

	public void addMoveListener(MoveListener listener) {
	}

	public void removeMoveListener(MoveListener listener) {
	}

	public void addSerializableMoveListener(MoveListener listener) {
	}

	public void removeSerializableMoveListener(MoveListener listener) {
	}

	public ClientModel[] getPath() {
		return null;
	}

	/**
	 * No adapter is offered, and getAdapter likewise returns null for any class.
	 */
	public boolean hasAdapter(Class adapter) {
		return false;
	}

	public Object getAdapter(Class adapter) throws Exception {
		return null;
	}

	/**
	 * The type code given at construction, one of only two values this icon holds.
	 */
	public int getType() {
		return type;
	}

	public String getExpressionForTable2TableOptimizer() {
		return null;
	}

	/**
	 * No expression can be produced, consistent with the null expression getters around it.
	 */
	public boolean canGetExpression() {
		return false;
	}

	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return null;
	}

	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return false;
	}

	public String getExpressionForVariablesOptimizer() {
		return null;
	}

	public String getExpressionForMerge(ElementInputIcon current) {
		return null;
	}

	/**
	 * Ignored, so the comment keeps the value given to the constructor.
	 */
	public void setComment(String comment) {
	}

	public String getComment() {
		return comment;
	}

	public Status canAddLink() {
		return null;
	}

	public Status canAddLink(IMapperIcon targetIcon, int targetIndex) {
		return null;
	}

	/**
	 * Does nothing; the factory builds the Link itself and stores it on the target icon, so this
	 * icon keeps no record of outgoing links.
	 */
	public void addLink(IMapperIcon targetIcon, int targetIndex) {
	}

	public void addLink(IMapperIcon targetIcon, int targetIndex, Layer layer) {
	}

	/**
	 * Null even after this icon has been linked into an IfIcon.
	 */
	public Link[] getOutputLinks() {
		return null;
	}

	public Link[] getInputLinks() {
		return null;
	}

	public String toSimplePath() {
		return null;
	}
}
