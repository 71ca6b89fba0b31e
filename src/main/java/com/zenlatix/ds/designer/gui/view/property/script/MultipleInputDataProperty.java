/*
 * Provides a property-sheet entry that shows the names feeding a process component's input data
 * flows as one comma-joined string, and edits those names through an internal dialog. Each name
 * comes from an input flow: the flow's output key when the source is a StartModel, otherwise the
 * source component's name. The cell editor's action builds a frame holding a DialogPane. The
 * pane's table is filled from those names, and its cells pick from the script's outputtable names.
 * OK rewrites the relations through LinkModelFactory inside a TransactionalAction on the script,
 * then hides and disposes the frame.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.TransactionalAction;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.LinkModelFactory;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.celleditor.InternalFrameCellEditorAction;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

class MultipleInputDataProperty extends Property {
  
  /**
   * Taken from the model's parent script at construction; it supplies both the combo-box choices
   * and the transaction scope for the OK action.
   */
  private final ScriptModel script;
  
  private final ProcessComponentModel model;
  
  private final Services services;
  
  /**
   * The model and services must be non-null, or the Assert checks fail after the name, category
   * and description are already set.
   */
  MultipleInputDataProperty(String category, String name, String description,
      Field field, ProcessComponentModel model, Services services) {
    super(name);
    setCategory(category);
    setDescription(description);
    Assert.notNull(services, "Services");
    Assert.notNull(model, "Model");
    this.services = services;
    this.model = model;
    this.script = model.getParentScript();
  }
  
  @Override
  public CellEditor getCellEditor() {
    ActionCellEditor editor = new ActionCellEditor();
    editor.setAction(new CellEditorAction());
    return editor;
  }
  
  /**
   * Edits reach the model only through the dialog's OK action, so the value passed here is
   * discarded.
   */
  @Override
  public void setValue(Object value) {
    // do nothing.
  }
  
  @Override
  public Object getValue() {
    // Example: a flow from a Start key "in1" and one from component "Map" give "in1,Map"; with no
    // flows the builder stays empty.
    StringBuilder builder = new StringBuilder();
    for (String inputData : getInputDataNames()) {
      builder.append(inputData + ',');
    }
    // Removes the comma appended after the last name, and is skipped when nothing was appended.
    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }
    return builder.toString();
  }
  
  @Override
  public boolean hasValue() {
    return false;
  }
  
  private void createDataFlowRelations(String[] inputDataNames) throws Exception {
    LinkModelFactory.setDataFlowRelations(inputDataNames, model);
  }
  
  /**
   * Yields one name per input flow, in the order getInputDataFlows returns them; duplicate names
   * are kept.
   */
  private List<String> getInputDataNames() {
    List<DataFlowModel> inputDataFlows = Arrays.asList(model.getInputDataFlows());
    List<String> currentNameList = new ArrayList<String>();
    for (DataFlowModel relation : inputDataFlows) {
      ComponentModel source = relation.getSource();
      // A StartModel source is identified by the flow's output key rather than by the component
      // name.
      if (source instanceof StartModel) {
        currentNameList.add(relation.getSourceOutputKey());
      } else {
        currentNameList.add(source.getName());
      }
    }
    return currentNameList;
  }
  
  private class CellEditorAction extends InternalFrameCellEditorAction {
    
    private OKCancelDialogPane dialogPane;
    
    private String title;
    
    /**
     * The DialogPane constructor then replaces the title set here with the localized input-data
     * description.
     */
    protected void initComponent(DataSpiderInternalFrame created) {
      created.setFrameIcon(null);
      created.setTitle(title);
      dialogPane = new DialogPane(created);
      created.getContentPane().add(dialogPane);
      dialogPane.initComponents();
    }
    
    /**
     * Shows the frame as an internal dialog owned by the studio's current internal frame, and
     * throws IllegalStateException if services is null.
     */
    protected void afterInited(DataSpiderInternalFrame frame) {
      if (services == null) {
        throw new IllegalStateException("Services is null.");
      }
      StudioService desktopService = services.find(StudioService.class);
      DataSpiderInternalFrame owner = desktopService.getCurrentInternalFrame();
      frame.setOwnerFrame(owner);
      desktopService.showInternalDialog(frame, 1);
    }
    
  }
  
  private final class DialogPane extends OKCancelDialogPane {
    
    private final DataSpiderInternalFrame frame;
    
    private final InputDataTableModel tableModel;
    
    /**
     * The frame must be non-null; the table model starts with no rows and is filled when the
     * content panel is built.
     */
    DialogPane(DataSpiderInternalFrame frame) {
      Assert.notNull(frame, "Frame");
      this.frame = frame;
      this.frame.setTitle(Messages.getString("MultipleInputDataProperty.InputData.Description"));
      this.tableModel = new InputDataTableModel();
    }
    
    public JComponent createContentPanel() {
      JPanel panel = new JPanel(new BorderLayout(10, 10));
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
      try {
        // The rows are re-read from the model's current flows each time the content panel is
        // created.
        tableModel.setInputDataNames(MultipleInputDataProperty.this.getInputDataNames().toArray(new String[0]));
        TablePane tablePane = new TablePane();
        tablePane.setModel(tableModel);
        // Repacks the frame whenever the table pane resizes, so the dialog follows added or
        // removed rows.
        tablePane.addResizableComponentListener(new ResizableComponentListener() {
          public void componentResized(ResizableComponentEvent event) {
            frame.pack();
          }
        });
        
        // Every cell is edited with a combo box of the names the script reports as outputtable for
        // this model's name.
        String[] allInputDataNames = script.getAllDataOutputtableNames(model.getName());
        tablePane.setCellEditor(new DefaultCellEditor(new JComboBox(allInputDataNames)));
        panel.add(tablePane, BorderLayout.CENTER);
      } catch (Exception e) {
        Res.designer().warn("Failed to create editor for model. model=" + model, e);
      }
      return panel;
    }
    
    @Override
    protected Action createOKAction() {
      // The dialog closes only if createDataFlowRelations succeeds; on an exception an error
      // dialog is shown and the dialog stays open.
      return new TransactionalAction(script, SwingResources.OK_BUTTON_TEXT) {
        
        @Override
        protected void doActionPerformed(ActionEvent e) {
          try {
            createDataFlowRelations(tableModel.getInputDataNames());
            DialogPane.this.setVisible(false);
            DialogPane.this.frame.dispose();
          } catch (Exception ex) {
            StudioService desktopService = services.find(StudioService.class);
            desktopService.showErrorMessageDialog(Messages
                .getString("MultipleInputDataProperty.Error.DataFlow.Title"),
                Messages.getString("MultipleInputDataProperty.Error.DataFlow.Message"), ex);
          }
        }
      };
    }
    
    @Override
    protected Action createCancelAction() {
      // Closes the dialog without changing the model.
      return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
        public void actionPerformed(ActionEvent e) {
          DialogPane.this.setVisible(false);
          DialogPane.this.frame.dispose();
        }
      };
    }
    
  }
  
  private final class InputDataTableModel extends DefaultTableModel {
    
    InputDataTableModel() {
      // Creates a single column with zero initial rows.
      super(new String[] { Messages.getString("MultipleInputDataProperty.InputData") }, 0);
    }
    
    /**
     * A null array is treated as empty; rows are inserted at positions 0 to n-1, so any existing
     * rows end up after the new ones.
     */
    void setInputDataNames(String[] inputDataNames) {
      if (inputDataNames == null) {
        inputDataNames = new String[0];
      }
      int length = inputDataNames.length;
      for (int i = 0; i < length; i++) {
        insertRow(i, new String[] { inputDataNames[i] });
      }
    }
    
    String[] getInputDataNames() {
      String[] inputDataNames = new String[getRowCount()];
      int length = inputDataNames.length;
      for (int i = 0; i < length; i++) {
        // Reads column 0 of each row in order and casts each value to String.
        inputDataNames[i] = (String) getValueAt(i, 0);
      }
      return inputDataNames;
    }
    
  }
  
}
