/*
 * Opens a given editor and hands back an Editor. It also repaints all editors at once.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.designer.gui.editor.Editor;

public interface DesignerService extends Service {

    Editor openEditor(Editor editor);

    void repaintAllEditor();

}
