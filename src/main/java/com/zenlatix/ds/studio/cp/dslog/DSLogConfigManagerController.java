package com.zenlatix.ds.studio.cp.dslog;

import javax.swing.event.ChangeEvent;

/**
 * Is told by the log settings model whether its values are modified, back at their initial
 * values, or invalid.
 */
interface DSLogConfigManagerController {

	/**
	 * @param e {@link DSLogConfigModel#MODIFIED}, {@link DSLogConfigModel#EQUALS_INIT} or
	 *          {@link DSLogConfigModel#ERROR}
	 */
	void fireConfigsValueChanged(ChangeEvent e);
}
