/*
 * Listener contract for a logic icon's moves to front or back, showing, hiding and moving, each
 * receiving a LogicIconEvent.
 */
package com.zenlatix.ds.mapper.model.event;

import java.util.EventListener;

public interface ILogicIconListener extends EventListener {
    public void movedToFront(LogicIconEvent event);
    public void movedToBack(LogicIconEvent event);
    public void shown(LogicIconEvent event);
    public void hidden(LogicIconEvent event);
    public void moved(LogicIconEvent event);
}
