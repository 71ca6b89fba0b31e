/*
 * Builds the two command handlers that drive the connection-config wizard. Both handlers build a
 * new wizard on every request from the command's property params, so wizard state comes only from
 * what each request carries. createWizardHandler returns the wizard's reset result directly.
 * updateWizardHandler first applies the submitted value, then returns a reset result if the
 * wizard's structure changed and an update result otherwise.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.db.wizard.ConnectionConfigWizard;
import com.zenlatix.ds.kernel.modules.relayserver.wizard.WizardConstraintGenerator;

import java.util.Properties;

public class ConnectionConfiguratorHandlerFactory {

    public static CommandHandler createWizardHandler() {
        return new CommandHandler() {

            @Override
            public Result handleCommand(CommandContext ctx, Command c) throws Exception {
                DataSpiderShell shell = ctx.getDataSpiderShell();
                Wizard wizard = createWizard(shell, c);
                WizardConstraintGenerator wcg = new WizardConstraintGenerator(shell, c, wizard);
                return wcg.createResetResult();
            }
        };
    }

    public static CommandHandler updateWizardHandler() {
        return new CommandHandler() {

            @Override
            public Result handleCommand(CommandContext ctx, Command c) throws Exception {
                DataSpiderShell shell = ctx.getDataSpiderShell();
                Wizard wizard = createWizard(shell, c);
                WizardConstraintGenerator wcg = new WizardConstraintGenerator(shell, c, wizard);
                // The value is applied before the structure check, so the check and either result
                // reflect the submitted value.
                wcg.updateValue();
                // A structural change needs a full reset on the client, because a plain update
                // result would leave the old layout in place.
                if (wcg.isStructureUpdated()) {
                    return wcg.createResetResult();
                }
                return wcg.createUpdateResult();
            }
        };
    }

    private static Wizard createWizard(DataSpiderShell shell, Command c) throws Exception {
        // All params named property become the wizard's starting properties.
        Properties prop = PropertiesUtil.toProperties(c.getParams("property"));
        return new ConnectionConfigWizard(shell, prop);
    }
}
