/*
 * Base class for the element factories: create lets the subclass build the concrete element, then
 * copies the shared fields from the source configuration element onto it. Because the copy runs
 * after construction, a subclass need not set the name, label, shortcut, description or the four
 * flags, and any values it gave them are overwritten.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;

public abstract class WebConfigElementFactory {
	
	public WebConfigElement create(ConfigElement configElement) throws Exception {
		WebConfigElement webConfigElement = createWebConfigElement(configElement);
		setValues(webConfigElement, configElement);
		return webConfigElement;
	}
	
	protected abstract WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception;
	
	/**
	 * The name comes from the element's key and the rest from its field constraint. The value is
	 * copied only when the source is a PropertyConfigElement, so other sources keep whatever value
	 * the new element starts with.
	 */
	private void setValues(WebConfigElement webConfigElement, ConfigElement configElement) throws Exception {
		FieldConstraint fieldConstraint = configElement.getFieldConstraint();
		
		webConfigElement.setName(configElement.getKey());
		webConfigElement.setLabel(fieldConstraint.getLabel());
		webConfigElement.setShortcut(fieldConstraint.getShortcut());
		webConfigElement.setDescription(fieldConstraint.getDescription());
		webConfigElement.setRequired(fieldConstraint.isRequired());
		webConfigElement.setEnabled(fieldConstraint.isEnabled());
		webConfigElement.setVisible(fieldConstraint.isVisible());
		webConfigElement.setEditable(fieldConstraint.isEditable());
		
		if  (configElement instanceof PropertyConfigElement) {
			webConfigElement.setValue(((PropertyConfigElement)configElement).getValue());
		}
	}
}
