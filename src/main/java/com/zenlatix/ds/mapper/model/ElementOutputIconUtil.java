/*
 * Builds XML-format strings that describe an output element's mapping for the XML2XML optimizer.
 * The loop and loopless entry points both start from the element's content. That content is the
 * first input link's expression, then namespace declarations, attributes and child output
 * elements. They then add one collection block for each collection expression reachable from the
 * loop's input element or from the root's current node. Collections are found by following output
 * links through non-loop logic icons and down child elements, stopping at any child that feeds a
 * loop. Each collection's compile mode is VIRTUAL only while its expression is produced, then set
 * back to NORMAL.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ElementOutputIconUtil {

	/**
	 * Wraps the loop content in an element tag named by the output element's QName, opened by an
	 * empty loop tag whose info is simple(path), where path is the loop's input element relative
	 * to current. The content is built with the loop's input element as the new current node, so
	 * nested expressions resolve relative to the looped node.
	 */
	static String getSimpleLoopExpresionForXML2XMLOptimizer(
			LoopIcon loopIcon, ElementInputIcon current, ElementOutputIcon outputElement) {
		
		ElementInputIcon inputElement = loopIcon.getInputElement();
		StringBuffer r = new StringBuffer();
		r.append("<element name=\"" + outputElement.getQName() + "\">");
		
		{
			String path = inputElement.toSimplePath(current);
			r.append("<loop info=\"simple(" + path + ")\"/>");			
		}
		
		r.append(getLoopContentExpressionForXML2XMLOptimizer(loopIcon, loopIcon.getInputElement(), outputElement));
		
		r.append("</element>");
		
		return r.toString();
	}
	
	/**
	 * Returns the content of a loop element as an XML format string
	 * for the XML2XML optimizer.
	 */
	static String getLoopContentExpressionForXML2XMLOptimizer(
			LoopIcon loopIcon, ElementInputIcon newCurrent, ElementOutputIcon outputElement) {
		
		StringBuffer r = new StringBuffer();
		r.append(getContentExpressionForXML2XMLOptimizer(newCurrent, outputElement));
		
		// A grouping loop yields an empty array here, so only its content is emitted.
		CollectionExpressionType[] collectionExpressions = getLoopCollectionExpressions(loopIcon);
		for (CollectionExpressionType collection : collectionExpressions) {
			// Each collection expression found must also be an ExpressionIcon, or this cast throws
			// ClassCastException.
			ExpressionIcon expression = (ExpressionIcon) collection;
			if (expression.canGetExpressionForXML2XMLOptimizer(newCurrent, outputElement)) {
				// The mode is switched to VIRTUAL only around producing this expression and reset
				// to NORMAL right after; if the call throws, the mode stays VIRTUAL.
				collection.setCompileMode(CompileMode.VIRTUAL);
				r.append("<collection>");
				r.append(expression.getExpressionForXML2XMLOptimizer(newCurrent, outputElement));
				r.append("</collection>");
				collection.setCompileMode(CompileMode.NORMAL);
			}
		}
		
		return r.toString();
	}

	/**
	 * Returns the content of an element without a loop as an XML format string
	 * for the XML2XML optimizer.
	 */
	static String getLooplessContentExpressionForXML2XMLOptimizer(ElementInputIcon newCurrent, ElementOutputIcon outputElement) {

		StringBuffer r = new StringBuffer();
		r.append(getContentExpressionForXML2XMLOptimizer(newCurrent, outputElement));
		
		// Collections are gathered only when this output element is its data icon's root and a
		// current node exists; for any other element the result is the content alone.
		if (outputElement.getDataIcon().getRoot() == outputElement && newCurrent != null) {
			ElementInputIcon inputRoot = newCurrent;

			List<CollectionExpressionType> collections = new ArrayList<CollectionExpressionType>();
			
			collections.addAll(getSelfConnectedCollectionExpressions(inputRoot));
			collections.addAll(getChildConnectedCollectionExpressionsToNextLoop(inputRoot));
			
			for (CollectionExpressionType collection : collections) {
				ExpressionIcon expression = (ExpressionIcon) collection;
				if (expression.canGetExpressionForXML2XMLOptimizer(newCurrent, outputElement)) {
					collection.setCompileMode(CompileMode.VIRTUAL);
					r.append("<collection>");
					r.append(expression.getExpressionForXML2XMLOptimizer(newCurrent, outputElement));
					r.append("</collection>");
					collection.setCompileMode(CompileMode.NORMAL);
				}
			}			
		}
		
		return r.toString();
	}
	
	/**
	 * Appends parts in a fixed order, skipping any part whose can-check is false, so an element
	 * with nothing expressible yields an empty string. Each child output element is asked with
	 * itself as the output element.
	 */
	private static String getContentExpressionForXML2XMLOptimizer(ElementInputIcon newCurrent, ElementOutputIcon outputElement) {

		StringBuffer r = new StringBuffer();
		
		// Only slot 0 counts; the length check keeps an element with no input slots from throwing.
		boolean hasLink = outputElement.getInputLinks().length >= 1 && outputElement
				.getInputLinks()[0] != null;
		if (hasLink) {
			Link inputLink = outputElement.getInputLinks()[0];
			IMapperIcon inputIcon = inputLink.getSource();
			if (inputIcon.canGetExpressionForXML2XMLOptimizer(newCurrent, outputElement)) {
				r.append(inputIcon.getExpressionForXML2XMLOptimizer(newCurrent, outputElement));
			}
		}

		NamespaceDeclarationIcon[] namespaceDeclarations = outputElement.getNamespaceDeclarations();
		for (NamespaceDeclarationIcon namespaceDeclaration : namespaceDeclarations) {
			if (namespaceDeclaration.canGetExpressionForXML2XMLOptimizer(newCurrent, outputElement)) {
				r.append(namespaceDeclaration.getExpressionForXML2XMLOptimizer(newCurrent, outputElement));
			}
		}
		
		AttributeIcon[] attrs = outputElement.getAttributes();
		for (AttributeIcon attr : attrs) {
			if (attr.canGetExpressionForXML2XMLOptimizer(newCurrent, outputElement)) {
				r.append(attr.getExpressionForXML2XMLOptimizer(newCurrent, outputElement));
			}
		}

		ElementIcon[] elements = outputElement.getElements();
		for (int i = 0; i < elements.length; i++) {
			ElementOutputIcon element = (ElementOutputIcon) elements[i];
			if (element.canGetExpressionForXML2XMLOptimizer(newCurrent, element)) {
				r.append(element.getExpressionForXML2XMLOptimizer(newCurrent, element));
			}
		}		

		return r.toString();
	}

	private static CollectionExpressionType[] getLoopCollectionExpressions(
			LoopIcon loopIcon) {
		
		if (loopIcon instanceof GroupingLoopIcon) {
			return new CollectionExpressionType[0];
		}
		
		List<CollectionExpressionType> collections = new ArrayList<CollectionExpressionType>();

		ElementInputIcon inputElement = loopIcon.getInputElement();
		collections.addAll(getSelfConnectedCollectionExpressions(inputElement));
		collections.addAll(getChildConnectedCollectionExpressionsToNextLoop(inputElement));
		return collections.toArray(new CollectionExpressionType[0]);
	}

	/**
	 * Walks child elements depth-first, dropping a child element and its whole subtree when it
	 * links into a loop, since that subtree belongs to the next loop. Attribute children add only
	 * their own connected collections. Results are not de-duplicated, so a collection reached
	 * along two paths appears twice.
	 */
	private static Collection<CollectionExpressionType> getChildConnectedCollectionExpressionsToNextLoop(
			ElementInputIcon inputElement) {
		
		List<CollectionExpressionType> collections = new ArrayList<CollectionExpressionType>();

		for (ClientModel child : inputElement.getChildren()) {
			if (child instanceof ElementInputIcon) {
				ElementInputIcon childElement = (ElementInputIcon) child;
				if (!hasOutputLoopLink(childElement)) {
					collections.addAll(getSelfConnectedCollectionExpressions(childElement));
					collections.addAll(getChildConnectedCollectionExpressionsToNextLoop(childElement));
				}
			} else if (child instanceof AttributeInputIcon) {
				collections.addAll(getSelfConnectedCollectionExpressions((IMapperIcon) child));
			}
		}
		return collections;
	}

	/**
	 * A collection target is taken as is, and a non-loop logic target is followed through its own
	 * output links. Loops and other targets end the path. For example, icon to logic L to
	 * collection C adds C.
	 */
	private static Collection<CollectionExpressionType> getSelfConnectedCollectionExpressions(
			IMapperIcon icon) {
		
		List<CollectionExpressionType> collections = new ArrayList<CollectionExpressionType>();

		for (Link link : icon.getOutputLinks()) {
			IMapperIcon target = link.getTarget();
			if (target instanceof CollectionExpressionType) {
				collections.add((CollectionExpressionType) target);
			} else if (target instanceof LogicIcon) {
				if (!(target instanceof LoopIcon)) {
					collections.addAll(getSelfConnectedCollectionExpressions(target));
				}
			}
		}
		return collections;
	}

	private static boolean hasOutputLoopLink(IMapperIcon icon) {
		for (Link link : icon.getOutputLinks()) {
			if (link.getTarget() instanceof LoopIcon) {
				return true;
			}
		}
		return false;
	}	
	
}
