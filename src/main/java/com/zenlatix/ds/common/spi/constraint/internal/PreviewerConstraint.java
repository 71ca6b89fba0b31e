package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Abstract base for previewer action constraints; it adds nothing beyond a serial version id.
 */
public abstract class PreviewerConstraint extends ActionConstraint {
	private static final long serialVersionUID = 4157086103342599074L;
}
