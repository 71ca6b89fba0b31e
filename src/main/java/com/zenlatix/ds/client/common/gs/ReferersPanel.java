package com.zenlatix.ds.client.common.gs;

import com.zenlatix.ds.client.common.Services;

import javax.swing.JPanel;

/**
 * A panel listing what refers to a global schema: an adapter (AdapterManager) of the schema for
 * the global schema properties page. Call {@link #completeInitialization(Services)} before
 * {@link #configureReferersAsynchronously(String)}.
 */
public abstract class ReferersPanel extends JPanel {

	/**
	 * The call order completeInitialization, then configureReferersAsynchronously, is not enforced
	 * here; subclasses and callers must keep it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gives the panel the services it needs (server, studio).
	 */
	public abstract void completeInitialization(Services services);

	/**
	 * Starts filling the panel with the referers of the named global schema; returns at once.
	 */
	public abstract void configureReferersAsynchronously(String globalSchemaName);
}
