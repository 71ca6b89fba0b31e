package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.designer.model.ProjectModel;

/**
 * A script of the project was renamed; the names are the scripts' full paths in the project.
 */
public class ScriptNameChangedEvent extends DesignerEvent {

    private final String oldName;

    /**
     * Either name may be null; the constructor does not check them.
     */
    private final String newName;

    public ScriptNameChangedEvent(ProjectModel source, String oldName, String newName) {
        super(source);
        this.oldName = oldName;
        this.newName = newName;
    }

    /**
     * The cast relies on the constructor, which accepts only a ProjectModel as the event source.
     */
    public ProjectModel getSourceProjectModel() {
        return (ProjectModel) getSource();
    }

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }
}
