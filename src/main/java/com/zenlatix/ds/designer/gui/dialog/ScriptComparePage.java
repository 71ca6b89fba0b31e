/*
 * Lets the user pick two versions of the currently selected script and an output directory for
 * comparing them. The constructor sorts the script's versions newest first, and the version table
 * shows them in that order. The Finish button is enabled only while the directory validates and
 * exactly two rows are selected. Changes to the table selection and to the path field both lead
 * back to statusChanged. The caller reads the chosen versions, the directory and the browser flag
 * through the package-private getters.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.designer.gui.VersionTable;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.fo.chooser.LocalDirectoryInputField;

import java.awt.Dimension;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 * The page to choose two versions to compare.
 * 
 */
public class ScriptComparePage extends BasicWizardPage {

    /**
     * A regex character class that matches any one character LocalSystem reports as invalid in a
     * file name; getDefaultPath uses it to strip those characters from the generated folder name.
     */
    private static final String INVALID_CHARS_REGEX;
    static {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (char c : LocalSystem.getInvalidFileNameChars()) {
            // Each character is escaped with a backslash so that characters with a meaning inside
            // a class, such as ']' or '-', are taken literally; for ':' and '*' the result would
            // be [\:\*].
            builder.append("\\").append(c);
        }
        builder.append(']');
        INVALID_CHARS_REGEX = builder.toString();
    }

    private final Services services;
    private final ScriptModel script;
    private final VersionInfo[] versions;

    private VersionTable versionTable;
    private LocalDirectoryInputField clientLocalOutputDirectory;

    private StringField pathField;
    private BooleanField openInBrowserField;

    ScriptComparePage(Services services) throws Exception {
        super(Messages.getString("ScriptComparePage.Title"), Messages.getString("ScriptComparePage.Desc"), getImageIcon(services));
        this.services = services;
        ContextService contextService = services.find(ContextService.class);
        ScriptModel selectedScript = contextService.getSelectedScript();
        if (selectedScript == null) {
            throw new IllegalStateException("Script is not selected.");
        }
        script = selectedScript;
        versions = selectedScript.getVersions();
        // Sorts in place by version number, highest first, so index 0 is the newest;
        // getSelectedVersions and the default selection both depend on this order.
        Arrays.sort(versions, Comparator.comparing(VersionInfo :: getVersionInt).reversed());
    }

    @Override
    protected void initButtons() {
        setButtonsEnabled(false, false, false);
        statusChanged();
    }

    @Override
    protected void statusChanged() {
        // Only Finish can be enabled, and only with an OK path status and exactly two selected
        // rows; one or three selected rows keep it disabled. It reads pathField and versionTable,
        // so initContentPane must have created them first.
        setButtonsEnabled(false, false, pathField.getStatus().getSeverity() == Status.OK && versionTable.getSelectedRowCount() == 2);
    }

    @Override
    protected void initContentPane() {
        FormPanel formPanel = new FormPanel();
        versionTable = new VersionTable(versions);
        // The default selection is made before the listener is attached, because pathField is
        // still null here and a statusChanged call would fail.
        selectTwoNewerVersionsAsDefault();
        versionTable.getSelectionModel().addListSelectionListener(e -> statusChanged());
        JScrollPane versionTableScrollPane = new JScrollPane(versionTable);
        versionTableScrollPane.setPreferredSize(new Dimension(200, 250));

        String defaultPath = getDefaultPath();
        pathField = new StringField("pathField", defaultPath);
        pathField.addFieldValueValidator(new OutputDirectoryPathValidator());

        monitorStatusChangeEvent(pathField);

        clientLocalOutputDirectory = new LocalDirectoryInputField();
        clientLocalOutputDirectory.setFilePath(defaultPath);
        // The directory chooser is the only writer of pathField after construction, so every
        // chooser change is validated through pathField and its status change reaches
        // statusChanged.
        clientLocalOutputDirectory.addChangeListener(e -> pathField.setValue(clientLocalOutputDirectory.getFilePath()));
        // The configuration value is cast and unboxed to set the initial state of the check box.
        boolean openInBrowser = (Boolean)services.find(ConfigurationService.class).getValue("openScriptDiffInBrowser");
        openInBrowserField = new BooleanField("openInBrowser", openInBrowser);
        CheckBoxFieldEditor openInBrowserCheckBox = new CheckBoxFieldEditor(openInBrowserField);
        FormUtil.setTextWithMnemonic(openInBrowserCheckBox, Messages.getString("ScriptComparePage.OpenInBrowser"));
        formPanel.appendWithTopLabel(Messages.getString("ScriptComparePage.VersionList"), versionTableScrollPane);
        formPanel.appendWithLeftLabel(Messages.getString("ScriptComparePage.OutputDirectory"), clientLocalOutputDirectory);
        formPanel.append(openInBrowserCheckBox, 1);
        addComponent(formPanel);
    }

