/*
 * A help model that passes the new ID to the help set's DataSpiderHelpMap after either
 * setCurrentID overload runs, so later URL lookups can favour nearby IDs. The map is fetched once
 * at construction and is the same instance the help set returns as its combined map.
 */
package com.zenlatix.ds.studio.common.help;

import javax.help.DefaultHelpModel;
import javax.help.InvalidHelpSetContextException;
import javax.help.JHelpNavigator;
import javax.help.Map;

class DataSpiderHelpModel extends DefaultHelpModel {
	
	private final DataSpiderHelpMap helpMap;

	public DataSpiderHelpModel(DataSpiderHelpSet helpSet) {
		super(helpSet);
		this.helpMap = helpSet.getDataSpiderHelpMap();
	}

	@Override
	public void setCurrentID(Map.ID id, String url, JHelpNavigator navigator)
			throws InvalidHelpSetContextException {
		super.setCurrentID(id, url, navigator);
		helpMap.setCurrentID(id);
	}

	@Override
	public void setCurrentID(Map.ID id) throws InvalidHelpSetContextException {
		super.setCurrentID(id);
		helpMap.setCurrentID(id);
	}

}
