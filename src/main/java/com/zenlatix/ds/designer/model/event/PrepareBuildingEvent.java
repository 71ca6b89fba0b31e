/*
 * Event whose source is the script passed at construction, with no other state.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ScriptModel;

public class PrepareBuildingEvent extends DesignerEvent {

    public PrepareBuildingEvent(ScriptModel script) {
        super(script);
    }

}
