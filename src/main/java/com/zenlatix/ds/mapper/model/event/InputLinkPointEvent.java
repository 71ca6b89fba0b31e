/*
 * Event whose source is the mapper icon with changed input link points; getMapperIcon casts the
 * source back to IMapperIcon.
 */
package com.zenlatix.ds.mapper.model.event;

import com.zenlatix.ds.mapper.model.IMapperIcon;

import java.util.EventObject;

public final class InputLinkPointEvent extends EventObject {

    public InputLinkPointEvent(IMapperIcon source) {
        super(source);
    }
    
    public final IMapperIcon getMapperIcon() {
        return (IMapperIcon)this.getSource();
    }
}
