package com.zenlatix.ds.designer.model.event;

/**
 * This event is thrown after reconnecting to the server.
 */
public class ReconnectedToServerEvent extends DesignerEvent {

    /**
     * The source is not typed, so listeners must cast it themselves.
     */
    public ReconnectedToServerEvent(Object source) {
        super(source);
    }

}
