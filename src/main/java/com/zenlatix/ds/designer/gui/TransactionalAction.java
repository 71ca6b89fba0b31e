/*
 * Base for designer actions that change a script. actionPerformed is final and brackets each
 * subclass's doActionPerformed between notifyModelModificationStart and notifyModelModificationEnd
 * on one ScriptModel, both tagged "action". The finally block sends the end notification even when
 * the subclass throws, so start and end always come in pairs. The script is fixed at construction,
 * either passed in or, with the Services constructor, looked up once.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.selection.SelectionService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class TransactionalAction extends AbstractAction {

    private final ScriptModel script;
  
    public TransactionalAction(final ScriptModel script) {
      this.script = script;
    }

    public TransactionalAction(final ScriptModel script, final String name,
                               final Icon icon) {
      super(name, icon);
      this.script = script;
    }

    public TransactionalAction(final ScriptModel script, final String name) {
      super(name);
      this.script = script;
    }

    /**
     * Prefers the parent script of a currently selected VariableModel. With no current selection,
     * a non-variable selection or a null parent, it falls back to the ContextService's editing
     * script. The choice is made once here, not each time the action runs.
     */
    public TransactionalAction(final Services services,
                               final String name) {
      super(name);
      ScriptModel useScript = null;
      final SelectionService selectionService =
              services.find(SelectionService.class);
      if (selectionService.getCurrent() != null &&
              selectionService.getCurrent().getSelection()
                      instanceof VariableModel) {
        useScript = ((VariableModel) selectionService.getCurrent().
                getSelection()).getParentScript();
      }
      if (useScript == null) {
        final ContextService contextService =
                services.find(ContextService.class);
        useScript = contextService.getEditingScript();
      }
      this.script = useScript;
    }

    public final void actionPerformed(final ActionEvent event) {
      script.notifyModelModificationStart("action");
      try {
        doActionPerformed(event);
      } finally {
        script.notifyModelModificationEnd("action");
      }
    }

    protected abstract void doActionPerformed(final ActionEvent event);
  }
