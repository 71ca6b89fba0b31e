/*
 * Event whose source is a LogicIcon; the constructor accepts only LogicIcon, so getLogicIcon's
 * cast back holds.
 */
package com.zenlatix.ds.mapper.model.event;

import com.zenlatix.ds.mapper.model.LogicIcon;

import java.util.EventObject;

public final class LogicIconEvent extends EventObject {

    public LogicIconEvent(LogicIcon source) {
        super(source);
    }
    
    public final LogicIcon getLogicIcon() {
        return (LogicIcon)super.getSource();
    }
}
