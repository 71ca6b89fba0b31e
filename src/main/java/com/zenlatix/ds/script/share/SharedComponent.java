package com.zenlatix.ds.script.share;

import java.io.Serializable;

/**
 * Base of the components a project shares between its scripts (e.g. resource configurations).
 */
public abstract class SharedComponent implements Serializable {

	/**
	 * Fixed serial UID for the serializable base of all shared components.
	 */
	private static final long serialVersionUID = -7426377811808069853L;
}
