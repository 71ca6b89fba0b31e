package com.zenlatix.ds.designer.service;

import java.util.EventListener;

import javax.swing.Action;

/**
 * Listener for {@link ActionService}: told when the actions of the Tool menu are replaced.
 */
public interface ActionServiceListener extends EventListener {

    /**
     * Called with the new tool actions given to {@link ActionService#setToolActions(Action[])}
     * (null or empty when there are none).
     */
    void toolActionsUpdated(Action[] toolActions);
}
