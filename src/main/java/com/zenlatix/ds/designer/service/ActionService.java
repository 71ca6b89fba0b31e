/*
 * Looks up Designer actions by string key and lets a caller put a delegate action in place for a
 * key. Listeners can be registered and removed.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.Service;

import javax.swing.Action;

/**
 * Action Manager for actions in Designer.
 */
public interface ActionService extends Service {

    /**
     * "selected" matches none of the ActionKeys values, so it cannot clash with an action key.
     */
    String KEY_SELECTED = "selected";

    void setToolActions(Action[] readOnlyActions);

    void setDelegateAction(String actionKey, Action action);

    void resetActionDelegates();

    Action getAction(String actionKey);

    void addActionServiceListener(ActionServiceListener listener);

    void removeActionServiceListener(ActionServiceListener listener);

}
