/*
 * Wizard page that picks the schema tree for one data icon of a mapping, taken from a process
 * component's default output schema in the script, from a sample XML file, or from a DTD file.
 * Three radio buttons in one group choose the source; SelectedListener enables only the chosen
 * source's widgets and statusChanged allows finishing once that source is usable. doFinish parses
 * the chosen source as an input or output schema according to the icon's category, applies the PSP
 * table check, registers undo/redo listeners on the whole new tree and installs it as the icon's
 * root. File paths are checked and read through a FileManager proxy obtained from the studio
 * shell.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.checker.Checker;
import com.zenlatix.ds.mapper.model.parser.DTDParser;
import com.zenlatix.ds.mapper.model.parser.ParseOption;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.mapper.model.parser.XMLParser;
import com.zenlatix.ds.studio.pe.editor.DataSpiderFileFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.io.IOUtils;

class SelectSchemaPage extends BasicWizardPage {

  private final Services services;
  private final ScriptModel script;
  private final DataIcon data;

  /**
   * Both path fields are validated by FileFieldValidator; only a field whose status is OK lets its
   * radio option finish.
   */
  private StringField xmlFilePathField = new StringField("xmlFilePath");
  private StringField schemaFilePathField = new StringField("schemaFilePath");

  private JRadioButton selectFromComponents;
  private JLabel componentLabel;
  private JComboBox component;
  private JRadioButton loadXMLFile;
  private JLabel xmlFilePathLabel;
  private DataSpiderFileFieldEditor xmlFilePath;
  private JRadioButton loadSchemaFile;
  private JLabel schemaFilePathLabel;
  private DataSpiderFileFieldEditor schemaFilePath;

  SelectSchemaPage(Services services, ScriptModel script, DataIcon data) throws Exception {
    super(Messages.getString("SelectSchemaPage.Title"),
        Messages.getString("SelectSchemaPage.Description"),
        getImageIcon(services));
    this.services = services;
    this.script = script;
    this.data = data;
  }

  private static ImageIcon getImageIcon(Services services) {
    Assert.notNull(services, "Services");
    StudioService desktopService = services.find(StudioService.class);
    return desktopService.getStudioContext().getStudioResources().getDirectoryLargeIcon();
  }

  protected void initButtons() {
    statusChanged();
  }

  /**
   * Only the last flag varies: always true for the component option, and the path field's
   * validation result for the two file options. The first two flags are always false, so this page
   * can only finish.
   */
  protected void statusChanged() {
    boolean canFinish = false;
    if (selectFromComponents.isSelected()) {
      canFinish = true;
    } else if (loadXMLFile.isSelected()) {
      canFinish = xmlFilePathField.getStatus().getSeverity() == Status.OK;
    } else if (loadSchemaFile.isSelected()) {
      canFinish = schemaFilePathField.getStatus().getSeverity() == Status.OK;
    }
    setButtonsEnabled(false, false, canFinish);
  }

  protected void initContentPane() {
    // One validator instance is shared by both path fields; it holds no state of its own.
    FileFieldValidator fileFieldValidator = new FileFieldValidator();
    xmlFilePathField.addFieldValueValidator(fileFieldValidator);
    xmlFilePathField.setValue("");
    schemaFilePathField.addFieldValueValidator(fileFieldValidator);
    schemaFilePathField.setValue("");
    monitorStatusChangeEvent(xmlFilePathField);
    monitorStatusChangeEvent(schemaFilePathField);

    JPanel panel = new JPanel();
    // Three columns (label, gap, growing field) and eleven rows, where odd rows hold content and
    // even rows are gaps; radio buttons span columns 1 to 3.
    panel.setLayout(new FormLayout(new ColumnSpec[] {FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, new ColumnSpec("default:grow(1.0)")}, new RowSpec[] {FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC,
        FormFactory.DEFAULT_ROWSPEC}));

    String[] names = getOutputModuleOperationNames(script);
    // With no eligible component, the whole component option stays disabled and the XML file
    // option is preselected below.
    boolean canSelectFromComponents = names.length != 0;

    selectFromComponents = new JRadioButton();
    FormUtil.setTextWithMnemonic(selectFromComponents, Messages.getString("SelectSchemaPage.SelectFromComponents.RadioText")); //$NON-NLS-1$
    selectFromComponents.setEnabled(canSelectFromComponents);
    panel.add(selectFromComponents, new CellConstraints(1, 1, 3, 1));

    componentLabel = new JLabel();
    componentLabel.setText(Messages.getString("SelectSchemaPage.SelectFromComponents.NameLabel")); //$NON-NLS-1$
    componentLabel.setEnabled(canSelectFromComponents);
    panel.add(componentLabel, new CellConstraints(1, 3));
    component = new JComboBox(names);
    component.setEnabled(canSelectFromComponents);
    // The combo box gets its own SelectedListener, which on a combo event only recomputes the
    // finish status.
    component.addActionListener(new SelectedListener());
    panel.add(component, new CellConstraints(3, 3));

    loadXMLFile = new JRadioButton();
    FormUtil.setTextWithMnemonic(loadXMLFile, Messages.getString("SelectSchemaPage.LoadXMLFile.RadioText")); //$NON-NLS-1$
    panel.add(loadXMLFile, new CellConstraints(1, 5, 3, 1));
    xmlFilePathLabel = new JLabel();
    xmlFilePathLabel.setText(Messages.getString("SelectSchemaPage.LoadXMLFile.FilePathLabel")); //$NON-NLS-1$
    panel.add(xmlFilePathLabel, new CellConstraints(1, 7));
    xmlFilePath = new DataSpiderFileFieldEditor(xmlFilePathField, false, xmlFilePathField.getValue(), new String[] {"xml"}, Messages.getString("SelectSchemaPage.XMLFile.Description")); //$NON-NLS-1$
    xmlFilePath.init(services);
    panel.add(xmlFilePath, new CellConstraints(3, 7, CellConstraints.FILL, CellConstraints.DEFAULT));

    loadSchemaFile = new JRadioButton();
    FormUtil.setTextWithMnemonic(loadSchemaFile, Messages.getString("SelectSchemaPage.LoadSchemeFile.RadioText")); //$NON-NLS-1$
    panel.add(loadSchemaFile, new CellConstraints(1, 9, 3, 1));
    schemaFilePathLabel = new JLabel();
    schemaFilePathLabel.setText(Messages.getString("SelectSchemaPage.LoadSchemeFile.FilePathLabel")); //$NON-NLS-1$
    panel.add(schemaFilePathLabel, new CellConstraints(1, 11));
    schemaFilePath = new DataSpiderFileFieldEditor(schemaFilePathField, false, schemaFilePathField.getValue(), new String[] {"dtd"}, Messages.getString("SelectSchemaPage.DTDFile.Description")); //$NON-NLS-1$
    schemaFilePath.init(services);
    panel.add(schemaFilePath, new CellConstraints(3, 11));
    addComponent(panel);

    ButtonGroup type = new ButtonGroup();
    type.add(selectFromComponents);
    type.add(loadXMLFile);
    type.add(loadSchemaFile);

    // Listeners are attached before the doClick below, so that click runs SelectedListener,
    // setting the initial enabled states and button status.
    SelectedListener selectionChangeListener = new SelectedListener();
    selectFromComponents.addActionListener(selectionChangeListener);
    loadXMLFile.addActionListener(selectionChangeListener);
    loadSchemaFile.addActionListener(selectionChangeListener);

    if (canSelectFromComponents) {
      selectFromComponents.doClick();
    } else {
      loadXMLFile.doClick();
    }
  }

  /**
   * Keeps only ProcessComponentModel children with a non-empty name, XML output and a non-empty
   * default output schema; returns an empty array when none qualify.
   */
  private String[] getOutputModuleOperationNames(ScriptModel script) {
    List<String> r = new ArrayList<String>();
    ClientModel[] all = script.getChildren();
    for (ClientModel each : all) {
      if (each instanceof ProcessComponentModel) {
        ProcessComponentModel component = (ProcessComponentModel) each;
        String name = component.getName();
        if (!"".equals(name) && component.hasXmlOutput() && component.getDefaultOutputSchema() != null && !"".equals(component.getDefaultOutputSchema())) {
          r.add(name);
        }
      }
    }
    return r.toArray(new String[0]);
  }

  /**
   * The XML path editor is returned for both file options, not only the XML one.
   */
  public JComponent getDefaultFocusComponent() {
    if (selectFromComponents.isSelected()) {
      return component;
    }
    return xmlFilePath;
  }

  boolean doFinish() {
    ElementIcon schema = null;
    if (selectFromComponents.isSelected()) {
      // The selected name comes from getOutputModuleOperationNames, so the component is looked up
      // by that name and its default output schema string is parsed.
      String schemaString = script.getComponentByName((String) component.getSelectedItem()).getDefaultOutputSchema();
      schema = data.isInputCategory() ? ParserManager.getInstance().parseInput(schemaString) : ParserManager.getInstance().parseOutput(schemaString);
    } else if (loadXMLFile.isSelected()) {
      String filePath = xmlFilePathField.getValue();
      try {
        FileManager manager = getFileManager();
        InputStream in = null;
        try {
          in = manager.getInputStream(filePath);
          ParseOption option = new ParseOption();
          // The XML branch parses with the "merge" option set to true; the DTD branch passes no
          // options.
          option.setOption("merge", Boolean.TRUE);
          if (data.isInputCategory()) {
            schema = new XMLParser().parseInput(IOUtils.toByteArray(in), option);
          } else {
            schema = new XMLParser().parseOutput(IOUtils.toByteArray(in), option);
          }
        } finally {
          if (in != null) {
            in.close();
          }
        }
      } catch (Exception e) {
        // Any read or parse failure shows an error dialog and returns false, so the wizard stays
        // on this page and the icon's root is unchanged.
        ErrorDialogUtil.showDialog(this, Messages.getString("SelectSchemaPage.LoadXMLFile.Error.Title"), Messages.getString("SelectSchemaPage.LoadXMLFile.Error.Message"), e);
        return false;
      }
    } else if (loadSchemaFile.isSelected()) {
      String filePath = schemaFilePathField.getValue();
      try {
        FileManager manager = getFileManager();
        InputStream in = null;
        try {
          in = manager.getInputStream(filePath);
          if (data.isInputCategory()) {
            schema = new DTDParser().parseInput(IOUtils.toByteArray(in));
          } else {
            schema = new DTDParser().parseOutput(IOUtils.toByteArray(in));
          }
        } finally {
          if (in != null) {
            in.close();
          }
        }
      } catch (Exception e) {
        ErrorDialogUtil.showDialog(this, Messages.getString("SelectSchemaPage.LoadSchemaFile.Error.Title"), Messages.getString("SelectSchemaPage.LoadSchemaFile.Error.Message"), e);
        return false;
      }
    } else {
      // Only reachable if no radio button is selected, which initContentPane's doClick prevents
      // once the page is built.
      throw new IllegalStateException("selected type is not implemented");
    }

    // In PSP mode a schema that fails Checker.isTableSchemaInMemory is rejected with a dialog and
    // not installed.
    if (data.getMapping().isPSPMode()) {
      if (!Checker.isTableSchemaInMemory(schema)) {
        ErrorDialogUtil.showDialog(this, Messages.getString("SelectSchemaPage.LoadSchema.Error.Title"), Messages.getString("SelectSchemaPage.LoadSchema.Error.Message"));
        return false;
      }
    }
    // The tree is expanded and given undo/redo listeners before setRoot, so it is complete when
    // the icon receives it.
    schema.expandAll();
    setUndoRedoListener(schema);
    data.setRoot(schema);
    return true;
  }

  private void setUndoRedoListener(ElementIcon schema) {
    ClientModel[] clientModels = schema.getChildren();
    undoRedoProecessToChildren(schema, clientModels);
  }

  /**
   * Walks the tree depth first. A node with no listeners yet first gets a ClientContainerEvent
   * (node, parent, index in parent) in the script's operation history, then every node gets
   * listeners. For a root holding A, with A holding B and C, events are added for A at its root
   * index, then B at 0 and C at 1 in A. The root itself gets no event.
   */
  private void undoRedoProecessToChildren(ClientContainerModel containerModel, ClientModel[] clientModels) {
    UndoRedoListenerContainer undoRedoListenerContainer = script.getUndoRedoListenerContainer();
    for (int i = 0; i < clientModels.length; i++) {
      if (!undoRedoListenerContainer.isSetListeners(clientModels[i])) {
        ClientContainerEvent event = new ClientContainerEvent(clientModels[i], containerModel, containerModel.indexOf(clientModels[i]));
        script.getOperationHistoryList().addOperation(event);
      }
      undoRedoListenerContainer.addListenerToModel(clientModels[i]);
      if (clientModels[i] instanceof ClientContainerModel) {
        undoRedoProecessToChildren((ClientContainerModel) clientModels[i], ((ClientContainerModel) clientModels[i]).getChildren());
      }
    }
  }

  /**
   * Looked up again on each call, so every validation and every file load asks the shell for the
   * proxy.
   */
  private FileManager getFileManager() throws Exception {

    StudioService studioService = services.find(StudioService.class);
    DataSpiderShell shell = studioService.getShell();
    return shell.getProxy(FileManager.class);
  }

  private class FileFieldValidator extends FieldValueValidator {
    /**
     * The FileManager is fetched before the blank check, so failing to get it reports the generic
     * error even for an empty path. Checks then go blank, directory, not existing, and finally the
     * base validator. A non-String value throws ClassCastException inside the try and likewise
     * ends as the generic error.
     */
    public Status validate(Object newValue) {
      String filePath = (String) newValue;
      try {
        FileManager manager = getFileManager();
        if ("".equals(filePath)) { //$NON-NLS-1$
          return new Status(Status.ERROR, Messages.getString("SelectSchemaPage.FilePath.Error.isBlank")); //$NON-NLS-1$
        }
        if (manager.isDirectory(filePath)) {
          return new Status(Status.ERROR, Messages.getString("SelectSchemaPage.FilePath.Error.isDirectory")); //$NON-NLS-1$
        }
        if (!manager.exists(filePath)) {
          return new Status(Status.ERROR, Messages.getString("SelectSchemaPage.FilePath.Error.NotExist")); //$NON-NLS-1$
        }
        return super.validate(newValue);
      } catch (Exception e) {
        return new Status(Status.ERROR, Messages.getString("SelectSchemaPage.FilePath.Error.OtherException")); //$NON-NLS-1$
      }
    }
  }

  public class SelectedListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // selection and data are parallel arrays: data[i] holds the input widget and label for radio
      // selection[i], so their order must match. This local data hides the DataIcon field.
      JComponent[] selection = {selectFromComponents, loadXMLFile, loadSchemaFile};
      JComponent[][] data = {{component, componentLabel}, {xmlFilePath, xmlFilePathLabel}, {schemaFilePath, schemaFilePathLabel}};

      Object source = e.getSource();
      // choosing an item in the combo box keeps the current enabled states
      if (source == component) {
        statusChanged();
        return;
      }
      for (int i = 0; i < selection.length; i++) {
        if (source == selection[i]) {
          // Only the first widget of the pair, the input widget, takes focus; the label is just
          // enabled.
          for (int j = 0; j < data[i].length; j++) {
            JComponent c = data[i][j];
            c.setEnabled(true);
            if (j == 0) {
              c.requestFocus();
            }
          }
        } else {
          // Widgets of the radios that were not clicked are disabled so only one source can be
          // edited.
          for (JComponent c : data[i]) {
            c.setEnabled(false);
          }
        }
      }

      // Recomputed after every radio switch, since each option judges finishing by a different
      // field.
      statusChanged();
    }
  }
}
