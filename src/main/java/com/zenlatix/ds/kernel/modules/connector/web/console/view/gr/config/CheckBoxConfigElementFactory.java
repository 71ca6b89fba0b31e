/*
 * A single shared factory that produces a fresh CheckBoxConfigElement for each request.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;

public class CheckBoxConfigElementFactory extends WebConfigElementFactory {
	private static final CheckBoxConfigElementFactory self = new CheckBoxConfigElementFactory();
	private CheckBoxConfigElementFactory(){
		super();
	}
	public static CheckBoxConfigElementFactory getInstance(){ return self; }
	
	/**
	 * The ConfigElement argument is ignored; every call returns a new, unconfigured check box
	 * element whatever the input.
	 */
	protected WebConfigElement createWebConfigElement( ConfigElement element )
			throws Exception {
		return new CheckBoxConfigElement();
	}
}
