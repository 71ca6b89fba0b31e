/*
 * Modal two-page settings dialog that loads stored configuration values into Swing controls and
 * writes them back when OK is pressed. The constructor builds the Run and Edit pages first; their
 * createContentPane methods assign the control fields during page construction, and only then does
 * init copy stored values into those controls. The OK action runs finish, which writes each
 * control's state to ConfigurationService, then hides and disposes the dialog; Cancel disposes
 * without writing. The commit-confirm option is shown and saved only when the studio context has
 * team development enabled.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.MultiplePageDialogPane;
import com.jidesoft.dialog.PageList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OptionDialog extends XDialog {

  private final Services services;

  private final StudioService studioService;

  /**
   * When selected, the type chosen in executionTypeComboBox is saved; when cleared, finish saves
   * "default" whatever the combo shows.
   */
  private JCheckBox            typeCheckBox;

  /**
   * Holds display names, not stored type values; init and finish convert between the two through
   * ExecutionTypes.
   */
  private JComboBox            executionTypeComboBox;

  private JCheckBox            typeSwitchCheckBox;

  private JCheckBox            nonDefaultTypeCheckBox;

  private JCheckBox            xmlLogCheckBox;

  private JComboBox            logLevelComboBox;

  private JCheckBox            validationCheckBox;

  private JCheckBox            mappingDialogCheckBox;

  private JCheckBox            commitConfirmDialogCheckBox;

  private JCheckBox            smartCompilerCheckBox;

  /**
   * Bounded to 0–99 by the model built in EditOptionPage.
   */
  private JSpinner projectHistorySizeSpinner;

  public OptionDialog(final Component owner, final Services services) {
    super(owner, Messages.getString("OptionDialog.Title"));
    setName("OptionDialog");

    setModal(true);

    this.services = services;

    // Looked up once and reused by finish and EditOptionPage. It must be assigned before the pages
    // are built, because EditOptionPage reads it while constructing its content.
    this.studioService = services.find(StudioService.class);

    OptionDialogPane configPane = new OptionDialogPane();
    getContentPane().add(configPane);

    PageList model = new PageList();

    // Each page builds its controls in its constructor, so the control fields are non-null from
    // here on.
    AbstractOptionPage runPage = new RunOptionPage();
    AbstractOptionPage editPage = new EditOptionPage();

    model.append(runPage);
    model.append(editPage);
    configPane.setStyle(3);
    configPane.setPageList(model);
    configPane.initComponents();

    // finish runs before the dialog is hidden, so if it throws, the dialog stays open and later
    // settings in finish are not written.
    configPane.setOKAction(new AbstractAction(SwingResources.OK_BUTTON_TEXT) {

      public void actionPerformed(ActionEvent e) {
        finish();
        setVisible(false);
        dispose();
      }
    });
    // Nothing is written, so the values loaded by init are simply discarded.
    configPane.setCancelAction(new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {

      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    });

    // Must come after the pages are created, since init dereferences the control fields they
    // assign.
    init();
  }

  /**
   * Each Boolean is auto-unboxed by setSelected, so a null configuration value throws
   * NullPointerException here.
   */
  private void init() {
    ConfigurationService configurationService = services.find(ConfigurationService.class);
    String executionType = (String) configurationService.getValue("executionType");
    Boolean typeSwitchEnabled = (Boolean) configurationService.getValue("typeSwitchEnabled");
    Boolean xmlLogEnabled = (Boolean) configurationService.getValue("xmlLogEnabled");
    String logLevel = (String) configurationService.getValue("logLevel");
    Boolean showNonDefaultTypeWarningDialog = (Boolean) configurationService
        .getValue("showExecutingNonDefaultTypeWarning");
    Boolean validationEnabled = (Boolean) configurationService.getValue("validationEnabled");
    Integer projectHistorySize=(Integer) configurationService.getValue("projectHistorySize");
    Boolean showMappingDialog=(Boolean) configurationService.getValue("showMapperCreationDialog");
    Boolean showCommitConfirmDialog=(Boolean) configurationService.getValue("showCommitConfirmDialog");
    Boolean smartCompilerEnabled=(Boolean) configurationService.getValue("smartCompilerEnabled");

    // "default" only clears the check box and leaves the combo at its first item. Any other stored
    // type is converted to a display name and selected; the combo is editable, so a name missing
    // from its list is still shown. Selecting the check box fires its change listener, which
    // enables the type sub-panel.
    if ("default".equals(executionType)) {
      typeCheckBox.setSelected(false);
    } else {
      typeCheckBox.setSelected(true);
      executionTypeComboBox.setSelectedItem(ExecutionTypes.toDisplayName(executionType));
    }
    typeSwitchCheckBox.setSelected(typeSwitchEnabled);
    nonDefaultTypeCheckBox.setSelected(showNonDefaultTypeWarningDialog);
    xmlLogCheckBox.setSelected(xmlLogEnabled);
    logLevelComboBox.setSelectedItem(logLevel);
    validationCheckBox.setSelected(validationEnabled);
    projectHistorySizeSpinner.setValue(projectHistorySize);
    mappingDialogCheckBox.setSelected(showMappingDialog);
    commitConfirmDialogCheckBox.setSelected(showCommitConfirmDialog);
    smartCompilerCheckBox.setSelected(smartCompilerEnabled);
  }

  /**
   * Reads every control and stores it under the same keys that init reads, so a reopened dialog
   * shows the saved state.
   */
  private void finish() {
    ConfigurationService configurationService = services.find(ConfigurationService.class);
    int projectHistorySize=(Integer)configurationService.getDefaultValue("projectHistorySize");
      projectHistorySize=(Integer) projectHistorySizeSpinner.getValue();
      // Example: with typeCheckBox cleared, "default" is stored even if the combo shows another
      // type; with it selected, the combo text, which may be typed because the combo is editable,
      // is converted by ExecutionTypes.toType.
      String executionType="default";
      if(typeCheckBox.isSelected()){
          executionType=ExecutionTypes.toType((String)executionTypeComboBox.getSelectedItem());
      }
      configurationService.setValue("showMapperCreationDialog", mappingDialogCheckBox.isSelected());
      
      // Mirrors EditOptionPage, which shows this check box only under team development; otherwise
      // the stored value is left unchanged.
      if(studioService.getStudioContext().isTeamDevelopmentEnabled()){

         configurationService.setValue("showCommitConfirmDialog", commitConfirmDialogCheckBox.isSelected());
         
      }
      
      configurationService.setValue("projectHistorySize", projectHistorySize);
      configurationService.setValue("executionType", executionType);
      configurationService.setValue("typeSwitchEnabled", typeSwitchCheckBox.isSelected());
      configurationService.setValue("showExecutingNonDefaultTypeWarning",
          nonDefaultTypeCheckBox.isSelected());
      configurationService.setValue("xmlLogEnabled", xmlLogCheckBox.isSelected());
      // Stores the selected string itself, one of the five ScriptRunnerExtensionalOption levels
      // offered by logLevelComboBox.
      configurationService.setValue("logLevel", logLevelComboBox.getSelectedItem());
      configurationService.setValue("validationEnabled", validationCheckBox.isSelected());
      configurationService.setValue("smartCompilerEnabled", smartCompilerCheckBox.isSelected());
  }

  /**
   * Adjusts padding after the library builds its panels and fixes the dialog's preferred size at
   * 600 by 520 regardless of page content.
   */
  private class OptionDialogPane extends MultiplePageDialogPane {

    public void initComponents() {
      // Called first because the getContentPanel, getIndexPanel, getButtonPanel and getPagesPanel
      // calls below style panels that the library creates here.
      super.initComponents();
      getContentPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      getIndexPanel().setBackground(Color.white);
      getButtonPanel().setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
      getPagesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    }

    public Dimension getPreferredSize() {
      return new Dimension(600, 520);
    }
  }

  /**
   * Builds a page as a title banner above subclass content, all created eagerly from the
   * constructor; lazyInitialize is left empty, so no work is deferred to first display.
   */
  private abstract class AbstractOptionPage extends AbstractDialogPage {

    AbstractOptionPage(String name, Icon icon) {
      super(name, icon);
      // Runs while the subclass constructor is still in super, so createContentPane must not
      // depend on subclass fields; the pages here write only to OptionDialog's fields.
      initComponents();
    }

    public void lazyInitialize() {
    }

    public void initComponents() {
      // The banner text is the page name passed to the constructor.
      BannerPanel headerPanel = new BannerPanel(getTitle(), null);
      headerPanel.setForeground(Color.WHITE);
      headerPanel.setBackground(new Color(0x0A, 0x24, 0x6A));
      headerPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.darkGray,
          Color.darkGray, Color.gray));
      setLayout(new BorderLayout());
      add(headerPanel, BorderLayout.BEFORE_FIRST_LINE);
      add(createContentPane(), BorderLayout.CENTER);
    }

    /**
     * Implementations create the controls, assign them to OptionDialog's fields and return the
     * panel placed in the centre of the page.
     */
    abstract Component createContentPane();
  }

  private class EditOptionPage extends AbstractOptionPage {

    EditOptionPage() {
      super(Messages.getString("OptionDialog.Category.Edit"),
          ResourceManager.getImageIcon("Edit_large.png"));
    }

    /**
     * Builds the General, Script Edit, optional Service Register and Smart Compiler groups, each a
     * FormPanel wrapped in a titled one-cell grid.
     */
    Component createContentPane() {

        // The default model starts at 0 with a step of 1; only the bounds are changed.
        SpinnerNumberModel spinnerModel=new SpinnerNumberModel();
        spinnerModel.setMinimum(0);
        spinnerModel.setMaximum(99);

        projectHistorySizeSpinner=new JSpinner(spinnerModel);
    
        JPanel projectHistorySizePanel=new JPanel();
        projectHistorySizePanel.setLayout(new BoxLayout(projectHistorySizePanel, BoxLayout.X_AXIS));
        // Glue on both sides keeps the spinner at its preferred width and centres it in the row.
        projectHistorySizePanel.add(Box.createHorizontalGlue());
        projectHistorySizePanel.add(projectHistorySizeSpinner);
        projectHistorySizePanel.add(Box.createHorizontalGlue());
        
        JButton projectHistoryResetButton=new JButton(Messages.getString("OptionDialog.ResetProjectHistory"));
        // Clears the recent-project list at once rather than at OK, so Cancel does not undo it.
        projectHistoryResetButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                StudioService studioService=services.find(StudioService.class);
                int r=studioService.showConfirmationDialog(Messages.getString("OptionDialog.ResetProjectHistory.Confirmation.Title"),Messages.getString("OptionDialog.ResetProjectHistory.Confirmation.Message"));
                // Any answer other than yes, including closing the confirmation, leaves the
                // history untouched.
                if(r != ConfirmationDialog.RESULT_YES){
                    return;
                }
                ContextService contextService=services.find(ContextService.class);
                contextService.clearRecentProject();
            }
            
        });
        
        JPanel projectHistoryResetPanel=new JPanel();
        projectHistoryResetPanel.setLayout(new BoxLayout(projectHistoryResetPanel, BoxLayout.X_AXIS));
        projectHistoryResetPanel.add(Box.createHorizontalGlue());
        projectHistoryResetPanel.add(projectHistoryResetButton);
        projectHistoryResetPanel.add(Box.createHorizontalGlue());
        
      mappingDialogCheckBox = new JCheckBox(Messages.getString("OptionDialog.CreateMappingWhenDataFlowIsCreated.Label"));
      mappingDialogCheckBox.setMnemonic('C');
      commitConfirmDialogCheckBox = new JCheckBox();
      FormUtil.setTextWithMnemonic(commitConfirmDialogCheckBox,
          Messages.getString("OptionDialog.RegisterServiceWhenShowCommitConfirmDialog.Label"));
      smartCompilerCheckBox = new JCheckBox();
      FormUtil.setTextWithMnemonic(smartCompilerCheckBox,
          Messages.getString("OptionDialog.EnableSmartCompilerForNewDataFlow"));
      FormPanel panel = new FormPanel();
      panel.setDefaultDialogBorder();
      
      FormPanel generalPanel = new FormPanel();
      generalPanel.setDefaultDialogBorder();
      generalPanel.append(Messages.getString("OptionDialog.RecentProjectHistorySize.Label"), projectHistorySizePanel);
      generalPanel.append("", projectHistoryResetPanel);
      
      JPanel generalPanelContainer = new JPanel();
      generalPanelContainer.setLayout(new GridLayout(1, 1));
      generalPanelContainer.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.SubCategory.General")));
      generalPanelContainer.add(generalPanel);
      
      FormPanel scriptEditPanel = new FormPanel();
      scriptEditPanel.setDefaultDialogBorder();
      scriptEditPanel.setLayout(new BoxLayout(scriptEditPanel, BoxLayout.Y_AXIS));
      scriptEditPanel.append(mappingDialogCheckBox);
     
      JPanel scriptEditPanelContainer = new JPanel();
      scriptEditPanelContainer.setLayout(new GridLayout(1, 1));
      scriptEditPanelContainer
          .setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.SubCategory.ScriptEdit")));
      scriptEditPanelContainer.add(scriptEditPanel);
      
      FormPanel serviceRegisterPanel = new FormPanel();
      serviceRegisterPanel.setDefaultDialogBorder();
      serviceRegisterPanel.setLayout(new BoxLayout(serviceRegisterPanel, BoxLayout.Y_AXIS));
      serviceRegisterPanel.append(commitConfirmDialogCheckBox);
      
      JPanel serviceRegisterPanelContainer = new JPanel();
      serviceRegisterPanelContainer.setLayout(new GridLayout(1, 1));
      serviceRegisterPanelContainer
          .setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.SubCategory.ServiceRegister")));
      serviceRegisterPanelContainer.add(serviceRegisterPanel);

      FormPanel smartCompilerPanel = new FormPanel();
      smartCompilerPanel.setDefaultDialogBorder();
      smartCompilerPanel.setLayout(new BoxLayout(smartCompilerPanel, BoxLayout.Y_AXIS));
      smartCompilerPanel.append(smartCompilerCheckBox);
      JPanel smartCompilerPanelContainer = new JPanel();
      smartCompilerPanelContainer.setLayout(new GridLayout(1, 1));
      smartCompilerPanelContainer
          .setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.SubCategory.SmartCompiler")));
      smartCompilerPanelContainer.add(smartCompilerPanel);

      panel.append(generalPanelContainer);
      panel.append(scriptEditPanelContainer);
      
      // The check box is still created and set by init when this group is hidden, so init and
      // finish never see a null field.
      if(studioService.getStudioContext().isTeamDevelopmentEnabled()){

         panel.append(serviceRegisterPanelContainer);
         
      }
      panel.append(smartCompilerPanelContainer);
      return panel;
    }

  }

  private class RunOptionPage extends AbstractOptionPage {

    RunOptionPage() {
      super(Messages.getString("OptionDialog.Category.Run"), ResourceManager
          .getImageIcon("Run_large.png"));
    }

    /**
     * Builds the Execution Type, Log and Build Option groups, and wires typeCheckBox to enable or
     * disable the execution-type controls.
     */
    Component createContentPane() {
      FormPanel panel = new FormPanel();
      panel.setDefaultDialogBorder();

      FormPanel typePanel = new FormPanel();
      typePanel.setDefaultDialogBorder();
      typeCheckBox = new JCheckBox();
      FormUtil.setTextWithMnemonic(typeCheckBox, Messages.getString("OptionDialog.SpecifyType"));
      typePanel.append(typeCheckBox);
      FormPanel typeSubPanel = new FormPanel();
      // Editable, so the user may type a type name not among the selectable display names.
      executionTypeComboBox = new JComboBox(ExecutionTypes.getSelectableDisplayNames());
      executionTypeComboBox.setEditable(true);
      typeSubPanel.append(Messages.getString("OptionDialog.ExecutionType.Label"), executionTypeComboBox);

      typeSwitchCheckBox = new JCheckBox();
      FormUtil.setTextWithMnemonic(typeSwitchCheckBox, Messages
          .getString("OptionDialog.EnableTypeSwitch"));
      typeSubPanel.append(typeSwitchCheckBox);
      // Starts disabled to match the cleared typeCheckBox; the listener below re-enables the combo
      // and the switch check box together.
      SwingUtil.setEnabled(typeSubPanel, false);
      typePanel.append(typeSubPanel, 2);
      nonDefaultTypeCheckBox = new JCheckBox();
      FormUtil.setTextWithMnemonic(nonDefaultTypeCheckBox, Messages
          .getString("OptionDialog.ShowNonDefaultTypeConfirmationDialog"));
      typePanel.append(nonDefaultTypeCheckBox);

      JPanel typePanelContainer = new JPanel();
      typePanelContainer.setLayout(new GridLayout(1, 1));
      typePanelContainer.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.ExecutionType")));
      typePanelContainer.add(typePanel);

      // Fires on every state change of the check box, including the programmatic setSelected in
      // init.
      typeCheckBox.addChangeListener(new ChangeListener() {

        public void stateChanged(ChangeEvent e) {
          boolean typeSelectionEnabled = typeCheckBox.isSelected();
          SwingUtil.setEnabled(typeSubPanel, typeSelectionEnabled);
        }
      });


      FormPanel logPanel = new FormPanel();
      logPanel.setDefaultDialogBorder();
      // The validation check box below shares this "Enabled" text; the row labels tell them apart.
      xmlLogCheckBox = new JCheckBox(Messages.getString("OptionDialog.Enabled"));
      xmlLogCheckBox.setName("OptionDialog.xmlLogCheckBox");
      logPanel.append(Messages.getString("OptionDialog.XmlLog.Label"), xmlLogCheckBox);
      // The only levels offered; init selects the stored level string from this list.
      logLevelComboBox=new JComboBox(new String[]{ScriptRunnerExtensionalOption.LOG_NOTICE,ScriptRunnerExtensionalOption.LOG_INFO,ScriptRunnerExtensionalOption.LOG_FINFO,ScriptRunnerExtensionalOption.LOG_FINEST,ScriptRunnerExtensionalOption.LOG_DEBUG});
      logLevelComboBox.setName("OptionDialog.logLevelComboBox");
      logPanel.append(Messages.getString("OptionDialog.LogLevel.Label"), logLevelComboBox);

      JPanel logPanelContainer = new JPanel();
      logPanelContainer.setLayout(new GridLayout(1, 1));
      logPanelContainer.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.Log")));
      logPanelContainer.add(logPanel);

      FormPanel buildPanel = new FormPanel();
      buildPanel.setDefaultDialogBorder();
      validationCheckBox = new JCheckBox(Messages.getString("OptionDialog.Enabled"));
      validationCheckBox.setName("OptionDialog.validationCheckBox");
      buildPanel.append(Messages.getString("OptionDialog.Validation.Label"), validationCheckBox);

      JPanel buildPanelContainer = new JPanel();
      buildPanelContainer.setLayout(new GridLayout(1, 1));
      buildPanelContainer.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionDialog.BuildOption")));
      buildPanelContainer.add(buildPanel);

      panel.append(typePanelContainer);
      panel.append(logPanelContainer);
      panel.append(buildPanelContainer);

      return panel;
    }

  }
}
