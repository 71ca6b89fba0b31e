/*
 * Supplies the task panel's description text for a service file: the root directory gets the
 * system description, and every other file gets the service description.
 */
package com.zenlatix.ds.studio.myapps.services;

import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsManager;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;

class MyServicesTaskPanel extends MyAppsTaskPanel {

	MyServicesTaskPanel(StudioContext context, MyAppsManager manager) throws Exception {
		super(context, manager);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zenlatix.ds.studio.myapps.MyAppsTaskPanel#getFileDescription(com.zenlatix.ds.studio.myapps.MyAppsFile)
	 */
	protected String getFileDescription(MyAppsFile file) {
		// The cast assumes the panel only ever passes MyServicesFile instances, and any other type
		// throws ClassCastException.
		MyServicesFile myServicesFile = (MyServicesFile) file;
		String name = myServicesFile.getName();
		// The match is made by name only, so any file whose name equals the root directory's name
		// is described as system.
		if (name.equals(MyServices.ROOT_DIR.getName())) {
			return Messages.getString("file.description.system");
		}
		return Messages.getString("file.description.service");
	}
}
