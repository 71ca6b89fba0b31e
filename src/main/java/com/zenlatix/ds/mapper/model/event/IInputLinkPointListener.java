/*
 * Listener contract notified when a mapper icon's input link points change.
 */
package com.zenlatix.ds.mapper.model.event;

import java.util.EventListener;

public interface IInputLinkPointListener extends EventListener {
    public void inputLinkPointsChanged(InputLinkPointEvent event);
}
