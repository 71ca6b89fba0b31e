/*
 * Builds a two-tab panel that gathers the options for document generation. The first tab holds the
 * target directory, the open-in-browser choice and three output checkboxes. The second tab holds
 * the company, project, author and updated-date text. The outer class's getters read the current
 * widget state from the two inner panels, which use the outer project and script fields. The
 * project is required. A null script makes the default directory name come from the project alone.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.studio.fo.chooser.LocalDirectoryInputField;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

@SuppressWarnings("serial")
class DocumentGeneratePanel extends JTabbedPane {

    private final ProjectModel project;
    private final ScriptModel script;
    private final BasicInfoPanel basicPanel;
    private final AuthorInfoPanel authorPanel;

    /**
     * The project is asserted non-null, but the script is not checked, so null is an accepted
     * value.
     */
    DocumentGeneratePanel(ProjectModel project, ScriptModel script) {
        Assert.notNull(project, "ProjectModel");

        this.project = project;
        this.script = script;
        this.basicPanel = new BasicInfoPanel();
        this.authorPanel = new AuthorInfoPanel();

        addTab(Messages.getString("DocumentGeneratePanel.TabLabel.BasicInfo"), basicPanel);
        addTab(Messages.getString("DocumentGeneratePanel.TabLabel.AuthorInfo"), authorPanel);
    }

    String getTargetDirectory() {
        return basicPanel.getTargetDirectory();
    }

    boolean isPSPDataFlowVisible() {
        return basicPanel.isPSPDataFlowVisible();
    }

    boolean isToExpandNodesWithoutMappingLink() {
        return basicPanel.isToExpandNodesWithoutMappingLink();
    }

    boolean isOutputMetricsCheckBox() {
        return basicPanel.isOutputMetricsCheckBox();
    }

    boolean needsToOpenBrowser() {
        return basicPanel.needsToOpenBrowser();
    }

    String getCompanyName() {
        return authorPanel.getCompanyName();
    }

    String getProjectName() {
        return authorPanel.getProjectName();
    }

    String getAuthorName() {
        return authorPanel.getAuthorName();
    }

    String getUpdatedDate() {
        return authorPanel.getUpdatedDate();
    }

    private class BasicInfoPanel extends JPanel {

        private final LocalDirectoryInputField directoryInputField;
        private final JCheckBox pspDataFlowVisibleCheckBox;
        private final JCheckBox expandNodesWithoutMappingLinkCheckBox;
        private final JCheckBox outputMetricsCheckBox;
        private final BooleanField openInBrowserField;

        /**
         * Defaults on a new panel: the directory is computed from the project and script, open in
         * browser and expand nodes without mapping link are on, and the PSP data flow and metrics
         * boxes are off.
         */
        BasicInfoPanel() {
            String defaultDirectory = getDefaultDirectory();

            directoryInputField = new LocalDirectoryInputField();
            directoryInputField.setFilePath(defaultDirectory);

            pspDataFlowVisibleCheckBox = new JCheckBox();
            FormUtil.setTextWithMnemonic(pspDataFlowVisibleCheckBox,
                    Messages.getString("DocumentGeneratePanel.PSPDataFlowVisible.Label"));

            expandNodesWithoutMappingLinkCheckBox = new JCheckBox();
            FormUtil.setTextWithMnemonic(expandNodesWithoutMappingLinkCheckBox,
                    Messages.getString(
                            "DocumentGeneratePanel.ExpandNodesWithoutMappingLink.Label"));
            expandNodesWithoutMappingLinkCheckBox.setSelected(true);

            // This option is kept in a BooleanField behind a CheckBoxFieldEditor rather than a
            // plain checkbox, so needsToOpenBrowser reads the field value and not a widget.
            openInBrowserField = new BooleanField("openInBrowser", true);
            CheckBoxFieldEditor openInBrowserCheckBox = new CheckBoxFieldEditor(
                    openInBrowserField);
            FormUtil.setTextWithMnemonic(openInBrowserCheckBox,
                    Messages.getString("DocumentGeneratePanel.OpenInBrowser"));

            FormPanel formPanel = new FormPanel();
            formPanel.setDefaultDialogBorder();
            formPanel.append(Messages.getString("DocumentGeneratePanel.TargetDirectory.Label"),
                    directoryInputField);
            formPanel.append(openInBrowserCheckBox, 1);
            formPanel.append(pspDataFlowVisibleCheckBox);
            formPanel.append(expandNodesWithoutMappingLinkCheckBox);

            outputMetricsCheckBox = new JCheckBox();
            FormUtil.setTextWithMnemonic(outputMetricsCheckBox,
                    Messages.getString("DocumentGeneratePanel.OutputMetrics.Label"));
            formPanel.append(outputMetricsCheckBox);

            setLayout(new GridLayout(1, 1));
            add(formPanel);
        }

        String getTargetDirectory() {
            return directoryInputField.getFilePath();
        }

        boolean isPSPDataFlowVisible() {
            return pspDataFlowVisibleCheckBox.isSelected();
        }

        boolean isToExpandNodesWithoutMappingLink() {
            return expandNodesWithoutMappingLinkCheckBox.isSelected();
        }

        boolean isOutputMetricsCheckBox() {
            return outputMetricsCheckBox.isSelected();
        }

        boolean needsToOpenBrowser() {
            return openInBrowserField.getValue();
        }

        /**
         * The result is the report directory, a slash, and a name. Without a script the name is
         * the project name. With a script it is the project name, a dot, and the script's full
         * path with '/' turned into '.' and then every invalid file-name character deleted. For
         * example, project "Proj" and script path "folder/main" give reportDir +
         * "/Proj.folder.main".
         */
        private String getDefaultDirectory() {
            StringBuilder sb = new StringBuilder();
            sb.append(LocalSystem.getReportDir());
            sb.append("/");

            if (script == null) {
                sb.append(project.getName());

            } else {
                // Each invalid character is backslash-escaped inside a character class, so
                // characters that are special in regex syntax are matched literally.
                StringBuilder regexBuilder = new StringBuilder();
                regexBuilder.append('[');

                for (char c : LocalSystem.getInvalidFileNameChars()) {
                    regexBuilder.append("\\" + c);
                }
                regexBuilder.append(']');

                // Slashes are replaced before invalid characters are removed, so path separators
                // survive as dots even if '/' counts as invalid.
                sb.append(project.getName() + "." + script.getScriptFullPath()
                        .replace('/', '.')
                        .replaceAll(regexBuilder.toString(), ""));

            }
            return sb.toString();
        }
    }

    private class AuthorInfoPanel extends JPanel {

        private final JTextField companyField;
        private final JTextField projectField;
        private final JTextField authorNameField;
        private final JTextField updatedDateField;

        /**
         * Company, project and author start from the project's spec values. The updated-date field
         * starts empty.
         */
        AuthorInfoPanel() {
            companyField = new JTextField();
            projectField = new JTextField();
            authorNameField = new JTextField();
            updatedDateField = new JTextField();

            companyField.setText(project.getSpecCompanyName());
            projectField.setText(project.getSpecProjectName());
            authorNameField.setText(project.getSpecAuthorName());

            FormPanel formPanel = new FormPanel();
            formPanel.setDefaultDialogBorder();
            formPanel.append(Messages.getString("DocumentGeneratePanel.CompanyName.Label"),
                    companyField);
            formPanel.append(Messages.getString("DocumentGeneratePanel.ProjectName.Label"),
                    projectField);
            formPanel.append(Messages.getString("DocumentGeneratePanel.AuthorName.Label"),
                    authorNameField);
            formPanel.append(Messages.getString("DocumentGeneratePanel.UpdatedDate.Label"),
                    updatedDateField);

            // A help message with a localized title and text is placed below the four fields.
            MessagePane message = new MessagePane(0,
                    Messages.getString("DocumentGeneratePanel.Help.AuthorInfo.Label"),
                    Messages.getString("DocumentGeneratePanel.Help.AuthorInfo.Message"));

            formPanel.append(message);
            setLayout(new GridLayout(1, 1));
            add(formPanel);
        }

        String getCompanyName() {
            return companyField.getText();
        }

        String getProjectName() {
            return projectField.getText();
        }

        String getAuthorName() {
            return authorNameField.getText();
        }

        String getUpdatedDate() {
            return updatedDateField.getText();
        }
    }

}
