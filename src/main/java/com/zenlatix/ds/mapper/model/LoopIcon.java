package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Loop icon that represents the loop logic function. It elaborates the function
 * for each sub element based on some condition.
 */
public abstract class LoopIcon extends LogicIcon {

	/**
	 * Output loop link of this loop icon. Recreated after deserialization.
	 */
	private transient OutputLoopLink outputLoopLink;
	
    /**
     * Creates a loop icon 
     * @param inputLinkHandlerTypes the handler types of the input links
     */
	LoopIcon(HandlerType[] inputLinkHandlerTypes) {

		super(inputLinkHandlerTypes, HandlerType.LOOP);
		
		init();
	}
	
	private void readObject(ObjectInputStream in) 
			throws IOException, ClassNotFoundException {
		
		// Default fields are read first so that this icon is fully restored before the helper is
		// recreated around it.
		in.defaultReadObject();
		
		init();
	}

	/**
	 * Initialization method.
	 */
	private void init() {

		// The loop link helper is transient, so it is rebuilt both in the constructor and after
		// deserialization.
		outputLoopLink = new OutputLoopLink(this);
	}
	
	/**
	 * Tells whether is possible to target a link to the given ouput icon
	 * 
	 * @param icon  the ouput icon
	 * 
	 * @return OK status if the loop link can be set, an error status otherwise.
	 */
	public final Status canSetLoopLink(IMapperIcon icon) {

		if (!(icon instanceof ElementOutputIcon)) {
			return new Status(Status.ERROR, Res.getString(LocalKeys.ERROR_LOGIC_MUST_LINK_TO_OUTPUT_TREE_NODE));
		}
		// must be linked to row element.
		if (icon.getMapping() instanceof DocumentMapping) {
			// In table-to-table document mappings, loop output must target an element whose QName
			// is "row".
			if (((DocumentMapping) icon.getMapping()).isTable2TableMapping()) {
				if (! isRowElement((ElementIcon) icon)) {
					return new Status(Status.ERROR, "can link to row element only");
				}
			}
		}
		
		return Status.STATUS_OK;
	}

	/**
	 * Sets output loop link.
	 * 
	 * @param icon target input icon of the output loop link.
	 * @return output loop link.
	 * 
	 * @see LoopIcon#getOutputLoopLink()
	 */
	public final Link setLoopLink(IMapperIcon icon) {
		return outputLoopLink.setLoopLink(icon);
	}

	/**
	 * Gets output loop link.
	 * 
	 * @return output loop link.
	 */
	public final Link getOutputLoopLink() {
		return outputLoopLink.getOutputLoopLink();
	}

	/**
	 * Sets output loop link.
	 * 
	 * @param link given output loop link
	 */
	final void setOutputLoopLink(Link link) {
		// An existing loop link is disposed before the new one is set, so at most one output loop
		// link exists.
		if (outputLoopLink.getOutputLoopLink() != null) {
			// remove
			outputLoopLink.dispose();
		}
		outputLoopLink.setOutputLoopLink(link);
	}

	/**
	 * Removes output loop link.
	 */
	final void removeOutputLoopLink() {
		outputLoopLink.removeOutputLoopLink();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.LogicIcon#disposeContent()
	 */
	protected void disposeContent() throws Exception {
		super.disposeContent();
		
		// remove output loop link.
		outputLoopLink.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.LogicIcon#canSetInputLink(com.zenlatix.ds.mapper.model.IMapperIcon, int)
	 */
	public Status canSetInputLink(IMapperIcon fromIcon, int targetIndex) {

		// Slot 0 is the iteration source and must be an element input icon; in table-to-table
		// mappings it must also be a "row" element.
		if (targetIndex==0 && !(fromIcon instanceof ElementInputIcon)) {
			return new Status(Status.ERROR, Res.getString(LocalKeys.ERROR_LOGIC_MUST_LINK_FROM_INPUT_TREE_NODE));
		} else if (fromIcon.getMapping() instanceof DocumentMapping) {
			if (((DocumentMapping) fromIcon.getMapping()).isTable2TableMapping()) {
				if (targetIndex == 0) {
					if(!isRowElement((ElementIcon) fromIcon)) {
						return new Status(Status.ERROR, Res.getString(LocalKeys.ERROR_LOOP_LOGIC_MUST_BE_LINKED_FROM_ROW_ELEMENT_ONLY));
					}
				}
			}
		}
		// can not be linked from a loop icon as condition or sub condition
		if (targetIndex == 1 || targetIndex == 2) {
			if (fromIcon instanceof LoopIcon) {
				return new Status(Status.ERROR, Res.getString(LocalKeys.ERROR_LOOP_LOGIC_CAN_NOT_BE_LINKED_FROM_OTHER_LOOP_LOGIC));
			}
		}

		// other than condition or sub condition
		return super.canSetInputLink(fromIcon, targetIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.LogicIcon#canGetExpression()
	 */
	public boolean canGetExpression() {
		// it must have input element.
		return (getInputLinks()[0] != null && getInputLinks()[0].getSource().canGetExpression());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.LogicIcon#canGetExpressionForXML2XMLOptimizer(com.zenlatix.ds.mapper.model.ElementInputIcon, com.zenlatix.ds.mapper.model.ElementOutputIcon)
	 */
	public boolean canGetExpressionForXML2XMLOptimizer(
			ElementInputIcon currentElement, ElementOutputIcon outputElement) {

		// in any case, it must have input link.
		if (getInputLinks()[0] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether the given ElementIcon has QName "row".
	 * 
	 * @param icon ElementIcon to check
	 * @return true if the given ElementIcon has QName "row", 
	 * <code>false</code> otherwise.
	 */
	private boolean isRowElement(ElementIcon icon) {
		// Compares the QName by its string form, so only an exact "row" matches.
		return icon.getQName().equals("row");
	}

	/**
	 * Used to get the icon that has the source where this loop should iterate.
	 * 
	 * @return the source as as ElementInputIcon <code>null</code> if there isn't source.
	 */
	final ElementInputIcon getInputElement() {
		if (getInputLinks()[0] == null) {
			return null;
		}
		// The cast holds because canSetInputLink only accepts element input icons for slot 0.
		return (ElementInputIcon) getInputLinks()[0].getSource();
	}
	
	final boolean canGetConditionExpression() {
		return canGetExpressionByInputLink(1);
	}
	
	final boolean conditionIsTemplateExpression() {
		return isTemplateExpressionByInputLink(1);
	}
	
	final String toConditionExpression(ElementInputIcon currentElement, 
			XSLTCompiler generater, ElementOutputIcon element) 
			throws MappingException {
		return getExpressionByInputLink(generater, currentElement, element, 1);
	}
	
	final boolean canGetSubConditionExpression() {
		return canGetExpressionByInputLink(2);
	}
	
	final boolean subConditionIsTemplateExpression() {
		return isTemplateExpressionByInputLink(2);
	}
	
	final String toSubConditionExpression(ElementInputIcon currentElement, 
			XSLTCompiler generater, ElementOutputIcon element) 
			throws MappingException {
		return getExpressionByInputLink(generater, currentElement, element, 2);
	}
}
