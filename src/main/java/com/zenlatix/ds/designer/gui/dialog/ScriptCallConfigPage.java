/*
 * Builds the wizard page that configures a script-call component. The user picks the called script
 * from one of three sources: the same project, another readable project, or a deployed service.
 * The page then shows that script's input and output variables in two tables. The constructor
 * calls init, which builds every editor through three ConfigDelegate subclasses (one per
 * SelectedScriptType), wires their listeners, and loads either defaults or an existing
 * ScriptCallModel. initContentPane lays those editors out in three tabs and reads fields that init
 * assigns. Choosing a radio button enables only that source's controls and refreshes the I/O
 * tables through the matching delegate, unless manual I/O configuration is on. Package-private
 * getters let the caller read back the choices.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptCallIOTablePane;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.OpenScriptModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallIO;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Wizard page whose single radio-button group decides which delegate's combo boxes are live and
 * which delegate fills the I/O tables. Most listeners call detectSelectedScriptType, which throws
 * when no button is selected, so a button must be selected before any of those listeners fire.
 */
@SuppressWarnings("serial")
class ScriptCallConfigPage extends BasicWizardPage implements ScriptDesignerConstants {

    /**
     * Shared empty result for lookups that have no input, no readable project or a failed server
     * call, so callers get an empty list rather than null.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private final Services services;
    private final ScriptModel script;
    private final ProjectModel project;
    /**
     * Read once in the constructor. It fixes whether the other-project controls are laid out at
     * all and how many form rows the mandatory tab has.
     */
    private final boolean testProject;

    /**
     * Assigned by DeployedProjectConfig.createScriptComboBoxFieldEditor and stays null until then.
     * setServiceName replaces its items whenever the service selection changes.
     */
    private ScriptCallModel.ServiceScriptNameField deployedScripts;

    /**
     * These labels are created with the page but get their text and setLabelFor targets only at
     * the end of init, after every combo box exists.
     */
    private final JLabel sameProjectScriptLabel = new JLabel();
    private final JLabel otherProjectLabel = new JLabel();
    private final JLabel otherProjectScriptLabel = new JLabel();
    private final JLabel deployedServiceLabel = new JLabel();
    private final JLabel deployedServiceScriptLabel = new JLabel();

    private TextFieldFieldEditor nameField;
    private JRadioButton sameProjectScriptButton;
    private JRadioButton otherProjectScriptButton;
    private JRadioButton deployedServiceScriptButton;
    private ComboBoxFieldEditor sameProjectScriptComboBox;
    private JCheckBox sharedProjectCheckBox;
    private JLabel projectOwnerLabel;
    private ComboBoxFieldEditor projectOwnerComboBox;
    private JPanel existingProjectOptionPanel;
    private ComboBoxFieldEditor otherProjectComboBox;
    private ComboBoxFieldEditor otherProjectScriptComboBox;
    private ComboBoxFieldEditor serviceComboBox;
    private ComboBoxFieldEditor deployedServiceScriptComboBox;
    private JButton openScriptButton;
    private JCheckBox ioManualConfigurationCheckBox;
    private JButton ioReloadButton;
    private ScriptCallIOTablePane inputTablePane;
    private ScriptCallIOTablePane outputTablePane;
    private TextAreaFieldEditor commentArea;

    /**
     * One delegate per source type. They are created in the constructor before init, because init
     * calls their factory and listener methods.
     */
    private final ConfigDelegate sameProjectConfig;
    private final OtherProjectConfig otherProjectConfig;
    private final ConfigDelegate deployedProjectConfig;

    /**
     * Looked up once here. Some methods below look ServerService up again from services instead of
     * using this field.
     */
    private final ServerService serverService;

    /**
     * Callers pass null for model when adding a new component and an existing model when editing
     * one; configType only affects the description text.
     */
    ScriptCallConfigPage(Services services, ScriptModel script,
            ScriptCallModel model, int configType) throws Exception {
        super(ScriptCallModel.OPERATION_LABEL, createDescription(ScriptCallModel.OPERATION_LABEL, configType),
                ScriptCallModel.ICON);
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        Assert.notNull(script, "Script"); //$NON-NLS-1$
        this.services = services;
        this.script = script;
        this.project = script.getParentProject();
        this.testProject = project.isTestProject();
        this.serverService = services.find(ServerService.class);
        // The delegates are inner classes that read the outer editor fields lazily. Creating them
        // needs nothing from init, but init cannot run without them.
        this.sameProjectConfig = new SameProjectConfig();
        this.otherProjectConfig = new OtherProjectConfig();
        this.deployedProjectConfig = new DeployedProjectConfig();
        init(services, script, model);
    }

    /**
     * Only the name field's status gates the buttons: the third flag is true exactly when that
     * status is STATUS_OK, and the first two flags are always false.
     */
    @Override
    protected void statusChanged() {
        if (nameField.getStatus() != Status.STATUS_OK) {
            setButtonsEnabled(false, false, false);
        } else {
            setButtonsEnabled(false, false, true);
        }
    }

