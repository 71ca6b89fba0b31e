package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.event.IInputLinkPointListener;

import javax.swing.undo.UndoableEdit;

/**
 * Container model of a mapper icon that delegates the link handling to a
 * MapperIconImplementer.
 */
public abstract class MapperContainerIcon extends ClientContainerModel implements IMapperIconImplementer {
	
	private MapperIconImplementer implementer;
	private StringField comment;
	
	/**
	 * Creates a mapper container icon
	 * @param inputLinkCount the number of the input links
	 * @param canAddOutputLink tells whether this icon can add an output link
	 */
	MapperContainerIcon(int inputLinkCount, boolean canAddOutputLink) {
		// All link handling is delegated to this implementer, which is disposed together with this
		// container.
		implementer = new MapperIconImplementer(this, inputLinkCount, canAddOutputLink);
		// The comment is a field, so changes to it take part in field change events like other
		// fields.
		comment = addField(new StringField("comment"));
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#setComment(java.lang.String)
	 */
	public final void setComment(String comment) {
		this.comment.setValue(comment);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getComment()
	 */
	public final String getComment() {
		return comment.getValue();
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#canAddLink()
	 */
	public final Status canAddLink() {
		return implementer.canAddLink();
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#canAddLink(com.zenlatix.ds.mapper.model.IMapperIcon, int)
	 */
	public final Status canAddLink(IMapperIcon targetIcon, int targetIndex) {
		// The implementer takes the arguments in the reverse order of this method.
		return implementer.canAddLink(targetIndex, targetIcon);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#addLink(com.zenlatix.ds.mapper.model.IMapperIcon, int)
	 */
	public final void addLink(IMapperIcon targetIcon, int targetIndex) {
		implementer.addLink(targetIcon, targetIndex);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#addLink(com.zenlatix.ds.mapper.model.IMapperIcon, int, com.zenlatix.ds.mapper.model.Layer)
	 */
	public final void addLink(IMapperIcon targetIcon, int targetIndex, Layer layer) {
		implementer.addLink(targetIcon, targetIndex, layer);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getInputLinks()
	 */
	public final Link[] getInputLinks() {
		return implementer.getInputLinks();
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getOutputLinks()
	 */
	public final Link[] getOutputLinks() {
		return implementer.getOutputLinks();
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#canSetInputLink(com.zenlatix.ds.mapper.model.IMapperIcon, int)
	 */
	public Status canSetInputLink(IMapperIcon fromIcon, int toIndex) {
		return implementer.canSetInputLink(toIndex, fromIcon);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#addInputLinkPoint(int)
	 */
	public void addInputLinkPoint(int index) {
		implementer.addInputLinkPoint(index);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#removeInputLinkPoint(int)
	 */
	public void removeInputLinkPoint(int index) {
		implementer.removeInputLinkPoint(index);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#swapInputLinkPoint(int)
	 */
	public void swapInputLinkPoint(int index) {
		implementer.swapInputLinkPoint(index);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#addInputLinkPointListener(com.zenlatix.ds.mapper.model.event.IInputLinkPointListener)
	 */
	public void addInputLinkPointListener(IInputLinkPointListener listener) {
		implementer.addInputLinkPointListener(listener);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#removeInputLinkPointListener(com.zenlatix.ds.mapper.model.event.IInputLinkPointListener)
	 */
	public void removeInputLinkPointListener(IInputLinkPointListener listener) {
		implementer.removeInputLinkPointListener(listener);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#setInputLink(int, com.zenlatix.ds.mapper.model.Link)
	 */
	public final void setInputLink(int index, Link link) {
		implementer.setInputLink(index, link);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#removeInputLink(com.zenlatix.ds.mapper.model.Link)
	 */
	public final void removeInputLink(Link link) {
		implementer.removeInputLink(link);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#addOutputLink(com.zenlatix.ds.mapper.model.Link)
	 */
	public final void addOutputLink(Link link) {
		implementer.addOutputLink(link);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#removeOutputLink(com.zenlatix.ds.mapper.model.Link)
	 */
	public final void removeOutputLink(Link link) {
		implementer.removeOutputLink(link);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#initializeAllFields(com.zenlatix.ds.client.common.model.field.Field[])
	 */
	public final void initializeAllFields(Field[] fields) {
		implementer.initializeAllFields(fields);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#setMapping(com.zenlatix.ds.mapper.model.Mapping)
	 */
	public final void setMapping(Mapping mapping) {
		implementer.setMapping(mapping);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getMapping()
	 */
	public final Mapping getMapping() {
		return implementer.getMapping();
	}
	/*
	 * Overridden so that the implementer in this package can call it.
	 */
	protected void fireUndoableEditHappened(UndoableEdit undoableEdit) {
		// Widened here so the implementer in this package can fire undoable edits through this
		// icon.
		super.fireUndoableEditHappened(undoableEdit);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#getExpressionForTable2TableOptimizer()
	 */
	public String getExpressionForTable2TableOptimizer() {
		// Optimizer expressions are unsupported by default and throw; subclasses that take part in
		// optimization must override these.
		throw new CompilerException(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#canGetExpressionForXML2XMLOptimizer(com.zenlatix.ds.mapper.model.ElementInputIcon, com.zenlatix.ds.mapper.model.ElementOutputIcon)
	 */
	public boolean canGetExpressionForXML2XMLOptimizer(
			ElementInputIcon currentElement, ElementOutputIcon outputElement) {
		throw new CompilerException(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#getExpressionForXML2XMLOptimizer(com.zenlatix.ds.mapper.model.ElementInputIcon, com.zenlatix.ds.mapper.model.ElementOutputIcon)
	 */
	public String getExpressionForXML2XMLOptimizer(
			ElementInputIcon currentElement, ElementOutputIcon outputElement) {
		throw new CompilerException(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#getExpressionForVariablesOptimizer()
	 */
	public String getExpressionForVariablesOptimizer() {
		// Reuses the table-to-table expression, so it throws as well unless that method is
		// overridden.
		return getExpressionForTable2TableOptimizer();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#getExpressionForMerge(com.zenlatix.ds.mapper.model.ElementInputIcon)
	 */
	public String getExpressionForMerge(ElementInputIcon currentElement) {
		throw new CompilerException(this);
	}

	/*
	 * Also disposes the implementer.
	 */
	protected void disposeContent() throws Exception {
		// The superclass content is disposed before the implementer releases its links.
		super.disposeContent();
		implementer.dispose();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#setProperty(java.lang.String, java.lang.String)
	 */
	public void setProperty(String key, String value) {
		implementer.setProperty(key, value);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIconImplementer#getProperty(java.lang.String)
	 */
	public String getProperty(String key) {
		return implementer.getProperty(key);
	}
}
