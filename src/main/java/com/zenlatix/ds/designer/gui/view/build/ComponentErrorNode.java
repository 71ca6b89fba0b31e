/*
 * Leaf node for one component build error. It shows the error's message as its name and ignores
 * renames.
 */
package com.zenlatix.ds.designer.gui.view.build;

import com.zenlatix.ds.designer.model.event.BuildingEvent;

public class ComponentErrorNode extends BuildTreeNode {

    private final BuildingEvent.BuildError error;

    ComponentErrorNode(BuildingEvent.BuildError error) {
        this.error = error;
    }

    public void setName(String name) {

    }

    @Override
    public String getName() {
        // A null error gives a null name rather than a NullPointerException.
        if (error == null) {
            return null;
        }
        return error.getMessage();
    }

}
