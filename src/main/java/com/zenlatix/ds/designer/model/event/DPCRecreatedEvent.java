/*
 * Event whose source is a project, returned by getProjectModel through a cast that the
 * constructor's parameter type guarantees.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ProjectModel;

public class DPCRecreatedEvent extends DesignerEvent {

    public DPCRecreatedEvent(ProjectModel project) {
        super(project);
    }

    public ProjectModel getProjectModel() {
        return (ProjectModel) getSource();
    }

}
