/*
 * Builds the insert-variable menu definition for text fields of one trigger module's input or
 * output settings. createActionDefinition fetches the module's metadata through the StudioService
 * shell's TriggerManager proxy. If the module allows it, a group of sorted environment variables
 * comes first, each inserting %{name}. Then one group follows for each trigger variable group,
 * each entry inserting ${name}, with separators between groups. Failures are logged, and whatever
 * was already added to the definition is returned.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.util.EnvironmentVariableUtil;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionDefinition;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class TriggerVariableInsertActionProvider implements TextComponentActionProvider {

    private final Services services;

    private final String moduleName;

    /**
     * 0 selects input variables and 1 selects output variables; any other value is rejected in the
     * constructor.
     */
    private final int ioType;

    public TriggerVariableInsertActionProvider (final Services services,
            final String moduleName,
            final int ioType) {
        Assert.notNull(services, "Services");
        Assert.notNullNorBlank(moduleName, "ModuleName");
        // Values outside 0 to 1 are passed to Assert.fail.
        if (ioType < 0 || ioType > 1) {
            Assert.fail("failed io type:" + ioType);
        }
        this.services = services;
        this.moduleName = moduleName;
        this.ioType = ioType;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider
     * #createActionDefinition()
     */
    public TextComponentActionDefinition createActionDefinition() {

        final TextComponentActionDefinition actionDefinition = new TextComponentActionDefinition();

        try {
            final StudioService studioService = services.find(StudioService.class);
            final DataSpiderShell shell = studioService.getShell();
            final TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            final TriggerModuleMetaData metaData = triggerManager.getMetaData(moduleName);

            final boolean showEnvironmentVariables = metaData.getModuleInfo().isShowEnvironmentVariable();
            final TriggerVariableGroup[] variableGroups = ioType == 0 ? metaData.getInputVariables()
                    : metaData.getOutputVariables();
            // A null or empty array means no trigger groups, and then no separator is added
            // either.
            final boolean showTriggerVariables = variableGroups != null && variableGroups.length > 0;

            if (showEnvironmentVariables) {
                // Insert all the action group that have no separator.
                setEnviromentVariable(actionDefinition);
            }

            if (showTriggerVariables) {
                // A separator goes only between the environment group and the first trigger group,
                // never at the start.
                if (showEnvironmentVariables) {
                    actionDefinition.addSeparator();
                }
                for (int i = 0, length = variableGroups.length; i < length; i++) {
                    actionDefinition.addGroup(toTextComponentActionGroup(variableGroups[i]));

                    // Separators go between groups only. For example, three groups give G1,
                    // separator, G2, separator, G3.
                    if (i != length - 1) {
                        actionDefinition.addSeparator();
                    }
                }
            }
        } catch (final Exception e) {
            Res.studio().error("Failed to retrieve TriggerModuleMetaData.", e); //$NON-NLS-1$
        }

        return actionDefinition;
    }

    private static TextComponentActionGroup toTextComponentActionGroup(final TriggerVariableGroup group) {
        final TextComponentActionGroup actionGroup = new TextComponentActionGroup(group.getDisplayName());
        for (final TriggerVariable variable : group.getTriggerVariables()) {
            actionGroup.addAction(new TriggerVariableInsertAction(variable.getDisplayName(),
                    variable.getVariableName()));
        }
        return actionGroup;
    }

    /**
     * Has its own try, so a failure here logs a warning and skips only the environment group; the
     * trigger groups are still added.
     */
    private void setEnviromentVariable(final TextComponentActionDefinition actionDefinition) {
        final StudioService studioService = services.find(StudioService.class);
        try {
            final EnvironmentManager environmentManager = studioService.getShell()
                    .getProxy(EnvironmentManager.class);
            final EnvironmentVariable[] variables = environmentManager.getVariables();

            // Sort variables before display.
            EnvironmentVariableUtil.sort(variables);

            final TextComponentActionGroup group = new TextComponentActionGroup(Messages.getString("env.variable.insert"));
            for (final EnvironmentVariable variable : variables) {
                // Each entry's label and inserted name are both the variable name.
                group.addAction(new EnvironmentVariableInsertAction(variable.getName()));
            }

            actionDefinition.addGroup(group);
        } catch (final Exception e) {
            Res.studio().warn("Failed to get environment variables.", e); //$NON-NLS-1$
        }
    }

    /**
     * This class is used to insert an environment variable in text component.
     */
    private static class EnvironmentVariableInsertAction extends TextAction {

        private final String variableName;

        EnvironmentVariableInsertAction(final String variableName) {
            super(variableName);
            // Only null is rejected; a blank name is allowed, unlike in
            // TriggerVariableInsertAction.
            Assert.notNull(variableName, "VariableName");
            this.variableName = variableName;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * javax.swing.text.TextAction#actionPerformed(java.awt.event.ActionEvent
         * )
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
            final JTextComponent textComponent = getTextComponent(e);
            final int pos = textComponent.getCaretPosition();
            try {
                // Uses the %{...} form, unlike the ${...} form of trigger variables; an invalid
                // caret position inserts nothing.
                textComponent.getDocument().insertString(pos,
                        "%{" + variableName + "}",
                        null);
            } catch (final BadLocationException e1) {
                // ignore
            }
        }
    }
}
