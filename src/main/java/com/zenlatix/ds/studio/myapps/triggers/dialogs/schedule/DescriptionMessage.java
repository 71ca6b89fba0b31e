package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

/**
 * A schedule page that describes its schedule in words, for the description pane of the
 * schedule wizard.
 */
public interface DescriptionMessage {

	/**
	 * @return the schedule as set on the page, in words
	 */
	String getDescriptionMessage();
}
