/*
 * Text-field constraint for the optional hand-edited JDBC URL, labelled with the factory's URL key
 * and shortcut "l"; the factory enables it only in edit-URL mode.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class URLConstraint extends Fillin {
	private static final long serialVersionUID = 3649325527932551450L;

	public URLConstraint() {
		super.setLabel(OracleXAThinConnectionResourceFactory.KEY_URL);
		super.setShortcut("l"); //$NON-NLS-1$
		super.setRequired(false);
		super.setDescription("URL"); //$NON-NLS-1$
	}
}
