/*
 * Task panel for My Logs that supplies a description for each file and its own task pane.
 * getFileDescription picks its text by name: the root directory, the new-condition placeholder
 * row, or otherwise an ordinary saved condition. The inner pane treats a selection holding only
 * the placeholder row as general, so condition tasks are offered only for real conditions.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsManager;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;

class MyLogsTaskPanel extends MyAppsTaskPanel {

	MyLogsTaskPanel(StudioContext context, MyAppsManager manager)
		throws Exception
	{
		super(context, manager);
	}

	protected MyAppsCollapsiblePane createMyAppsTaskPane() throws Exception {
		return new MyLogsTaskPane();
	}

	protected String getFileDescription(MyAppsFile file) {
		// Assumes the panel is only given MyLogsFile instances.
		final MyLogsFile myLogsFile = (MyLogsFile)file;
		final String name = myLogsFile.getName();
		if (name.equals(MyLogs.ROOT_DIR.getName())) {
			return Messages.getString("file.description.system");
		} else if (name.equals(MyLogs.ROW_NEW_CONDITION)) {
			return Messages.getString("file.description.new.condition");
		} else {
			return Messages.getString("file.description.condition");
		}
	}

	private class MyLogsTaskPane extends MyAppsTaskPane {

		private MyLogsTaskPane() {
		}

		protected void changeToSelected(StudioFile[] files) throws Exception {
			// Only a single-file selection that is the placeholder is redirected; a multi-file
			// selection that includes it still goes to the superclass.
			if (files.length == 1
				&& files[0].getName().equals(MyLogs.ROW_NEW_CONDITION))
			{
				changeToGeneral(files);
			} else {
				super.changeToSelected(files);
			}
		}
	}
	
}
