/*
 * Event whose source is the script passed at construction, with no other state.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;

public class BeforeBuildingEvent extends DesignerEvent {

    public BeforeBuildingEvent(ScriptModel script) {
        super(script);
    }

}
