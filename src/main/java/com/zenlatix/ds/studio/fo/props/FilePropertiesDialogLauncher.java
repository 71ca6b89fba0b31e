/*
 * Builds the file property dialog for the launcher framework: createInternalFrame casts the user
 * object to a DSFile, gets FileManager and UserManager proxies from the shell, and returns the
 * internal frame of a FilePropertiesDialog built from them.
 */
package com.zenlatix.ds.studio.fo.props;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * Opens the property dialog of the file or directory given as the user object (a DSFile) over the
 * current internal frame; without a file nothing opens.
 */
public class FilePropertiesDialogLauncher extends AbstractLauncher {

	public FilePropertiesDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("dialog.title.file"), studioManager, launchManager, context);
	}

	@Override
	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		// A user object of any other type throws ClassCastException, which leaves the method
		// through its throws clause.
		DSFile file = (DSFile) getUserObject();
		if (file == null) {
			return null;
		}
		StudioContext context = getStudioContext();
		// The managers are looked up on each launch, so each dialog gets the shell's current
		// proxies.
		FileManager fileManager = context.getShell().getProxy(FileManager.class);
		UserManager userManager = context.getShell().getProxy(UserManager.class);
		FilePropertiesDialog dialog = new FilePropertiesDialog(getLaunchManager().getCurrentInternalFrame(), context,
				file, fileManager, userManager);

		setWindowLocationType(1);
		setDialog(true);
		return dialog.createDialogInternalFrame();
	}
}
