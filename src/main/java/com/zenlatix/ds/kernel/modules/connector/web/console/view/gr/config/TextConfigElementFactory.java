/*
 * Creates single-line text elements whose length comes from the Fillin constraint; the base class
 * then fills in the name, label, flags and value. One eagerly created instance is shared through
 * getInstance.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.Fillin;

public class TextConfigElementFactory extends WebConfigElementFactory {
	private static final TextConfigElementFactory self = new TextConfigElementFactory();
	
	private TextConfigElementFactory() {
	}
	
	public static TextConfigElementFactory getInstance() {
		return self;
	}
	
	@Override
	protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
		// The constraint must be a Fillin, otherwise this cast throws ClassCastException.
		Fillin fillin = (Fillin)configElement.getFieldConstraint();
		TextConfigElement textConfigElement = new TextConfigElement();
		textConfigElement.setLength(fillin.getLength());
		return textConfigElement;
	}

}
