package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;

/**
 * The base class of merge mapping icon.
 * 
 */
public class MergeIcon extends LoopIcon {
	/**
	 * Create the handler type array.
	 * @param numOfKeyData The number of key data.
	 * @param isBasedOnFirstHandler the is based on first hander flag.
	 * @return the handler type array.
	 */
	public static HandlerType[] createHandlerTypes(int numOfKeyData, boolean isBasedOnFirstHandler) {
		// Links come in pairs per key data: the even slot is the loop link and the odd slot is the
		// key link. With 2 key data and first-based set, the result is [LOOP_BASE, KEY, LOOP,
		// KEY].
		HandlerType[] handlerTypes = new HandlerType[numOfKeyData * 2];
		for(int i=0; i<numOfKeyData; i++) {
			if(i == 0 && isBasedOnFirstHandler) {
				handlerTypes[i*2] = HandlerType.LOOP_BASE;
			}
			else {
				handlerTypes[i*2] = HandlerType.LOOP;
			}
			handlerTypes[i*2+1] = HandlerType.KEY;
		}
		return handlerTypes;
	}
	/**
	 * Constructor.
	 */
	MergeIcon() {
		// It starts with no handlers. The link slots are sized later, for example by
		// MergeDataIcon.initRoot.
		super(new HandlerType[0]);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean canGetExpression() {
		// merge icon necessitates all data links
		Link[] links = getInputLinks();
		// Every slot must be linked and every source must yield an expression. One empty or
		// unresolvable slot blocks the whole icon.
		for (Link link : links) {
			if (link == null || !link.getSource().canGetExpression()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Get the key value's array.
	 * @return key value array.
	 */
	public String[] getKeys() {
		// One key per loop/key pair, so 6 input links give 3 keys.
		String[] r = new String[getInputLinks().length /2];
		for(int i=0; i<r.length; i++) {
			r[i] = getKey(i);
		}
		return r;
	}
	/**
	 * Get the key value in merge data.
	 * @param index key data index.
	 * @return key value.
	 */
	public String getKey(int index) {
		// get left side of rule key (loop element/attribute)
		Link link = getInputLinks()[index*2];
		if (link == null) {
			return "";
		}
		IMapperIcon source = link.getSource();
		if (!(source instanceof ElementInputIcon)) {
			return "";
		}
		ElementInputIcon current = (ElementInputIcon)source;
		// get right side of rule key (both element and attribute)
		link = getInputLinks()[index*2+1];
		if (link == null) {
			return "";
		}
		source = link.getSource();
		// handle element case first
		if (source instanceof ElementInputIcon) {
			ElementInputIcon element = (ElementInputIcon)source;
			// An element with an empty predicate is addressed by its text relative to the loop
			// element. It is just "text()" when the key element is the loop element itself.
			if ("".equals(element.getPredicate())) {
				// virtual element icon
				if (element == current) {
					return "text()";
				}
				return element.toExpression(current) + "/text()";
			}
		}
		// handle attribute case
		else if (source instanceof AttributeInputIcon){	
			AttributeInputIcon attribute = (AttributeInputIcon)source;
			// An attribute is expressed relative to the loop element only if it belongs to that
			// element. Otherwise it falls through to the generic merge expression.
			for (AttributeIcon each : current.getAttributes()) {
				if (attribute == each) { 
					return attribute.toExpression(current);
				}
			}
		}
		// get expression of generic case (right side of rule key)
		return source.getExpressionForMerge(current);
	}

	/**
	 * {@inheritDoc}
	 */
	public Status canSetInputLink(IMapperIcon fromIcon, int targetIndex) {
		// The slot parity decides the check: even slots are loop links and odd slots are key
		// links.
		if (isLoopLink(targetIndex)) {
			// even index means loop link
			return checkLoopLink(fromIcon, targetIndex);
		}
		return checkKeyLink(fromIcon, targetIndex);
	}
	/**
	 * Check is based on first handler.
	 * @return is based on first handler.
	 */
	public boolean isBasedOnFirstHandler() {
		return false;
	}

	private Status checkKeyLink(IMapperIcon fromIcon, int targetIndex) {
		// A key link is valid only if every XML source reachable from it belongs to the data at
		// this pair's index. The message number is 1-based, so slot 3 reports data 2.
		if (!hasOnlyLinksFromValidData(fromIcon, targetIndex/2)) {
			int dataIndex = targetIndex / 2 + 1;
			return new Status(Status.ERROR, 
					Messages.getString("MergeIcon.KeyLink.Error", //$NON-NLS-1$
							new Object[] {dataIndex} ));
		}
		return Status.STATUS_OK;
	}

	/*
	 * check if all links of fromIcon come from data index == validDataIndex
	 */
	private boolean hasOnlyLinksFromValidData(IMapperIcon fromIcon, int validDataIndex) {
		// This recurses through logic icons' inputs. A non-XML, non-logic source rejects the link.
		if (fromIcon instanceof LogicIcon) {
			LogicIcon logicIcon = (LogicIcon)fromIcon;
			for (Link link : logicIcon.getInputLinks()) {
				if (link != null && !hasOnlyLinksFromValidData(link.getSource(), validDataIndex)) {
					return false;
				}
			}
			return true;
		}
		if (fromIcon instanceof IXMLIcon) {
			return getDataIndex((IXMLIcon)fromIcon) == validDataIndex;
		}
		return false;
	}

	private Status checkLoopLink(IMapperIcon fromIcon, int targetIndex) {
		// A loop link must come from a non-root element input of the data at this pair's position,
		// matched by index within its category.
		if (!(fromIcon instanceof ElementInputIcon)) {
			return new Status(Status.ERROR, Messages.getString("MergeIcon.LoopLink.Error"));
		}
		ElementInputIcon element = (ElementInputIcon)fromIcon;
		if (element.isRoot()) {
			return new Status(Status.ERROR, Messages.getString(
				"MergeIcon.LoopLink.Error2")); //$NON-NLS-1$
		}
		if (getDataIndex(element) != targetIndex/2) {
			int dataIndex = targetIndex / 2 + 1;
			return new Status(Status.ERROR, 
					Messages.getString("MergeIcon.LoopLink.Error3", //$NON-NLS-1$
							new Object[] {dataIndex} ));
		}
		return Status.STATUS_OK;
	}

	private int getDataIndex(IXMLIcon xml) {
		// The data index is the data icon's position inside its parent category.
		DataIcon dataIcon = xml.getDataIcon();
		CategoryIcon categoryIcon = dataIcon.getParent();
		return categoryIcon.indexOf(dataIcon);
	}

	private boolean isLoopLink(int targetIndex) {
		return targetIndex % 2 == 0;
	}
}
