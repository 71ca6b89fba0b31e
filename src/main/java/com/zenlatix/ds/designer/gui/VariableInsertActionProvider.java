/*
 * Builds an "insert variable" action definition for text components, with one group of
 * script-level names and one group of environment variable names. Each entry is an action that
 * inserts a placeholder at the caret. Script names come from the script being edited in the
 * ContextService, skipping XML and binary types, and include component outputs written as
 * component:key. Environment names are fetched through the studio shell's EnvironmentManager proxy
 * and sorted first; a failure there is logged and leaves only the script group. Script entries
 * insert ${name}, and environment entries insert %{name}.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionDefinition;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.client.common.util.EnvironmentVariableUtil;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class VariableInsertActionProvider implements TextComponentActionProvider {

    /**
     * Registry queried on each createActionDefinition call for ContextService and StudioService,
     * so the lists reflect their state at that moment.
     */
    private final Services services;

    public VariableInsertActionProvider(final Services services) {
        super();
        Assert.notNull(services, "Services"); //$NON-NLS-1$
        this.services = services;
    }

    /**
     * Rejects only XML and BYTES; every other type, including null, counts as insertable.
     */
    private static boolean isInsertableType(final Type type) {
        if (type == Type.XML) {
            return false;
        }
        if (type == Type.BYTES) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new definition on every call; nothing is cached between calls.
     */
    public TextComponentActionDefinition createActionDefinition() {
        final TextComponentActionDefinition actionDefinition = new TextComponentActionDefinition(Messages
                .getString("VariableInsertActionProvider.InsertVariable")); //$NON-NLS-1$

        final ContextService contextService = this.services.find(ContextService.class);
        final ScriptModel script = contextService.getEditingScript();
        // With no script being edited, the script group is left out entirely rather than added
        // empty.
        if (script != null) {

            final TextComponentActionGroup group = new TextComponentActionGroup(Messages
                    .getString("VariableInsertActionProvider.ScriptVariable")); //$NON-NLS-1$
            for (final VariableModel variable : script.getVariables()) {
                if (isInsertableType(variable.getType())) {
                    group.addAction(new ScriptVariableInsertAction(variable.getName()));
                }
            }

            for (final ComponentModel comp : script.getComponents()) {
                for (final ComponentOutput output : comp.getComponentOutput()) {
                    if (isInsertableType(output.getType())) {
                      // Component outputs are named component:key; for example, a component "Read"
                      // with output "count" becomes the entry Read:count and inserts
                      // ${Read:count}.
                      group.addAction(new ScriptVariableInsertAction(comp.getName() + ":" + output.getKey())); //$NON-NLS-1$
                    }
                }
            }
            actionDefinition.addGroup(group);
        }

        final StudioService studioService = this.services.find(StudioService.class);
        // Any exception from here on, including a null service or shell, is caught and logged. The
        // definition is then still returned with whatever groups were already added.
        try {
            final EnvironmentManager environmentManager = studioService.getShell().getProxy(EnvironmentManager.class);
            final EnvironmentVariable[] variables = environmentManager.getVariables();
            // The return value is not used, so the group below lists the variables in whatever
            // order this call leaves the array.
            EnvironmentVariableUtil.sort(variables);
            final TextComponentActionGroup group = new TextComponentActionGroup(Messages
                    .getString("VariableInsertActionProvider.EnvironmentVariable")); //$NON-NLS-1$
            for (final EnvironmentVariable variable : variables) {
                group.addAction(new EnvironmentVariableInsertAction(variable.getName()));
            }
            actionDefinition.addGroup(group);
        } catch (final Exception e) {
            Res.designer().warn("Failed to get environment variables.", e); //$NON-NLS-1$
        }
        return actionDefinition;
    }

    private static class ScriptVariableInsertAction extends TextAction {

        private final String variableName;

        ScriptVariableInsertAction(final String variableName) {
            super(variableName);
            Assert.notNull(variableName, "VariableName"); //$NON-NLS-1$
            this.variableName = variableName;
        }

        /**
         * Inserts at the caret without replacing any selection. If no text component is found for
         * the event, nothing happens, and a BadLocationException is swallowed.
         */
        public void actionPerformed(final ActionEvent e) {
            final JTextComponent textComponent = getTextComponent(e);
            if (textComponent == null) {
                return;
            }
            final int pos = textComponent.getCaretPosition();
            try {
            	// For a variable named total, this inserts ${total} at the caret.
            	textComponent.getDocument().insertString(pos, "${" + this.variableName + "}", null);
            } catch (final BadLocationException ex) {
                // ignore
            }
        }

    }

    private static class EnvironmentVariableInsertAction extends TextAction {

        private final String variableName;

        EnvironmentVariableInsertAction(final String variableName) {
            super(variableName);
            Assert.notNull(variableName, "VariableName"); //$NON-NLS-1$
            this.variableName = variableName;
        }

        public void actionPerformed(final ActionEvent e) {
            final JTextComponent textComponent = getTextComponent(e);
            if (textComponent == null) {
                return;
            }
            final int pos = textComponent.getCaretPosition();
            try {
            	// Environment placeholders differ from script ones only in the leading %; for
            	// example, HOME becomes %{HOME}.
            	textComponent.getDocument().insertString(pos, "%{" + this.variableName + "}", null);
            } catch (final BadLocationException ex) {
                // ignore
            }
        }

    }

}
