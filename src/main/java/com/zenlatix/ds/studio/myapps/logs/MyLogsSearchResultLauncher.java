/*
 * Opens a log search result window under the My Logs title and icons. The window is a
 * MyLogsSearchResult built from the SearchResultInfo that the caller stored as this launcher's
 * user object.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class MyLogsSearchResultLauncher extends AbstractLauncher {

	public MyLogsSearchResultLauncher(
		StudioManager studioManager, LaunchManager launchManager,
		StudioContext context)
	{
		super(Messages.getString("mylogs.title"), studioManager,
			launchManager, context);
		setIcon(IconManager.getImage("mylogs.icon"));
		setSmallIcon(IconManager.getImage("mylogs.icon.small"));
	}

	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		// Whoever starts this launcher must first set a SearchResultInfo as the user object; any
		// other type throws ClassCastException here.
		final SearchResultInfo resultInfo = (SearchResultInfo)getUserObject();
		return new MyLogsSearchResult(getStudioManager(), getLaunchManager(),
			resultInfo);
	}

}
