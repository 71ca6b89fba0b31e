/*
 * Opens a DataSpiderDirectoryChooser as a dialog-style internal frame through the studio launch
 * framework. The chooser must be passed as the launcher's user object.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class DataSpiderDirectoryChooserLauncher extends AbstractLauncher {

    public DataSpiderDirectoryChooserLauncher(StudioManager studioManager,
            LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("dir.chooser.title"), studioManager, launchManager, context);
    }

    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        // ユーザオブジェクトを取得
        DataSpiderDirectoryChooser chooser = (DataSpiderDirectoryChooser) getUserObject();
        // ダイアログフレームを生成
        DataSpiderInternalFrame frame = chooser.createDialogInternalFrame(getLaunchManager()
                .getCurrentInternalFrame());
        setWindowLocationType(1);
        setDialog(true);
        return frame;
    }
}
