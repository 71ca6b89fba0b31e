/*
 * Builds information elements whose title and message come from the field's InformationConstraint,
 * with one eagerly created instance reached through getInstance.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;

public class InformationConfigElementFactory extends WebConfigElementFactory {
	
	private static final InformationConfigElementFactory self = new InformationConfigElementFactory();
	
	private InformationConfigElementFactory() {
	}
	
	public static InformationConfigElementFactory getInstance() {
		return self;
	}

	@Override
	protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
		// The constraint must be an InformationConstraint; any other type throws
		// ClassCastException here, before an element is built.
		InformationConstraint informationConstraint = (InformationConstraint)(Object)configElement.getFieldConstraint();
		InformationConfigElement informationConfigElement = new InformationConfigElement(
			informationConstraint.getTitle(), informationConstraint.getMessage()
		);
		return informationConfigElement;
	}

}
