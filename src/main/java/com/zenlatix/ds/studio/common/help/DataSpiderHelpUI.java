package com.zenlatix.ds.studio.common.help;

import javax.help.JHelp;
import javax.help.plaf.basic.BasicHelpUI;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The look of the Studio's help viewer ({@link DataSpiderHelp}): JavaHelp's basic viewer, its
 * tool bar taken from the help set's presentation.
 */
class DataSpiderHelpUI extends BasicHelpUI {

	private static final long serialVersionUID = 1L;

	DataSpiderHelpUI(JHelp help) {
		super(help);
	}

	/**
	 * @param c the {@link JHelp}
	 * @return a new UI for it
	 */
	public static ComponentUI createUI(JComponent c) {
		// Swing calls this static method reflectively; any component other than a JHelp fails the
		// cast.
		return new DataSpiderHelpUI((JHelp) c);
	}
}