    private void selectTwoNewerVersionsAsDefault() {
        // With fewer than two versions nothing is preselected, and Finish stays disabled because
        // two rows can never be selected.
        if (versions.length >= 2) {
            versionTable.getSelectionModel().setSelectionInterval(0, 1);
        }
    }

    private String getDefaultPath() {
        ProjectModel project = script.getParentProject();
        // The folder name is built from the project name and the script path, with slashes turned
        // into dots; for example, a script path of a/b/c contributes a.b.c.
        String directoryName = Messages.getString("ScriptComparePage.Folder", project.getName(), script.getScriptFullPath().replace('/', '.'));
        // Invalid characters are removed only from the folder name, and the report directory
        // prefix is kept as returned.
        return LocalSystem.getReportDir() + "/" + replaceInvalidCharacters(directoryName);
    }

    private static String replaceInvalidCharacters(String directoryName) {
        return directoryName.replaceAll(INVALID_CHARS_REGEX, "");
    }

    /** Base script of version document */
    ScriptModel getScript() {
        return script;
    }

    List<VersionInfo> getSelectedVersions() {
        // Row indexes are used directly as indexes into versions, so the table rows are taken to
        // be in the same order as the sorted array.
        int[] rowIndex = versionTable.getSelectedRows();
        if (rowIndex.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.stream(rowIndex)
            .mapToObj(idx -> versions[idx])
            .collect(Collectors.toList());
    }

    String getOutputDirectoryPath() {
        String path = clientLocalOutputDirectory.getFilePath();
        // The same leading-separator stripping as in the validator, so the returned path is the
        // one that was validated. Only the first character is removed.
        return path.startsWith(DataSpiderSystem.SEPARATOR) ? path.substring(1) : path;
    }

    boolean needsToOpenBrowser() {
        // Reflects the check box state, which starts from the openScriptDiffInBrowser
        // configuration value.
        return openInBrowserField.getValue();
    }

    private static ImageIcon getImageIcon(Services services) {
        return ResourceManager.getImageIcon("Script_large.png");
    }

    /** The input validator for the absolute path of a output directory */
    private static class OutputDirectoryPathValidator extends FieldValueValidator {

        private static final Status NOT_SPECIFIED = new Status(Status.ERROR, Messages.getString("ScriptComparePage.OutputDirectory.NotSpecified"));
        private static final Status IS_FILE = new Status(Status.ERROR, Messages.getString("ScriptComparePage.OutputDirectory.IsFile"));

        @Override
        public Status validate(Object newValue) {
            String path = (String)newValue;
            if (path == null || path.isEmpty()) {
                return NOT_SPECIFIED;
            }

            // A leading separator is dropped before the filesystem checks, matching
            // getOutputDirectoryPath.
            if (path.startsWith(DataSpiderSystem.SEPARATOR)) {
                path = path.substring(1);
            }

            // A path that does not exist is accepted, so the check only refuses a path that
            // already exists as a regular file.
            if (!Files.exists(Paths.get(path)))
                return Status.STATUS_OK;
            if (!Files.isDirectory(Paths.get(path)))
                return IS_FILE;
            return Status.STATUS_OK;
        }
    }
}
