package com.zenlatix.ds.xmlfw.compat;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;

/**
 * A filtering handler: passes every event to the current handler; subclasses override the events
 * they filter.
 */
public class BaseXmlHandler extends XmlHandlerDelegate {

	private final XmlHandler handler;

	/**
	 * @param handler the handler that receives the passed events
	 */
	public BaseXmlHandler(final XmlHandler handler) {
		super(handler);
		// Also kept here for getCurrentHandler. Events that are not overridden pass on through the
		// superclass.
		this.handler = handler;
	}

	/**
	 * Returns the handler that receives the passed events.
	 */
	protected XmlHandler getCurrentHandler() {
		return handler;
	}
}
