/*
 * Registers the text editor with the studio, titled with the product abbreviation and given large
 * and small icons. createInternalFrame takes the path from the user object and gets the file size
 * through the FileManager proxy. It opens an editable editor for files within the read limit.
 * Larger files need Yes in the confirmation dialog and then open read-only.
 */
package com.zenlatix.ds.studio.fo.editor;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

public class TextEditorLauncher extends AbstractLauncher {

    public TextEditorLauncher(
        final StudioManager studioManager,
        final LaunchManager launchManager,
        final StudioContext context
    ) {
        super(Messages.getString("title.texteditor", LocalSystem.getProductionAbbreviation()),
            studioManager, launchManager, context);
        setIcon(IconManager.getImage("icon.texteditor"));
        setSmallIcon(IconManager.getImage("icon.texteditor.small"));
    }

    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        final StudioContext studioContext = getStudioContext();
        final FileManager fileManager = studioContext.getShell().getProxy(FileManager.class);
        final Object userObject = getUserObject();
        final String path = (null != userObject ? (String) userObject : null);

        boolean editable = true;
        final long fileSize = fileManager.getFileFor(path).getSize();
        final long maxSize = DataSpiderTextEditor.getReadMaxSize();
        // The test is strictly greater, so a file exactly at the limit opens editable without
        // asking. For example, 2,000,000 against a 1,000,000 limit shows the dialog.
        if (fileSize > maxSize) {
            final OpenOversizedFileConfDialog dialog = new OpenOversizedFileConfDialog(fileSize, maxSize);
            final Object ret = dialog.showDialog();
            // Any answer other than the YES instance, including NO or null, returns null instead
            // of an editor.
            if (ret != OpenOversizedFileConfDialog.YES) {
                return null;
            }
            editable = false;
        }

        return new DataSpiderTextEditor(getStudioManager(), fileManager, path, editable);
    }
}
