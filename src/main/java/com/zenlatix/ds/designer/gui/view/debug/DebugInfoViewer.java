/*
 * Debug viewer that registers a DebugService and listens to script-runner events, feeding both
 * into the debug table. Runner callbacks hand each piece of work to the Swing event thread through
 * invokeLater, so all model changes happen on that thread. A script start adds a script row, or
 * resets its values if the row already exists. Component, loop, branch and try starts open a
 * data-change transaction, and the matching end events close it, which clears the change marks.
 * variableRowMap links server model IDs to rows and is shared by addScript and setVariableValue to
 * route incoming values.
 */
package com.zenlatix.ds.designer.gui.view.debug;

import com.zenlatix.ds.client.common.ServiceRegister;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayerAdapter;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.DebugService;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.VariableSnapshot;
import com.zenlatix.ds.script.model.Type;

import java.awt.Container;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class DebugInfoViewer extends Viewer {
  /**
   * The model must be initialised before the table, because the table constructor takes it. Field
   * initialiser order guarantees this.
   */
  private final DebugInfoTableModel debugInfoTableModel = new DebugInfoTableModel();
  private final DebugInfoTable debugInfoTable = new DebugInfoTable(debugInfoTableModel);

  // Map<VariableModel.getServerModelID(), VariableRow>
  private final Map<String, VariableRow> variableRowMap = new HashMap<String, VariableRow>();
  
  public DebugInfoViewer() {
    super(Messages.getString("DebugInfoViewer.Title"), Messages
            .getString("DebugInfoViewer.Description"), ResourceManager.getImageIcon("DebugViewer_small.png"));
  }

  /**
   * The table is initialised before the runner listener is registered, so its actions exist before
   * any event can arrive.
   */
  protected void afterInit() {
    debugInfoTable.init(getServices());
    ScriptRunService executionService = getServices().find(ScriptRunService.class);
    executionService.addScriptRunnerEventPlayer(new ScriptRunnerEventPlayerImpl());
  }

  @Override
  public void createContent(Container parent) {
    parent.add(new JScrollPane(debugInfoTable));
  }
  
  @Override
  public void createServices(ServiceRegister register) {
    register.register(DebugService.class, new DebugServiceImpl());
  }
  
  private void clear() {
    debugInfoTableModel.clear();
  }
  
  /**
   * Every project is searched, and each script whose server model ID matches is passed to
   * addScript.
   */
  private void startScript(String scriptID) {
    ContextService contextService = getServices().find(ContextService.class);
    WorkspaceModel workspace = contextService.getWorkspace();
    for (ProjectModel project : workspace.getProjects()) {
      for (ScriptModel script : project.getAllScripts()) {
        if (script.getServerModelID().equals(scriptID)) {
          addScript(script);
        }
      }
    }
  }

  private void addScript(ScriptModel script) {
    String scriptID = script.getServerModelID();
    // When the script is shown already, as when it runs again, each variable row found through the
    // map is reset to the variable's runtime initial value.
    if (debugInfoTableModel.isScriptRowIncluded(scriptID)) {
      for (VariableModel var : script.getVariables()) {
        VariableRow varRow = variableRowMap.get(var.getServerModelID());
        varRow.setValue(var.getRuntimeInitialValue());
      }
    } else {
      // For a new script, the script row is added to the model first, then one variable row per
      // variable is created, registered in the map and attached.
      ScriptRow scriptRow = new ScriptRow(debugInfoTableModel, scriptID, script.getName());
      debugInfoTableModel.addScriptRow(scriptRow);
      for (VariableModel var : script.getVariables()) {
        VariableRow variableRow = new VariableRow(debugInfoTableModel, var);
        variableRow.setValue(var.getRuntimeInitialValue());
        variableRowMap.put(var.getServerModelID(), variableRow);
        scriptRow.addVariableRow(variableRow);
      }
      
      // Expanding makes the new variable rows visible straight away.
      debugInfoTableModel.expandAll();
    }    
  }
  
  private void startComponent() {
    debugInfoTableModel.startDataChangeTransaction();
  }
  
  private void endComponent() {
    debugInfoTableModel.endDataChangeTransaction();
  }
  
  private void setVariableValue(String variableID, String value) {
    // IDs with no row, such as variables of scripts that were never added, are ignored.
    VariableRow variableRow = variableRowMap.get(variableID);
    if (variableRow != null) {
      VariableModel var = variableRow.getVariableModel();
      Type type = var.getType();
      // DATE values arrive as a millisecond count in a string and are formatted through
      // TableDataTypeUtil. If parsing or formatting throws, the raw string is shown instead.
      if (type == Type.DATE) {
        try {
          variableRow.setValue(TableDataTypeUtil.toString(new Date(Long.parseLong(value))));
        } catch (Exception ignored) {          
          variableRow.setValue(value);
        }
      } else if (type == Type.XML) {
        // XML values are never shown. A fixed localised label replaces them.
        variableRow.setValue(Messages.getString("DebugInfoViewer.DataType.XML"));
      } else {
        variableRow.setValue(value);
      }
    }
  }
  
  private class DebugServiceImpl implements DebugService {

    public void clear() {
      DebugInfoViewer.this.clear();
    }

    /**
     * Adds the scripts named in the snapshot, then loads values in two phases: all values with the
     * transaction closed, then the changed variables again with it open.
     */
    public void setVariableSnapshot(VariableSnapshot snapshot) {
      ContextService contextService = getServices().find(ContextService.class);
      WorkspaceModel workspace = contextService.getWorkspace();
      for (ProjectModel project : workspace.getProjects()) {
        for (ScriptModel script : project.getAllScripts()) {
          for (String scriptID : snapshot.getRelatedScriptIDs()) {
            if (script.getServerModelID().equals(scriptID)) {
              addScript(script);
            }
          }
        }
      }

      // Closing the transaction first clears the earlier change marks and the flag, so the bulk
      // load below runs with the transaction closed.
      debugInfoTableModel.endDataChangeTransaction();
      
      for (String variableID : snapshot.getVariableIDs()) {
        setVariableValue(variableID, snapshot.getValue(variableID));
      }
      
      // The transaction is opened before the changed variables are set again, and this method
      // leaves it open.
      debugInfoTableModel.startDataChangeTransaction();
      
      for (String variableID : snapshot.getChangedVariables()) {
        setVariableValue(variableID, snapshot.getValue(variableID));
      }
    }
  }
  
  private class ScriptRunnerEventPlayerImpl extends DesignerScriptRunnerEventPlayerAdapter {
    @Override
    public void executionStarted(final long timestamp) {
      // Each new execution empties the table on the event thread before any script rows arrive.
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            DebugInfoViewer.this.clear();
          }
        }
      );
    }
    
    @Override
    public void scriptStarted(final long timestamp, final String scriptID, String version, String repositoryPath, String projectName, String scriptName) {
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            DebugInfoViewer.this.startScript(scriptID);
          }
        }
      );
    }

    @Override
    public void componentStarted(long timestamp, String componentID, String name) {
      // Components, loops, branches and tries all open the same single transaction. Nesting is not
      // counted, so the first end event closes it.
      handleComponentStart(componentID);
    }

    @Override
    public void loopStarted(long timestamp, String componentID, String name) {
      handleComponentStart(componentID);
    }

    @Override
    public void branchStarted(long timestamp, String componentID, String name) {
      handleComponentStart(componentID);
    }

    @Override
    public void tryStarted(long timestamp, String componentID, String name) {
      handleComponentStart(componentID);
    }
    
    @Override
    public void componentEnded(long timestamp, String componentID, FailureInfo f) {
      handleComponentEnd(componentID);
    }

    @Override
    public void loopEnded(long timestamp, String componentID, int count, FailureInfo f) {
      handleComponentEnd(componentID);
    }

    @Override
    public void branchEnded(long timestamp, String componentID, FailureInfo f) {
      handleComponentEnd(componentID);
    }

    @Override
    public void tryEnded(long timestamp, String componentID, FailureInfo f) {
      handleComponentEnd(componentID);
    }

    private void handleComponentStart(final String componentID) {
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              DebugInfoViewer.this.startComponent();
            }
          }
        );
    }

    private void handleComponentEnd(final String componentID) {
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              DebugInfoViewer.this.endComponent();
            }
          }
        );
    }

    @Override
    public void variableSet(final String variableID, String name, final String value) {
      // Only the ID and value are captured for the event thread, where setVariableValue formats
      // them by type.
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            DebugInfoViewer.this.setVariableValue(variableID, value);
          }
        }
      );
    }
  }
}
