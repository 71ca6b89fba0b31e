/*
 * Chooses an editor component for one property field. Fields whose constraint is a
 * ResourceConstraint get a GlobalResourceFieldEditor bound to the project held here, which is then
 * set up through ConfigElementEditorFactory.configureEditor. Every other field is built directly
 * by ConfigElementEditorFactory.createEditor. The project and services passed to the constructor
 * are shared by every editor this factory creates.
 */
package com.zenlatix.ds.designer.gui.field;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.ConfigElementEditorFactory;

import javax.swing.JComponent;

public class ComplexConfigElementEditorFactory {
    private final ProjectModel project;
    private final Services services;

    /**
     * Both arguments are checked before any field is assigned, so a factory with a null project or
     * services is never built.
     */
    public ComplexConfigElementEditorFactory(ProjectModel project, Services services){
        Assert.notNull(project, "ProjectModel");
        Assert.notNull(services, "Services");
        this.project = project;
        this.services = services;
    }
    
    public JComponent createEditorComponent(PropertyValueHolder field, boolean setInitialValue) throws Exception {
        JComponent comp = null;
        // The test uses the constraint's runtime type, so subclasses of ResourceConstraint also
        // get the resource editor.
        if(field.getConstraint() instanceof ResourceConstraint){
            comp = createResourceEditorComponent(project, services, field, setInitialValue);
        }else{
            comp = ConfigElementEditorFactory.createEditor(field, services, setInitialValue);
        }
        return comp;
    }

    private static JComponent createResourceEditorComponent(ProjectModel project, Services services, PropertyValueHolder field, boolean setInitialValue) throws Exception {
        ResourceFieldEditor editor = new GlobalResourceFieldEditor(project, field);
        // Setup runs after construction and receives the field's own constraint and the unchanged
        // setInitialValue flag.
        ConfigElementEditorFactory.configureEditor(editor, field.getConstraint(), services, field, setInitialValue);
        return editor;
    }
}
