/*
 * Sets the content provider for the palette, and flushes it on request.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;

public interface PaletteService extends Service {

    void flush();

    void setPaletteContent(PaletteContentProvider content);
}
