package com.zenlatix.ds.studio;

import java.util.EventListener;

/**
 * Is told of changes of a {@link DesktopIconModel}.
 */
interface DesktopIconModelListener extends EventListener {

    /**
     * @param event names the model whose icon changed
     */
    void iconUpdated(DesktopIconModelEvent event);

    /**
     * @param event names the model whose text changed
     */
    void textUpdated(DesktopIconModelEvent event);
}
