/*
 * Shows a single-page wizard dialog that reports a conflict between the local and server versions
 * of a project schema. The conflict page receives the project and both schemas. The button panel
 * is rebuilt so that its only added button is an OK button that closes the dialog through the
 * cancel action.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.jidesoft.dialog.ButtonPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * 프로젝트 충돌을 알려주는 창을 제공한다.
 */
public class ProjectConflictDialog extends BasicWizardDialogPane {
    private final ProjectModel project;
    private final ProjectSchemaXML localProjectSchema;
    private final ProjectSchemaXML serverProjectSchema;

    public ProjectConflictDialog(
            ProjectModel project, ProjectSchemaXML localProjectSchema, ProjectSchemaXML serverProjectSchema) {
        super(Messages.getString("ProjectConflictDialog.Title"));
        this.project = project;
        this.localProjectSchema = localProjectSchema;
        this.serverProjectSchema = serverProjectSchema;
    }

    @Override
    protected boolean init(BasicPageList list) {
        list.append(new ProjectConflictPage(getServices(), project, localProjectSchema, serverProjectSchema));
        return true;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = super.createButtonPanel();
        // Cancel is removed before OK is added, so the panel does not show both a cancel button
        // and an OK button that does the same thing.
        panel.removeButton((JButton) panel.getButtonByName("CANCEL"));
        // OK 버튼은 취소 동작으로 창을 닫는다.
        JButton button = new JButton(new AbstractAction(Messages.getString("ProjectConflictDialog.OK")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Delegating to the cancel action closes the dialog without going through finish.
                getCancelAction().actionPerformed(e);
            }

        });
        panel.addButton(button);
        // With finish removed, finish is not reached from this panel; it returns true so finishing
        // never blocks.
        panel.removeButton((JButton) panel.getButtonByName("FINISH"));
        return panel;
    }

    @Override
    protected boolean finish() {
        return true;
    }

}