    /**
     * Starts with the third flag on, because a new component already receives a generated name in
     * init.
     */
    @Override
    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    /**
     * Puts the name editor on the first row and the tabbed pane below it. This reads nameField and
     * every editor that init creates, so it cannot run before init.
     */
    @Override
    protected void initContentPane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab(CATEGORY_MANDATORY, createMandatoryTabContent());
        tabbedPane.addTab(Messages.getString("ScriptCallConfigPage.InputOutput"), //$NON-NLS-1$
                createScriptIOTabContent());
        tabbedPane.addTab(CATEGORY_COMMENT, createCommentTabContent());

        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(PlatformEncodedSpecs
                .translateColumn("pref, rcp, pref:grow"), PlatformEncodedSpecs.translateRow("pref, rcp, pref"))); //$NON-NLS-1$ //$NON-NLS-2$
        builder.append(MLABEL_NAME, nameField);
        // Skipping two lines moves past the rcp gap row, so the tabbed pane lands on row 3 of the
        // "pref, rcp, pref" layout.
        builder.nextLine(2);
        builder.append(tabbedPane, builder.getColumnCount());
        addComponent(builder.getPanel());
    }

    @Override
    public JComponent getDefaultFocusComponent() {
        nameField.selectAll();
        return nameField;
    }

    /**
     * Every script, project and service combo is built here with the variable-insert action and
     * popup. The project-owner combo is built directly and gets neither.
     */
    private ComboBoxFieldEditor createComboBox(ListField listField, Services services) {
        ComboBoxFieldEditor comboBox = new ComboBoxFieldEditor(listField, true);
        comboBox.setEditorActionProvider(new VariableInsertActionProvider(services));
        comboBox.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
        return comboBox;
    }

    /**
     * The order of steps matters: name editor, then each delegate's editors, then listeners, then
     * values, then labels and the button group. Later steps read fields that earlier steps assign.
     */
    private void init(final Services services, final ScriptModel script,
            ScriptCallModel model) throws Exception {
        StringField name;
        // A new component's name field is bound to the script it will be added to; an edited
        // component's name field is bound to its own model.
        if (model == null) {
            ComponentModel.NameField nf = new ComponentModel.NameField(script, true);
            name = nf;
        } else {
            ComponentModel.NameField nf = new ComponentModel.NameField(model);
            name = nf;
        }
        // Registers the name field for status monitoring; statusChanged then judges the buttons by
        // nameField's status alone.
        monitorStatusChangeEvent(name);
        this.nameField = new TextFieldFieldEditor(name);
        nameField.selectAll();
        nameField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        // For each delegate, the combo factories run before setupFieldValueChangeListeners,
        // because the listeners attach to fields those factories create.
        sameProjectScriptButton = sameProjectConfig.createRadioButton();
        sameProjectScriptComboBox = sameProjectConfig.createScriptComboBoxFieldEditor();
        sameProjectConfig.setupFieldValueChangeListeners();

        otherProjectScriptButton = otherProjectConfig.createRadioButton();
        // The shared checkbox and owner combo must exist before
        // otherProjectConfig.setupFieldValueChangeListeners, which attaches listeners to their
        // fields. The project field reads both lazily through method references.
        sharedProjectCheckBox = otherProjectConfig
                .createSharedProjectCheckBox();
        FormUtil.setTextWithMnemonic(sharedProjectCheckBox,
                Messages.getString("ScriptCallConfigPage.SharedProject")); //$NON-NLS-1$
        projectOwnerLabel = new JLabel();
        FormUtil.setTextWithMnemonic(projectOwnerLabel, Messages.getString("ScriptCallConfigPage.ProjectOwner")); //$NON-NLS-1$
        projectOwnerComboBox = otherProjectConfig
                .createProjectOwnerComboBox();
        projectOwnerLabel.setLabelFor(projectOwnerComboBox);

        existingProjectOptionPanel = new JPanel();
        existingProjectOptionPanel.setLayout(new BoxLayout(existingProjectOptionPanel,
                BoxLayout.X_AXIS));
        existingProjectOptionPanel.add(sharedProjectCheckBox);
        // Only a root user sees the owner selector. For everyone else the combo is still created
        // and filled, and setToDefault selects the current user's name in it. isRoot queries the
        // server, so a failure there propagates out of the constructor.
        if (isRoot(services)) {
            existingProjectOptionPanel.add(Box.createHorizontalStrut(16));
            existingProjectOptionPanel.add(projectOwnerLabel);
            existingProjectOptionPanel.add(projectOwnerComboBox);
        }
        otherProjectComboBox = otherProjectConfig.createParentComboBoxFieldEditor();
        otherProjectScriptComboBox = otherProjectConfig.createScriptComboBoxFieldEditor();
        otherProjectConfig.setupFieldValueChangeListeners();

        deployedServiceScriptButton = deployedProjectConfig.createRadioButton();
        // serviceComboBox must be assigned before the next call, because
        // createScriptComboBoxFieldEditor reads its first item to fill the initial script list.
        serviceComboBox = deployedProjectConfig.createParentComboBoxFieldEditor();
        deployedServiceScriptComboBox = deployedProjectConfig.createScriptComboBoxFieldEditor();
        deployedProjectConfig.setupFieldValueChangeListeners();

        openScriptButton = new JButton();
        FormUtil.setTextWithMnemonic(openScriptButton, Messages.getString("ScriptCallConfigPage.OpenScript")); //$NON-NLS-1$
        ioManualConfigurationCheckBox = new JCheckBox();
        FormUtil.setTextWithMnemonic(ioManualConfigurationCheckBox,
                Messages.getString("ScriptCallConfigPage.UpdateListManually")); //$NON-NLS-1$
        ioReloadButton = new JButton();
        FormUtil.setTextWithMnemonic(ioReloadButton, Messages.getString("ScriptCallConfigPage.Reload")); //$NON-NLS-1$

        // The add and delete buttons on both tables are disabled, so their rows come only from the
        // refresh logic or from a loaded model.
        inputTablePane = new ScriptCallIOTablePane(services, script,
                Messages.getString("ScriptCallConfigPage.InputVariable"), true); //$NON-NLS-1$
        inputTablePane.setAddButtonEnabled(false);
        inputTablePane.setDeleteButtonEnabled(false);
        inputTablePane.setTablePreferredSize(new Dimension(270, 75));
        outputTablePane = new ScriptCallIOTablePane(services, script,
                Messages.getString("ScriptCallConfigPage.OutputVariable"), false); //$NON-NLS-1$
        outputTablePane.setAddButtonEnabled(false);
        outputTablePane.setDeleteButtonEnabled(false);
        outputTablePane.setTablePreferredSize(new Dimension(270, 75));
        outputTablePane.setAddButtonMnemonic(KeyEvent.VK_C);
        outputTablePane.setRemoveButtonMnemonic(KeyEvent.VK_D);

        // The comment editor is bound to a standalone StringField, not to the model. Its text is
        // copied in from the model on edit and read back through getComment.
        commentArea = new TextAreaFieldEditor(new StringField("comment")); //$NON-NLS-1$
        commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());

        // アクション設定
        sameProjectConfig.setupActionListeners();
        // Listeners are attached before any values are set, so the initial selections below
        // already run the enable, refresh and open-button logic.
        otherProjectConfig.setupActionListeners();
        deployedProjectConfig.setupActionListeners();
        openScriptButton.addActionListener(new OpenScriptAction());
        // Toggling the checkbox switches both tables to or from manual mode. The combo listeners
        // skip automatic refreshes while it is checked.
        ioManualConfigurationCheckBox.addItemListener(e -> {
            boolean checked = ioManualConfigurationCheckBox.isSelected();
            inputTablePane.setManualIOConfiguration(checked);
            outputTablePane.setManualIOConfiguration(checked);
        });
        // Reload always forces a refresh of the selected source, even when manual configuration is
        // checked.
        ioReloadButton.addActionListener(e -> forceRefreshScriptIO());

        if (model == null) {
            // 追加の場合
            nameField.setText(new NamingManager(
                    script.getAllDefinedNames()).newName(ScriptCallModel.BASE_NAME));
            nameField.selectAll();
            // The same-project button is selected first, so detectSelectedScriptType has a
            // selected button when the other delegates' setToDefault calls fire combo action
            // listeners.
            sameProjectConfig.enableAndSetValues(null);
            sameProjectConfig.setToDefault();
            otherProjectConfig.setToDefault();
            deployedProjectConfig.setToDefault();
            // A new component always starts with automatic I/O refresh.
            ioManualConfigurationCheckBox.setSelected(false);
        } else {
            // 編集の場合
            nameField.setText(model.getName());
            nameField.selectAll();
            // The delegate for the stored type selects its button before the other two reset to
            // defaults, keeping a button selected while their listeners fire. An unlisted type
            // leaves no button selected.
            switch (model.getSelectedScriptType()) {
                case SAME_PROJECT:
                    sameProjectConfig.enableAndSetValues(model);
                    otherProjectConfig.setToDefault();
                    deployedProjectConfig.setToDefault();
                    break;
                case OTHER_PROJECT:
                    otherProjectConfig.enableAndSetValues(model);
                    sameProjectConfig.setToDefault();
                    deployedProjectConfig.setToDefault();
                    break;
                case SERVICE:
                    deployedProjectConfig.enableAndSetValues(model);
                    sameProjectConfig.setToDefault();
                    otherProjectConfig.setToDefault();
                    break;
                default:
                    break;
            }
            // A failed refresh is only logged; the page still loads whatever variables and values
            // the model already holds.
            try {
                model.refreshIO();
            } catch (Exception e) {
                Res.designer().warn("Failed to refresh ScriptCallIO.: name=" + model.getName());
            }

            // The stored variables, required flags, types and values set here replace whatever the
            // delegate's enable step just loaded into the tables from the live script.
            inputTablePane.setExcludeName(model.getName());
            inputTablePane.setManualIOConfiguration(model.isIOManualConfiguration());

            // ロード時にはまず読み込まれたInputVariablesをセットする
            inputTablePane.setScriptCallIOs(model.getInputVariables());

            // ロード時にはまず読み込まれたInputValuesをセットする
            Properties inputValues = model.getInputValuesWithSource();
            inputTablePane.setInputRequireds(model.getInputRequireds());
            inputTablePane.setTypes(model.getInputTypes());
            inputTablePane.setValues(inputValues);
            // Called last, after variables, required flags, types and values are all set on the
            // input table.
            inputTablePane.updateTableModel();

            outputTablePane.setExcludeName(model.getName());
            outputTablePane.setManualIOConfiguration(model.isIOManualConfiguration());
            outputTablePane.setScriptCallIOs(model.getOutputVariables());
            outputTablePane.setTypes(model.getOutputTypes());
            outputTablePane.updateTableModel();

            // The tables are already switched directly above. This only brings the checkbox into
            // step, and its item listener fires only if the state actually changes.
            ioManualConfigurationCheckBox.setSelected(model.isIOManualConfiguration());
            commentArea.setText(model.getComment());
        }

        FormUtil.setTextWithMnemonic(sameProjectScriptLabel,
                Messages.getString("ScriptCallConfigPage.Script.Label")); //$NON-NLS-1$
        FormUtil.setTextWithMnemonic(otherProjectLabel,
                Messages.getString("ScriptCallConfigPage.OtherProject.Label")); //$NON-NLS-1$
        FormUtil.setTextWithMnemonic(otherProjectScriptLabel,
                Messages.getString("ScriptCallConfigPage.OtherProjectsScript.Label")); //$NON-NLS-1$
        FormUtil.setTextWithMnemonic(deployedServiceLabel,
                Messages.getString("ScriptCallConfigPage.Service.Label")); //$NON-NLS-1$
        FormUtil.setTextWithMnemonic(deployedServiceScriptLabel,
                Messages.getString("ScriptCallConfigPage.DeployedScript.Label")); //$NON-NLS-1$
        // setLabelFor makes each label's mnemonic move focus to its combo.
        sameProjectScriptLabel.setLabelFor(sameProjectScriptComboBox);
        otherProjectLabel.setLabelFor(otherProjectComboBox);
        otherProjectScriptLabel.setLabelFor(otherProjectScriptComboBox);
        deployedServiceLabel.setLabelFor(serviceComboBox);
        deployedServiceScriptLabel.setLabelFor(deployedServiceScriptComboBox);

        // Grouping makes the buttons mutually exclusive, so detectSelectedScriptType,
        // getScriptName and the combo listeners see at most one selected source.
        ButtonGroup bg = new ButtonGroup();
        bg.add(sameProjectScriptButton);
        bg.add(otherProjectScriptButton);
        bg.add(deployedServiceScriptButton);
    }

    /**
     * Contract for one script source: build its radio button and combos, attach field and action
     * listeners, reset to defaults or load from a model, and fill the I/O tables from the chosen
     * script.
     */
    private abstract class ConfigDelegate {

        abstract JRadioButton createRadioButton();

        abstract ComboBoxFieldEditor createParentComboBoxFieldEditor();

        abstract ComboBoxFieldEditor createScriptComboBoxFieldEditor();

        abstract void setupFieldValueChangeListeners();

        abstract void setupActionListeners();

        abstract void setToDefault() throws Exception;

        abstract void enableAndSetValues(ScriptCallModel model) throws Exception;

        /**
         * Errors from the source lookup are printed and swallowed, so both tables are still
         * rebuilt from whatever state doRefreshScriptIO left. The force flag is raised only for
         * this one update and is always reset to false afterwards.
         */
        final void refreshScriptIO(Properties existingValues, boolean force) {
            try {
                doRefreshScriptIO(existingValues, force);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (force) {
                inputTablePane.setForceUpdate(true);
                outputTablePane.setForceUpdate(true);
            }
            inputTablePane.updateTableModel();
            inputTablePane.updateModel();
            inputTablePane.setForceUpdate(false);
            outputTablePane.updateTableModel();
            outputTablePane.updateModel();
            outputTablePane.setForceUpdate(false);
        }

        /**
         * Each implementation loads the chosen script's variables into both tables and keeps only
         * those existing input values whose names still match, via setupValues.
         */
        abstract void doRefreshScriptIO(Properties existingValues, boolean force) throws Exception;
    }

    private class SameProjectConfig extends ConfigDelegate {

        @Override
        public JRadioButton createRadioButton() {
            // 同一プロジェクトスクリプトラジオボタン設定
            JRadioButton button = new JRadioButton();
            FormUtil.setTextWithMnemonic(button, Messages.getString("ScriptCallConfigPage.ScriptInSameProject")); //$NON-NLS-1$
            return button;
        }

        @Override
        public ComboBoxFieldEditor createParentComboBoxFieldEditor() {
            // The same-project source has no parent selector, because the project is fixed to the
            // one being edited.
            throw new UnsupportedOperationException();
        }

        @Override
        public ComboBoxFieldEditor createScriptComboBoxFieldEditor() {
            // The field receives the selected-type supplier and this delegate's existence check;
            // its items are the full paths of every script in the editing project, in project
            // order and unsorted.
            ListField sameProjectScripts = new ScriptCallModel.ProjectScriptNameField(
                    () -> detectSelectedScriptType(), this ::isExistingScript);
            sameProjectScripts.setItems(getSameProjectScriptNames());
            return createComboBox(sameProjectScripts, services);
        }

        /**
         * Nothing to wire, since the same-project script list never depends on another field.
         */
        @Override
        void setupFieldValueChangeListeners() {
        }

        @Override
        public void setToDefault() {
            // Selects the first script if the project has any; otherwise the selection is left as
            // it is.
            setupComboBoxAsDefault(sameProjectScriptComboBox);
        }

        @Override
        public void enableAndSetValues(ScriptCallModel model) {
            sameProjectScriptButton.setSelected(true);
            enableSameProjectComponents();
            if (model != null) {
                sameProjectScriptComboBox.setSelectedItem(model.getScriptName());
            }
        }

        @Override
        public void setupActionListeners() {
            sameProjectScriptButton
                    .addItemListener(selectedListener(e -> {
                        enableSameProjectComponents();
                        changeOpenScriptButtonState();
                    }));
            // An automatic refresh runs only while manual mode is off and this source is selected.
            // It passes the current input values, so values for variable names that still exist
            // carry over to the new script.
            sameProjectScriptComboBox.addActionListener(e -> {
                if (!ioManualConfigurationCheckBox.isSelected()) {
                    //自動refresh、自動refreshの際の場合分け
                    if (detectSelectedScriptType() == ScriptCallModel.SelectedScriptType.SAME_PROJECT) {
                        refreshScriptIO(getInputValues(), false);
                    }
                }
                changeOpenScriptButtonState();
            });
        }

        /**
         * Checks the name against the script's parent project, through
         * ScriptCallModel.scriptExists.
         */
        boolean isExistingScript(String scriptName) {
            return ScriptCallModel.scriptExists(
                    script.getParentProject(), scriptName);
        }

        /**
         * Returns each script's full path, because doRefreshScriptIO and the combo compare against
         * getScriptFullPath.
         */
        private String[] getSameProjectScriptNames() {
            ContextService contextService = services.find(ContextService.class);
            ProjectModel currentProject = contextService.getEditingProject();
            List<String> scriptNameList = new ArrayList<>();
            for (ScriptModel script : currentProject.getAllScripts()) {
                scriptNameList.add(script.getScriptFullPath());
            }
            return scriptNameList.toArray(new String[scriptNameList.size()]);
        }

        /**
         * Finds the first script whose full path equals the selection. If none matches, both
         * tables are left unchanged; the other-project source clears them instead.
         */
        @Override
        void doRefreshScriptIO(Properties existingValues, boolean force) {
            String scriptName = (String) sameProjectScriptComboBox.getSelectedItem();
            ScriptModel[] allScripts = script.getParentProject().getAllScripts();
            for (ScriptModel sameProjectScript : allScripts) {
                if (!sameProjectScript.getScriptFullPath().equals(scriptName)) {
                    continue;
                }

                VariableModel[] inputVariables = sameProjectScript.getInputVariables();
                inputTablePane.setScriptCallIOs(ScriptCallIO.createArrayFrom(inputVariables));
                Properties newParam = setupValues(existingValues, inputVariables);
                inputTablePane.setValues(newParam);

                // 出力変数一覧を作る
                VariableModel[] outputVariables = sameProjectScript.getOutputVariables();
                outputTablePane.setScriptCallIOs(ScriptCallIO.createArrayFrom(outputVariables));
                break;
            }
        }
    }

    /**
     * Fetches the UserManager proxy from the StudioService shell. Both isRoot and the
     * other-project defaults use it.
     */
    private static UserManager getUserManager(Services services) throws Exception {
        StudioService studioService = services.find(StudioService.class);
        return studioService.getShell().getProxy(
                UserManager.class);
    }

    /**
     * Asks the server for the current user and whether that user is root; any failure propagates
     * to the caller.
     */
    private static boolean isRoot(Services services) throws Exception {
        UserManager userManager = getUserManager(services);
        DSUser user = userManager.getUser();
        return user.isRoot();
    }

    /**
     * Project-then-script source backed by server repositories. The shared flag and owner filter
     * the project list, the project selects the script list, and projectPaths maps each displayed
     * name back to its repository path.
     */
    private class OtherProjectConfig extends ConfigDelegate {

        /**
         * Map from project name to repository path, rebuilt by every refreshOtherProjectNames call
         * and null before the first one. A repeated name keeps the later path, because entries are
         * put in order.
         */
        private Map<String, String> projectPaths;
        private BooleanField sharedProjectField;
        private ListField projectOwnerField;
        private ScriptCallModel.OtherProjectField projectNameField;
        private ScriptCallModel.OtherProjectScriptNameField scriptNameField;

        @Override
        public JRadioButton createRadioButton() {
            JRadioButton button = new JRadioButton();
            FormUtil.setTextWithMnemonic(button, Messages.getString("ScriptCallConfigPage.ScriptInOtherProject")); //$NON-NLS-1$
            return button;
        }

        JCheckBox createSharedProjectCheckBox() {
            // The field is kept so setupFieldValueChangeListeners can react to its changes.
            sharedProjectField = ScriptCallModel.createSharedProjectField();
            return new CheckBoxFieldEditor(sharedProjectField);
        }

        ComboBoxFieldEditor createProjectOwnerComboBox() {
            projectOwnerField = ScriptCallModel.createProjectOwnerField();
            return new ComboBoxFieldEditor(projectOwnerField);
        }

        @Override
        public ComboBoxFieldEditor createParentComboBoxFieldEditor() {
            // The method references let the field read the shared flag and owner when it needs
            // them, instead of copying their values now.
            projectNameField = new ScriptCallModel.OtherProjectField(
                    project, serverService, ScriptCallConfigPage.this ::isSharedProject, ScriptCallConfigPage.this ::getProjectOwner);
            return createComboBox(projectNameField, services);
        }

        @Override
        public ComboBoxFieldEditor createScriptComboBoxFieldEditor() {
            scriptNameField = new ScriptCallModel.OtherProjectScriptNameField(
                    () -> detectSelectedScriptType(), this ::isExistingScript);
            return createComboBox(scriptNameField, services);
        }

        @Override
        public void setupFieldValueChangeListeners() {
            // When the shared flag changes, the owner combo is disabled while shared is checked.
            // The project list is rebuilt before the script list, because the script list depends
            // on the current project value; both statuses are then re-evaluated.
            sharedProjectField.addFieldValueChangeListener(e -> {
                boolean sharedChecked = (Boolean) e.getNewValue();
                SwingUtil.setEnabled(projectOwnerComboBox, !sharedChecked);

                refreshOtherProjectNames(sharedChecked,
                        (String) projectOwnerComboBox.getSelectedItem());
                refreshScriptNames(projectNameField.getValue());
                projectNameField.updateStatus();
                scriptNameField.updateStatus();
            });
            // An owner change rebuilds the same two lists, using the shared checkbox's current
            // state.
            projectOwnerField.addFieldValueChangeListener(e -> {
                refreshOtherProjectNames(sharedProjectCheckBox.isSelected(),
                        (String) e.getNewValue());
                refreshScriptNames(projectNameField.getValue());
                projectNameField.updateStatus();
                scriptNameField.updateStatus();
            });
            // A new project value replaces the script list with that project's scripts; the second
            // listener re-checks the script's status.
            projectNameField.addFieldValueChangeListener(e ->
                    scriptNameField.setItems(getProjectScriptNames((String) e.getNewValue())));
            projectNameField.addFieldValueChangeListener(e -> scriptNameField.updateStatus() );
        }

        /**
         * A blank name gives an empty list. An unreadable project or any failure while downloading
         * or reading it also gives an empty list, with the failure logged. Otherwise the names
         * come back sorted alphabetically.
         */
        private String[] getProjectScriptNames(String projectName) {
            if (projectName == null || projectName.trim().isEmpty()) {
                return EMPTY_STRING_ARRAY;
            }
            try {
                String repositoryPath = getRepositoryPath(projectName);
                if (!serverService.isProjectReadable(repositoryPath)) {
                    return EMPTY_STRING_ARRAY;
                }
                LocalProject localProject = serverService.downloadLocalProject(repositoryPath);
                String[] scriptNames = ScriptCallModel.getProjectScriptNames(localProject);
                Arrays.sort(scriptNames);
                return scriptNames;
            } catch (Exception e) {
                Res.designer().warn("Failed to get script names from project. projectName=" + projectName, e);
                return EMPTY_STRING_ARRAY;
            }
        }

        /**
         * Resolves the path through ScriptCallModel from the name, the shared checkbox and the
         * owner selection. These can differ from the values projectPaths was built with.
         */
        private String getRepositoryPath(String projectName) throws Exception {
            return ScriptCallModel.getRepositoryPath(
                    serverService, projectName,
                    sharedProjectCheckBox ::isSelected, () -> (String) projectOwnerComboBox.getSelectedItem());
        }

        @Override
        public void setupActionListeners() {
            otherProjectScriptButton
                    .addItemListener(selectedListener(e -> {
                        enableOtherProjectScriptComponents();
                        changeOpenScriptButtonState();
                    }));
            // A single listener serves all four controls, so any change to shared, owner, project
            // or script can trigger an automatic refresh and always updates the open button.
            ActionListener listener = e -> {
                if (!ioManualConfigurationCheckBox.isSelected()) {
                    //自動refresh、自動refreshの際の場合分け
                    if (detectSelectedScriptType() == ScriptCallModel.SelectedScriptType.OTHER_PROJECT) {
                        refreshScriptIO(getInputValues(), false);
                    }
                }
                changeOpenScriptButtonState();
            };
            sharedProjectCheckBox.addActionListener(listener);
            projectOwnerComboBox.addActionListener(listener);
            otherProjectComboBox.addActionListener(listener);
            otherProjectScriptComboBox.addActionListener(listener);
        }

        @Override
        public void setToDefault() throws Exception {
            UserManager userManager = getUserManager(services);
            DSUser user = userManager.getUser();
            projectOwnerField.setItems(userManager.selectUsers());
            projectOwnerField.setSelectedItem(user.getName());

            refreshOtherProjectNames(sharedProjectCheckBox.isSelected(),
                    (String) projectOwnerComboBox.getSelectedItem());

            setupComboBoxAsDefault(otherProjectComboBox);
            setupComboBoxAsDefault(otherProjectScriptComboBox);
        }

        @Override
        public void enableAndSetValues(ScriptCallModel model) throws Exception {
            otherProjectScriptButton.setSelected(true);
            enableOtherProjectScriptComponents();

            sharedProjectCheckBox.setSelected(model.isSharedProject());
            UserManager userManager = getUserManager(services);
            DSUser user = userManager.getUser();
            projectOwnerField.setItems(userManager.selectUsers());
            if (user.isRoot()) {
                projectOwnerField.setSelectedItem(model.getProjectOwner());
            } else {
                projectOwnerField.setSelectedItem(user.getName());
            }

            refreshOtherProjectNames(sharedProjectCheckBox.isSelected(),
                    (String) projectOwnerComboBox.getSelectedItem());
            otherProjectComboBox.setSelectedItem(model.getOtherProjectName());
            otherProjectScriptComboBox.setSelectedItem(model.getScriptName());
        }

        /**
         * If the selected project is not in projectPaths, the answer is true, so no missing-script
         * status appears before the project resolves. A download failure answers false.
         */
        private boolean isExistingScript(String scriptName) {
            String projectName = (String) otherProjectComboBox.getSelectedItem();
            String repositoryPath = projectPaths.get(projectName);
            if (repositoryPath == null) {
                return true;
            }
            try {
                LocalProject localProject = serverService.downloadLocalProject(repositoryPath);
                return ScriptCallModel.scriptExists(localProject, scriptName);
            } catch (Exception e) {
                Res.designer().warn("Failed to judge whether the script exists. projectName=" + projectName, e);
                return false;
            }
        }

        /**
         * Keeps each of the user's readable repositories except the current project. In shared
         * mode only paths under the default share directory are kept. Otherwise only non-shared
         * repositories owned by owner are kept. For example, with shared false and owner "u1", a
         * non-shared repository whose owner is "u1" is kept. Any exception, including a null owner
         * in non-shared mode, returns an empty map and discards partial results.
         */
        private Map<String, String> getOtherProjects(boolean shared, String owner) {
            try {
                StudioService studioService = services
                        .find(StudioService.class);
                DataSpiderShell shell = studioService.getShell();
                ProjectRepositoryManager prm = shell
                        .getProxy(ProjectRepositoryManager.class);
                Map<String, String> projects = new LinkedHashMap<String, String>();
                for (String repositoryPath : serverService.getMyProjectRepositories()) {
                    ProjectRepositoryInfo info = prm.getInfo(repositoryPath);

                    if (info.isReadable() && !repositoryPath.equals(project.getRepositoryPath())) {
                        boolean sharedProject = repositoryPath
                                .startsWith(DataSpiderSystem.getDefaultShareProjectDirectory());
                        if (shared ? sharedProject : !sharedProject && owner.equals(info.getOwner())) {
                            // The display name is the last element of the repository path.
                            String projectName = new FilePath(repositoryPath).getName();
                            projects.put(projectName, repositoryPath);
                        }
                    }
                }
                return projects;
            } catch (Exception e) {
                Res.designer().warn("Failed to get other project names."); //$NON-NLS-1$
            }
            return Collections.emptyMap();
        }

        private void refreshOtherProjectNames(boolean shared, String owner) {
            projectPaths = getOtherProjects(shared, owner);
            // Map keys keep insertion order, so they are sorted here for display.
            projectNameField.setItems(projectPaths.keySet().stream().sorted().toArray(String[]::new));
        }

        private void refreshScriptNames(String projectName) {
            scriptNameField.setItems(getProjectScriptNames(projectName));
        }

        @Override
        void doRefreshScriptIO(Properties existingValues, boolean force) throws Exception {
            // getOtherProjectName returns null unless this source is selected, so a refresh under
            // another source clears both tables.
            String projectName = getOtherProjectName();
            if (projectName == null || projectName.trim().isEmpty()) {
                clearIOVariables();
                return;
            }
            String repositoryPath = getRepositoryPath(projectName);
            // An unreadable project, like a blank name or a missing script, empties both tables
            // rather than leaving the previous script's variables.
            if (!serverService.isProjectReadable(repositoryPath)) {
                clearIOVariables();
                return;
            }
            String scriptName = (String) otherProjectScriptComboBox.getSelectedItem();
            LocalProject localProject = serverService.downloadLocalProject(repositoryPath);
            // Takes the first entry whose name equals the selected script name; a null selection
            // matches nothing.
            Optional<ScriptEntry> optScriptEntry = Arrays.stream(localProject.getScriptEntries())
                    .filter(entry -> entry.getName().equals(scriptName))
                    .findFirst();
            if (!optScriptEntry.isPresent()) {
                clearIOVariables();
                return;
            }
            ScriptEntry scriptEntry = optScriptEntry.get();
            Script script = scriptEntry.getScript();

            // The flag pairs (true, false) and (false, true) pick the input and output variables,
            // as the table each result fills shows.
            Variable[] inputVariables = script.getVariables(true, false);
            inputTablePane.setScriptCallIOs(ScriptCallIO.createArrayFrom(inputVariables));
            Properties newParam = setupValues(existingValues, inputVariables);
            inputTablePane.setValues(newParam);

            // 出力変数一覧を作る
            Variable[] outputVariables = script.getVariables(false, true);
            outputTablePane.setScriptCallIOs(ScriptCallIO.createArrayFrom(outputVariables));
        }
    }

    /**
     * Service-then-script source backed by the server's deployed services. The service selection
     * reloads the script list through setServiceName, and the script selection drives the I/O
     * refresh.
     */
    private class DeployedProjectConfig extends ConfigDelegate {

        /**
         * Kept so setupFieldValueChangeListeners can re-validate the script when the service
         * changes.
         */
        private ScriptCallModel.ServiceNameField serviceNameField;

        @Override
        public JRadioButton createRadioButton() {
            JRadioButton button = new JRadioButton();
            FormUtil.setTextWithMnemonic(button,
                    Messages.getString("ScriptCallConfigPage.ScriptInDeployedProject")); //$NON-NLS-1$
            return button;
        }

        @Override
        public ComboBoxFieldEditor createParentComboBoxFieldEditor() {
            serviceNameField = new ScriptCallModel.ServiceNameField(serverService);
            ListField deployedServices = serviceNameField;
            // If the server lookup fails, the list is empty and the failure is logged.
            deployedServices.setItems(getDeployedProjectNames());
            return createComboBox(deployedServices, services);
        }

        @Override
        public ComboBoxFieldEditor createScriptComboBoxFieldEditor() {
            ScriptCallModel.ServiceScriptNameField scriptNameField = new ScriptCallModel.ServiceScriptNameField(
                    () -> detectSelectedScriptType(), this ::isExistingScript);
            deployedScripts = scriptNameField;
            // The initial script list comes from the first service item, if any. The service
            // combo's selection may not match it until setToDefault or enableAndSetValues runs.
            if (serviceComboBox.getItemCount() > 0) {
                String selectedServiceName = (String) serviceComboBox.getItemAt(0);
                deployedScripts.setItems(getDeployedScriptNames(selectedServiceName));
            }
            return createComboBox(deployedScripts, services);
        }

        @Override
        public void setupFieldValueChangeListeners() {
            // A service change re-checks whether the chosen script exists in the new service.
            serviceNameField.addFieldValueChangeListener(e -> deployedScripts.updateStatus());
        }

        @Override
        public void setupActionListeners() {
            deployedServiceScriptButton
                    .addItemListener(selectedListener(e -> {
                        enableDeployedProjectComponents();
                        changeOpenScriptButtonState();
                    }));
            // Selecting a service only reloads the script list; any I/O refresh waits until the
            // script combo fires.
            serviceComboBox.addActionListener(e -> {
                setServiceName((String) serviceComboBox.getSelectedItem());
                changeOpenScriptButtonState();
            });
            deployedServiceScriptComboBox.addActionListener(e -> {
                if (!ioManualConfigurationCheckBox.isSelected()) {
                    //自動refresh
                    if (detectSelectedScriptType() == ScriptCallModel.SelectedScriptType.SERVICE) {
                        refreshScriptIO(getInputValues(), false);
                    }
                }
                changeOpenScriptButtonState();
            });
        }

        @Override
        public void setToDefault() {
            // With no services, the service combo is given an empty-string selection instead of
            // keeping its old one.
            setupServiceComboBoxAsDefault(serviceComboBox);
            setupComboBoxAsDefault(deployedServiceScriptComboBox);
        }

        @Override
        public void enableAndSetValues(ScriptCallModel model) {
            deployedServiceScriptButton.setSelected(true);
            enableDeployedProjectComponents();
            serviceComboBox.setSelectedItem(model.getServiceName());
            deployedServiceScriptComboBox.setSelectedItem(model.getScriptName());
        }

        /**
         * Unlike the other-project source, a blank service or script returns without clearing, so
         * both tables keep their previous contents.
         */
        @Override
        void doRefreshScriptIO(Properties existingValues, boolean force) throws Exception {
            String projectName = getServiceName();
            String scriptName = (String) deployedServiceScriptComboBox.getSelectedItem();
            if (projectName == null || projectName.isEmpty() || scriptName == null || scriptName.isEmpty()) {
                return;
            }
            ServerService serverService = services.find(ServerService.class);
            // Variables are fetched from the server by service and script name. A server failure
            // propagates to refreshScriptIO, which prints it and rebuilds the tables unchanged.
            Variable[] inputVariables = serverService.getScriptInputVariables(projectName, scriptName);
            inputTablePane.setScriptCallIOs(ScriptCallIO.createArrayFrom(inputVariables));
            Properties newParam = setupValues(existingValues, inputVariables);
            inputTablePane.setValues(newParam);

            // 出力変数一覧を作る
            Variable[] outputVariables = serverService.getScriptOutputVariables(projectName, scriptName);
            outputTablePane.setScriptCallIOs(ScriptCallIO.createArrayFrom(outputVariables));
        }

        /**
         * Asks the server whether the script exists in the currently selected service.
         */
        private boolean isExistingScript(String scriptName) {
            String serviceName = (String) serviceComboBox.getSelectedItem();
            return ScriptCallModel.scriptExistsInService(serverService, serviceName, scriptName);
        }
    }

    /**
     * 既存の値のうち、入力変数と名前が一致し空でないものを取り出す．
     *
     * @param existingValues 既存の値
     * @param inputVariables 入力変数
     * @return 適用する値
     */
    private Properties setupValues(Properties existingValues, VariableModel[] inputVariables) {
        // For example, existing {a=1, b="", c=3} with inputs a, b and d gives {a=1}: b is empty, c
        // is not an input, and d has no value.
        Properties result = new Properties();
        for (VariableModel input : inputVariables) {
            String key = input.getName();
            String value = existingValues.getProperty(key);
            if (value != null && !value.isEmpty()) {
                result.setProperty(key, value);
            }
        }
        return result;
    }

    /**
     * 既存の値のうち、入力変数と名前が一致し空でないものを取り出す．
     *
     * @param existingValues 既存の値
     * @param inputVariables 入力変数
     * @return 適用する値
     */
    private Properties setupValues(Properties existingValues, Variable[] inputVariables) {
        // Same filter for script-model variables, used by the other-project and service sources;
        // null or empty values are never copied.
        Properties result = new Properties();
        for (Variable input : inputVariables) {
            String key = input.getName();
            String value = existingValues.getProperty(key);
            if (value != null && !value.isEmpty()) {
                result.setProperty(key, value);
            }
        }
        return result;
    }

    /**
     * Passes on only SELECTED events. When the group switches buttons, only the newly selected
     * button's handler runs, not the deselected one's.
     */
    private static ItemListener selectedListener(ItemListener listener) {
        return e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                listener.itemStateChanged(e);
            }
        };
    }

    /**
     * Leaves an empty combo untouched, so no action listener fires for it.
     */
    private static void setupComboBoxAsDefault(JComboBox<?> comboBox) {
        if (comboBox.getItemCount() > 0) {
            comboBox.setSelectedIndex(0);
        }
    }

    /**
     * Unlike setupComboBoxAsDefault, this sets an empty-string selection when the combo has no
     * services.
     */
    private static void setupServiceComboBoxAsDefault(JComboBox<?> comboBox) {
        if (comboBox.getItemCount() > 0) {
            comboBox.setSelectedIndex(0);
        } else {
            comboBox.setSelectedItem(""); //$NON-NLS-1$
        }
    }

    /**
     * Refreshes with empty Properties, so switching sources drops the current input values. The
     * refresh is skipped when the project has no scripts.
     */
    private void enableSameProjectComponents() {
        updateComponents(EnumSet.of(ScriptCallModel.SelectedScriptType.SAME_PROJECT));

        if (sameProjectScriptComboBox.getItemCount() > 0) {
            sameProjectConfig.refreshScriptIO(new Properties(), false);
        }
    }

    /**
     * Always refreshes, because doRefreshScriptIO clears both tables itself when no project or
     * script is resolved.
     */
    private void enableOtherProjectScriptComponents() {
        updateComponents(EnumSet.of(ScriptCallModel.SelectedScriptType.OTHER_PROJECT));

        otherProjectConfig.refreshScriptIO(new Properties(), false);
    }

    /**
     * Refreshes only when both the service combo and the script combo have items.
     */
    private void enableDeployedProjectComponents() {
        updateComponents(EnumSet.of(ScriptCallModel.SelectedScriptType.SERVICE));

        if (serviceComboBox.getItemCount() > 0
                && deployedServiceScriptComboBox.getItemCount() > 0) {
            deployedProjectConfig.refreshScriptIO(new Properties(), false);
        }
    }

    /**
     * Each control group is enabled only if its type is in the set. The owner combo also needs
     * shared to be unchecked, matching the shared-checkbox listener.
     */
    private void updateComponents(EnumSet<ScriptCallModel.SelectedScriptType> enabledTypes) {
        boolean sameProjectScriptEnabled = enabledTypes
                .contains(ScriptCallModel.SelectedScriptType.SAME_PROJECT);
        SwingUtil.setEnabled(sameProjectScriptLabel, sameProjectScriptEnabled);
        SwingUtil.setEnabled(sameProjectScriptComboBox, sameProjectScriptEnabled);

        boolean otherProjectScriptEnabled = enabledTypes
                .contains(ScriptCallModel.SelectedScriptType.OTHER_PROJECT);
        boolean shared = isSharedProject();
        SwingUtil.setEnabled(sharedProjectCheckBox, otherProjectScriptEnabled);
        SwingUtil.setEnabled(projectOwnerLabel, otherProjectScriptEnabled);
        SwingUtil.setEnabled(projectOwnerComboBox, !shared && otherProjectScriptEnabled);
        SwingUtil.setEnabled(otherProjectLabel, otherProjectScriptEnabled);
        SwingUtil.setEnabled(otherProjectComboBox, otherProjectScriptEnabled);
        SwingUtil.setEnabled(otherProjectScriptLabel, otherProjectScriptEnabled);
        SwingUtil.setEnabled(otherProjectScriptComboBox, otherProjectScriptEnabled);

        boolean deployedServiceScriptEnabled = enabledTypes
                .contains(ScriptCallModel.SelectedScriptType.SERVICE);
        SwingUtil.setEnabled(deployedServiceLabel, deployedServiceScriptEnabled);
        SwingUtil.setEnabled(serviceComboBox, deployedServiceScriptEnabled);
        SwingUtil.setEnabled(deployedServiceScriptLabel, deployedServiceScriptEnabled);
        SwingUtil.setEnabled(deployedServiceScriptComboBox, deployedServiceScriptEnabled);
    }

    String getComponentName() {
        return nameField.getText();
    }

    /**
     * Throws AssertionError when no button is selected, so any listener that calls it before init
     * selects a button would fail.
     */
    private ScriptCallModel.SelectedScriptType detectSelectedScriptType() {
        if (sameProjectScriptButton.isSelected()) {
            return ScriptCallModel.SelectedScriptType.SAME_PROJECT;
        } else if (otherProjectScriptButton.isSelected()) {
            return ScriptCallModel.SelectedScriptType.OTHER_PROJECT;
        } else if (deployedServiceScriptButton.isSelected()) {
            return ScriptCallModel.SelectedScriptType.SERVICE;
        } else {
            throw new AssertionError();
        }
    }

    boolean isSharedProject() {
        return sharedProjectCheckBox.isSelected();
    }

    String getProjectOwner() {
        return (String) projectOwnerComboBox.getSelectedItem();
    }

    /**
     * Returns null unless the other-project source is selected. doRefreshScriptIO and
     * OpenScriptAction rely on that to ignore a stale project selection.
     */
    String getOtherProjectName() {
        if (detectSelectedScriptType() == ScriptCallModel.SelectedScriptType.OTHER_PROJECT) {
            return (String) otherProjectComboBox.getSelectedItem();
        }
        return null;
    }

    /**
     * Returns null unless the service source is selected, for the same reason as
     * getOtherProjectName.
     */
    String getServiceName() {
        if (detectSelectedScriptType() == ScriptCallModel.SelectedScriptType.SERVICE) {
            return (String) serviceComboBox.getSelectedItem();
        }
        return null;
    }

    /**
     * Returns the script combo of whichever source is selected; like detectSelectedScriptType, it
     * throws when none is.
     */
    String getScriptName() {
        if (sameProjectScriptButton.isSelected()) {
            return (String) sameProjectScriptComboBox.getSelectedItem();
        } else if (otherProjectScriptButton.isSelected()) {
            return (String) otherProjectScriptComboBox.getSelectedItem();
        } else if (deployedServiceScriptButton.isSelected()) {
            return (String) deployedServiceScriptComboBox.getSelectedItem();
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Read from the input table rather than the checkbox; the checkbox listener keeps the two in
     * step.
     */
    boolean isIOManualConfiguration() {
        return inputTablePane.isManualIOConfiguration();
    }

    Properties getInputTypes() {
        return inputTablePane.getTypes();
    }

    Properties getInputRequireds() {
        return inputTablePane.getInputRequireds();
    }

    Properties getInputValues() {
        return inputTablePane.getValues();
    }

    Properties getOutputTypes() {
        return outputTablePane.getTypes();
    }

    String getComment() {
        return commentArea.getText();
    }

    /**
     * A null service name is ignored. Otherwise the script list is replaced, and an empty or
     * failed lookup leaves it empty.
     */
    void setServiceName(String serviceName) {
        if (serviceName == null) {
            return;
        }
        String[] scriptNames = getDeployedScriptNames(serviceName);
        deployedScripts.setItems(scriptNames);
    }

    /**
     * Copies the script combo's current items in display order.
     */
    String[] getDeployedScriptNames() {
        List<String> scriptNameList = new ArrayList<>();
        int length = deployedServiceScriptComboBox.getItemCount();
        for (int i = 0; i < length; i++) {
            scriptNameList.add((String) deployedServiceScriptComboBox
                    .getItemAt(i));
        }
        return scriptNameList.toArray(new String[scriptNameList.size()]);
    }

    private String[] getDeployedProjectNames() {
        try {
            ServerService serverService = services.find(ServerService.class);
            return serverService.getDeployedServiceNames();
        } catch (Exception e) {
            Res.designer().warn("Failed to get deployed project names.");
            return EMPTY_STRING_ARRAY;
        }
    }

    /**
     * A blank name gives an empty array. A server failure is logged and also gives an empty array.
     */
    private String[] getDeployedScriptNames(String serviceName) {
        if (serviceName == null || serviceName.isEmpty()) {
            return EMPTY_STRING_ARRAY;
        }
        try {
            ServerService serverService = services.find(ServerService.class);
            return serverService.getDeployedScriptNames(serviceName);
        } catch (Exception e) {
            Res.designer().warn("Failed to get script names for deployed project. serviceName=" + serviceName);
        }
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Entry point for callers outside the page. It does nothing in manual mode and never forces
     * the refresh.
     */
    void refreshNonManualScriptIO() {
        if (!ioManualConfigurationCheckBox.isSelected()) {
            refreshScriptIOConfiguration(false);
        }
    }

    private void forceRefreshScriptIO() {
        refreshScriptIOConfiguration(true);
    }

    private void refreshScriptIOConfiguration(boolean force) {
        // The current input values are passed so that inputs whose names still exist keep their
        // values after the refresh.
        Properties param = getInputValues();
        switch (detectSelectedScriptType()) {
            case SAME_PROJECT:
                sameProjectConfig.refreshScriptIO(param, force);
                break;
            case OTHER_PROJECT:
                otherProjectConfig.refreshScriptIO(param, force);
                break;
            case SERVICE:
                deployedProjectConfig.refreshScriptIO(param, force);
                break;
            default:
                throw new AssertionError();
        }
    }

    private void clearIOVariables() {
        // Empty arrays rather than null, so the tables show no rows.
        inputTablePane.setScriptCallIOs(new ScriptCallIO[0]);
        outputTablePane.setScriptCallIOs(new ScriptCallIO[0]);
    }

    /**
     * The open button is enabled only when every combo of the selected source passes canOpen. The
     * other-project source needs both project and script; the service source needs both service
     * and script.
     */
    private void changeOpenScriptButtonState() {
        boolean enabled;
        switch (detectSelectedScriptType()) {
            case SAME_PROJECT:
                enabled = canOpen(sameProjectScriptComboBox);
                break;
            case OTHER_PROJECT:
                enabled = canOpen(otherProjectComboBox)
                        && canOpen(otherProjectScriptComboBox);
                break;
            case SERVICE:
                enabled = canOpen(serviceComboBox)
                        && canOpen(deployedServiceScriptComboBox);
                break;
            default:
                throw new AssertionError();
        }
        openScriptButton.setEnabled(enabled);
    }

    private static boolean canOpen(ComboBoxFieldEditor editor) {
        // Assumes the editor's model is the ListField that built it, so the value and status come
        // from the field, not from raw combo text.
        ListField field = (ListField) editor.getModel();
        return ScriptCallModel.canOpen(field.getValue(), field.getStatus());
    }

    /**
     * Rows alternate a gap and a pref row: 20 rows for test projects, which show the other-project
     * block, and 12 otherwise. In the 12-row case the same-project button sits on row 2, its combo
     * on row 4, the service button on row 6, service and script on rows 8 and 10, and the open
     * button on row 12.
     */
    private JComponent createMandatoryTabContent() {
        String row;
        if (testProject) {
            row = "ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref"; //$NON-NLS-1$
        } else {
            row = "ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref, ucp, pref"; //$NON-NLS-1$
        }
        // Column 5 grows; each combo spans columns 5 and 6, so the open button in column 6 lines
        // up under their right side.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("ucp, ucp, pref, ucp, max(pref;150dlu):grow, pref, ucp"), //$NON-NLS-1$
                PlatformEncodedSpecs.translateRow(row));
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // 同一プロジェクトスクリプトラジオボタン設定
        builder.add(sameProjectScriptButton, cc.xyw(2, 2, 4));
        builder.add(sameProjectScriptLabel, cc.xy(3, 4));
        builder.add(sameProjectScriptComboBox, cc.xyw(5, 4, 2));

        if (testProject) {
            // 他プロジェクトスクリプトラジオボタン設定
            builder.add(otherProjectScriptButton, cc.xyw(2, 6, 4));
            builder.add(existingProjectOptionPanel, cc.xyw(3, 8, 3));
            builder.add(otherProjectLabel, cc.xy(3, 10));
            builder.add(otherProjectComboBox, cc.xyw(5, 10, 2));
            builder.add(otherProjectScriptLabel, cc.xy(3, 12));
            builder.add(otherProjectScriptComboBox, cc.xyw(5, 12, 2));
            builder.add(deployedServiceScriptButton, cc.xyw(2, 14, 4));
            builder.add(deployedServiceLabel, cc.xy(3, 16));
            builder.add(serviceComboBox, cc.xyw(5, 16, 2));
            builder.add(deployedServiceScriptLabel, cc.xy(3, 18));
            builder.add(deployedServiceScriptComboBox, cc.xyw(5, 18, 2));
            // In the test layout the other-project block takes rows 6 to 12 and the
            // deployed-service block rows 14 to 18, which pushes the open button to row 20.
            builder.add(openScriptButton, cc.xy(6, 20));
        } else {
            builder.add(deployedServiceScriptButton, cc.xyw(2, 6, 4));
            builder.add(deployedServiceLabel, cc.xy(3, 8));
            builder.add(serviceComboBox, cc.xyw(5, 8, 2));
            builder.add(deployedServiceScriptLabel, cc.xy(3, 10));
            builder.add(deployedServiceScriptComboBox, cc.xyw(5, 10, 2));
            builder.add(openScriptButton, cc.xy(6, 12));
        }

        return builder.getPanel();
    }

    private JComponent createScriptIOTabContent() {
        // The checkbox and reload button share row 2 at opposite ends; the input and output tables
        // span columns 2 to 5 on rows 4 and 6.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("ucp, pref, ucp, max(pref;150dlu):grow, pref, ucp"), //$NON-NLS-1$
                PlatformEncodedSpecs.translateRow("ucp, pref, rcp, pref, ucp, pref, ucp")); //$NON-NLS-1$
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(ioManualConfigurationCheckBox, cc.xy(2, 2));
        builder.add(ioReloadButton, cc.xy(5, 2));
        builder.add(inputTablePane, cc.xyw(2, 4, 4));
        builder.add(outputTablePane, cc.xyw(2, 6, 4));

        return builder.getPanel();
    }

    /**
     * A single text area under a top label, inside the standard dialog border.
     */
    private JComponent createCommentTabContent() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();
        panel.appendWithTopLabel(Messages.getString("ScriptCallConfigPage.Comment.Label"), //$NON-NLS-1$
                commentArea);
        return panel;
    }

    /**
     * Supplies the open-script model by forwarding to the page's getters at click time, so
     * openScript always sees the current selection rather than values captured when the button was
     * wired.
     */
    private class OpenScriptAction extends AbstractOpenScriptAction
            implements OpenScriptModel {

        OpenScriptAction() {
            super(services);
        }

        @Override
        public ScriptCallModel.SelectedScriptType getSelectedScriptType() {
            return detectSelectedScriptType();
        }

        @Override
        public ProjectModel getParentProject() {
            return script.getParentProject();
        }

        @Override
        public String getScriptName() {
            return ScriptCallConfigPage.this.getScriptName();
        }

        @Override
        public String getOtherProjectName() {
            return ScriptCallConfigPage.this.getOtherProjectName();
        }

        @Override
        public boolean isSharedProject() {
            return ScriptCallConfigPage.this.isSharedProject();
        }

        @Override
        public String getProjectOwner() {
            return ScriptCallConfigPage.this.getProjectOwner();
        }

        @Override
        public String getServiceName() {
            return ScriptCallConfigPage.this.getServiceName();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            openScript(this);
        }
    }

    /**
     * Gives tests the page's private controls. Selecting a button through setSelected fires the
     * same item listeners and button-group switching as a user click.
     */
    static class TestHelper {

        private final ScriptCallConfigPage page;

        static TestHelper helper(ScriptCallConfigPage page) {
            return new TestHelper(page);
        }

        private TestHelper(ScriptCallConfigPage page) {
            this.page = page;
        }

        void selectSameProjectScriptButton() {
            getSameProjectScriptButton().setSelected(true);
        }

        void selectOtherProjectScriptButton() {
            getOtherProjectScriptButton().setSelected(true);
        }

        void selectDeployedServiceScriptButton() {
            getDeployedServiceScriptButton().setSelected(true);
        }

        JRadioButton getSameProjectScriptButton() {
            return page.sameProjectScriptButton;
        }

        JRadioButton getOtherProjectScriptButton() {
            return page.otherProjectScriptButton;
        }

        ComboBoxFieldEditor getSameProjectScriptComboBox() {
            return page.sameProjectScriptComboBox;
        }

        JCheckBox getSharedProjectCheckBox() {
            return page.sharedProjectCheckBox;
        }

        JComboBox<String> getProjectOwnerComboBox() {
            return page.projectOwnerComboBox;
        }

        JLabel getProjectOwnerLabel() {
            return page.projectOwnerLabel;
        }

        ComboBoxFieldEditor getOtherProjectComboBox() {
            return page.otherProjectComboBox;
        }

        ComboBoxFieldEditor getOtherProjectScriptComboBox() {
            return page.otherProjectScriptComboBox;
        }

        JRadioButton getDeployedServiceScriptButton() {
            return page.deployedServiceScriptButton;
        }

        ComboBoxFieldEditor getServiceComboBox() {
            return page.serviceComboBox;
        }

        ComboBoxFieldEditor getDeployedServiceScriptComboBox() {
            return page.deployedServiceScriptComboBox;
        }

        JButton getOpenScriptButton() {
            return page.openScriptButton;
        }

        JCheckBox getIoManualConfigurationCheckBox() {
            return page.ioManualConfigurationCheckBox;
        }

        JButton getIoReloadButton() {
            return page.ioReloadButton;
        }

        ScriptCallIOTablePane getInputTablePane() {
            return page.inputTablePane;
        }

        ScriptCallIOTablePane getOutputTablePane() {
            return page.outputTablePane;
        }
    }
}
