/*
 * A single shared factory that turns a ConfigElement with an action constraint into an
 * ActionConfigElement carrying the constraint's button type.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

public class ActionConfigElementFactory extends WebConfigElementFactory {
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static final ActionConfigElementFactory self = new ActionConfigElementFactory();
	
	private ActionConfigElementFactory(){
		super();
	}
	
	public static ActionConfigElementFactory getInstance(){ return self; }

	protected WebConfigElement createWebConfigElement( ConfigElement element )
			throws Exception {
		
		// The cast throws ClassCastException if the element's constraint is not an
		// ActionConstraint.
		ActionConstraint constraint = (ActionConstraint) element.getFieldConstraint();
		
		ActionConfigElement action = new ActionConfigElement();
		action.setButtonType( constraint.getButtonType() );
		return action;
	}
}
