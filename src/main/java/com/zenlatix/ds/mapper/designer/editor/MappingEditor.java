/*
 * Hosts a mapping design panel inside the studio editor framework, with subclasses supplying the
 * Mapping to edit. createContent builds a Mediator around that mapping and the modification
 * manager, wraps it in a DesignPanel, forwards schema-tree selections to the selection service,
 * binds F1 to mapping help and starts watching the input model's name field. The help and grid
 * actions read the mediator and mapping fields that createContent fills, so createContent has to
 * run first; dispose releases the panel and the name listener.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.designer.gui.editor.AbstractEditor;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.gui.DesignPanel;
import com.zenlatix.ds.mapper.gui.Mediator;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public abstract class MappingEditor extends AbstractEditor {

  protected final ModelModificationManager modelModificationManager;

  /**
   * Id of the input model field whose value changes become title changes.
   */
  private final String nameFieldName;
  private final FieldValueChangeListener nameChangeListener = new NameChangeListener();

  private Mapping mapping;
  private Mediator mediator;
  private DesignPanel designPanel;

  public MappingEditor(ClientModel input, ModelModificationManager modelModificationManager, String nameFieldName) {
    super(input);
    this.modelModificationManager = modelModificationManager;
    this.nameFieldName = nameFieldName;
  }

  /**
   * Called from createContent; its result is cached in the mapping field that the help and grid
   * actions use.
   */
  protected abstract Mapping getMapping();

  public final Mediator getMediator() {
    return mediator;
  }

  public JComponent createContent() {
    mapping = getMapping();

    // The mediator gets its manager, mapping and editor mode before the DesignPanel is built from
    // it.
    mediator = new Mediator(getServices());
    mediator.setModelModificationManager(modelModificationManager);
    mediator.setMappingInformation(mapping);
    mediator.setEditorMode(true);

    try {
      designPanel = new DesignPanel(mediator);

      // One listener serves both schema trees: a new lead path publishes its last node as the
      // selection, while a cleared selection or a missing SelectionService leaves the current
      // selection untouched.
      TreeSelectionListener listener = new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          SelectionService service = getServices().find(SelectionService.class);
          if (service != null && e.getNewLeadSelectionPath() != null) {
            TreePath path = e.getNewLeadSelectionPath();
            service.select(new Selection(path.getLastPathComponent()));
          }
        }
      };
      mediator.getInputSchemaTree().addTreeSelectionListener(listener);
      mediator.getOutputSchemaTree().addTreeSelectionListener(listener);

      getInput().addFieldValueChangeListener(nameChangeListener);

      initHelpAction(designPanel);
      return designPanel;
    } catch (Exception e) {
      throw new IllegalStateException("can't create mapping editor", e);
    }
  }

  private void initHelpAction(JComponent component) {
    // WHEN_IN_FOCUSED_WINDOW lets F1 fire while anything in the panel's window has focus, not only
    // the panel.
    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "help");
    component.getActionMap().put("help", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        StudioService studioService = getServices().find(StudioService.class);
        studioService.updateHelpContent(mapping.getMappingHelpKeyword(), true);
      }
    });
  }

  /**
   * Each grid action runs through TransactionalAction with the mediator; size 0 hides the grid.
   * mediator and mapping are null until createContent has run.
   */
  public void setupActionDelegates(ActionService service) {
    Action hideGridAction = new TransactionalAction(mediator) {
      protected void doActionPerformed(ActionEvent e) {
        mapping.setGridSize(0);
      }
    };
    Action show8x8GridAction = new TransactionalAction(mediator) {
      protected void doActionPerformed(ActionEvent e) {
        mapping.setGridSize(8);
      }
    };
    Action show16x16GridAction = new TransactionalAction(mediator) {
      protected void doActionPerformed(ActionEvent e) {
        mapping.setGridSize(16);
      }
    };
    Action show32x32GridAction = new TransactionalAction(mediator) {
      protected void doActionPerformed(ActionEvent e) {
        mapping.setGridSize(32);
      }
    };
    service.setDelegateAction("hideGrid", hideGridAction);
    service.setDelegateAction("show8x8Grid", show8x8GridAction);
    service.setDelegateAction("show16x16Grid", show16x16GridAction);
    service.setDelegateAction("show32x32Grid", show32x32GridAction);
  }

  public void dispose() {
    // designPanel stays null if createContent was never called or failed before the panel was
    // built.
    if (designPanel != null) {
      designPanel.dispose();
    }
    getInput().removeFieldValueChangeListener(nameChangeListener);
  }

  private class NameChangeListener implements FieldValueChangeListener {
    public void fieldValueChanged(final FieldValueChangeEvent e) {
      // The id check and firePropertyChange run later on the Swing event thread, whatever thread
      // changed the field.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (nameFieldName.equals(e.getId())) {
            firePropertyChange("title", e.getOldValue(), e.getNewValue());
          }
        }
      });
    }
  }
}
