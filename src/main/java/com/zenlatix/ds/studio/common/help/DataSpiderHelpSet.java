/*
 * A help set whose combined map is a single DataSpiderHelpMap, created lazily around the standard
 * combined map and reused afterwards, so JavaHelp and DataSpiderHelpModel share the same
 * current-ID state.
 */
package com.zenlatix.ds.studio.common.help;

import java.net.URL;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.Map;

class DataSpiderHelpSet extends HelpSet {

	private DataSpiderHelpMap combinedMap;

	DataSpiderHelpSet(URL url) throws HelpSetException {
		super(null, url);
	}

	@Override
	public Map getCombinedMap() {
		return getDataSpiderHelpMap();
	}

	DataSpiderHelpMap getDataSpiderHelpMap() {
		if (combinedMap == null) {
			combinedMap = new DataSpiderHelpMap(super.getCombinedMap());
		}
		return combinedMap;
	}

}
