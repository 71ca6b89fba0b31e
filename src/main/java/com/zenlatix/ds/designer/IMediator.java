/*
 * Exposes a mode, a services registry and per-viewer showing state.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.Services;

public interface IMediator {
    public int getMode();

    public Services getServices();

    public void setViewerState(String viewerID, boolean isShowing);
}
