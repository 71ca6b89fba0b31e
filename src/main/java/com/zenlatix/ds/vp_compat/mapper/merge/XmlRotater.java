/*
 * Routes SAX events through a tree of XmlRotaterElementHandler nodes, keeping a stack of handlers
 * for the open elements. Each start tag looks up a child of the top handler by name, or by
 * positional name, and pushes it. Text and CDATA events go only to the top handler, and each end
 * tag pops a handler and calls its endElement.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlRotater extends XmlHandlerAdapter {
	private XmlRotaterElementHandler[] handlerStack;
	private Map<String, Integer>[] handlerIndexStack;
	private int handlerStackPointer;

	public XmlRotater(XmlRotaterElementHandler rootHandler) {
		// A nameless base sits under the root handler, so the document's root element is looked up
		// as a child like any other.
		XmlRotaterElementHandler base = new XmlRotaterElementHandler(null);
		base.addChildren(rootHandler);

		initHandlerStack(base);
		pushHandler(base);
	}

	private void initHandlerStack(XmlRotaterElementHandler baseHandler) {
		int stageCount = countStage(baseHandler);
		this.handlerStack = new XmlRotaterElementHandler[stageCount];
		this.handlerIndexStack = new Map[stageCount];
		this.handlerStackPointer = -1;
	}

	/**
	 * Returns the depth of the handler tree including this node; base, root and one child give 3.
	 * The stack starts at that size.
	 */
	private int countStage(XmlRotaterElementHandler parentHandler) {
		int maxStageCount = 0;
		XmlRotaterElementHandler[] children = parentHandler.getAllChildren();
		for(int i=0, len=children.length; i<len; i++) {
			int stageCount = countStage(children[i]);
			if(maxStageCount < stageCount) {
				maxStageCount = stageCount;
			}
		}

		return 1 + maxStageCount;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		XmlRotaterElementHandler handler = peekHandler().getChild(qName);
		// If there is no plain match, it tries a positional name such as "item[2]". The counter
		// counts the unmatched siblings with this name under the current parent.
		if(handler == null) {
			int position = handlerIndexStack[handlerStackPointer].merge(qName, 1, Integer::sum);
			handler = peekHandler().getChild(
					qName + "[" + position + "]"
					);
		}

		// An unmatched element gets a bare handler with no children, so its descendants are
		// unmatched too. Its startElement is not called, but it is pushed so the later pop stays
		// balanced.
		if(handler != null) {
	    	handler.startElement(namespaceURI, localName, qName, atts);
	    	pushHandler(handler);
		} else {
	    	pushHandler(new XmlRotaterElementHandler(localName));
		}
	}

	public void startCDATA() throws SAXException {
		peekHandler().startCDATA();
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		peekHandler().characters(ch, start, length);
	}

	public void endCDATA() throws SAXException {
		peekHandler().endCDATA();
    }

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		popHandler().endElement(namespaceURI, localName, qName);
    }

	private void pushHandler(XmlRotaterElementHandler handler) {
		this.handlerStack[++this.handlerStackPointer] = handler;
		this.handlerIndexStack[this.handlerStackPointer] = new HashMap<>();

		// Both stacks double once the last slot is filled, so documents deeper than the handler
		// tree still fit.
		if(this.handlerStack.length == this.handlerStackPointer + 1) {
			XmlRotaterElementHandler[] newHandlerStack = new XmlRotaterElementHandler[this.handlerStack.length * 2];
			System.arraycopy(this.handlerStack, 0, newHandlerStack, 0, this.handlerStack.length);
			this.handlerStack = newHandlerStack;

			Map<String, Integer>[] newHandlerIndexStack = new Map[this.handlerIndexStack.length * 2];
			System.arraycopy(this.handlerIndexStack, 0, newHandlerIndexStack, 0, this.handlerIndexStack.length);
			this.handlerIndexStack = newHandlerIndexStack;
		}
	}

	private XmlRotaterElementHandler peekHandler() {
		return this.handlerStack[this.handlerStackPointer];
	}

	private XmlRotaterElementHandler popHandler() {
		// Drops the sibling counters for this level, so the next parent's children count from 1.
		this.handlerIndexStack[this.handlerStackPointer] = null;
		return this.handlerStack[this.handlerStackPointer--];
	}
}
