/*
 * A help viewer whose model is a DataSpiderHelpModel over the given set, shown in the set's
 * default presentation, with its UI delegate taken from DataSpiderHelpUI.
 */
package com.zenlatix.ds.studio.common.help;

import javax.help.JHelp;

class DataSpiderHelp extends JHelp {
	
	public DataSpiderHelp(DataSpiderHelpSet helpSet) {
		super(new DataSpiderHelpModel(helpSet), null, helpSet.getDefaultPresentation());
	}
	
	@Override
		public void updateUI() {
			setUI(DataSpiderHelpUI.createUI(this));
		}
}
