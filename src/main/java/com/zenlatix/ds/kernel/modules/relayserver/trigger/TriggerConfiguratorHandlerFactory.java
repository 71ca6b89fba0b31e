/*
 * Builds the two command handlers that drive a trigger task's settings wizard. One opens a wizard
 * and returns its full layout. The other applies the client's changed values and returns either a
 * full reset or only the updates. Both go through createWizard, which reads the module name and
 * task id from the TriggerOperation param, turns the client's "property" params into Properties,
 * overlays any extra properties and asks the TriggerManager for the wizard.
 * WizardConstraintGenerator then converts that wizard into the Result sent back.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.wizard.WizardConstraintGenerator;

import java.util.Properties;

/**
 * トリガタスクの設定や編集のウィザードを生成するための<code>CommandHandler</code>の実装を提供します。
 * 
 */
public class TriggerConfiguratorHandlerFactory {

    /**
     * The returned handler treats a command with no "property" params as a new wizard and seeds it
     * with the current user's password.
     */
    public static CommandHandler createWizardHandler() {
        return new CommandHandler() {

            public Result handleCommand(CommandContext context, Command command)
                    throws Exception {
                DataSpiderShell shell = context.getDataSpiderShell();
                Properties additionalProps = new Properties();
                // Only a first request, with no property params, gets the password; later requests
                // carry their own properties and get no PASSWORD entry.
                if (isNewWizardRequest(command)) {
                    String password = (String) context.getDataSpiderShell()
                            .getAttribute("currentUserPassword");
                    // A missing session password becomes an empty string, so PASSWORD::value is
                    // always set on a new wizard.
                    if (password == null) {
                        password = ""; //$NON-NLS-1$
                    }
                    // The password is added as a pair of keys, a "simple" type and the value
                    // itself, alongside the client's properties.
                    additionalProps.setProperty("PASSWORD::type", "simple");
                    additionalProps.setProperty("PASSWORD::value", password);
                }
                Wizard wizard = createWizard(context, command, additionalProps);

                WizardConstraintGenerator generator = new WizardConstraintGenerator(
                        shell, command, wizard);
                
                // A creation request always answers with the reset result.
                return generator.createResetResult();
            }
            
            private boolean isNewWizardRequest(Command command) {
                Param[] propertyParams = command.getParams("property");
                // A null array and an empty array both count as a new request.
                return (propertyParams == null || propertyParams.length == 0);
            }
        };
    }

    /**
     * The returned handler keeps no state, so it rebuilds the wizard from the command on every
     * call.
     */
    public static CommandHandler updateWizardHandler() {
        return new CommandHandler() {

            public Result handleCommand(CommandContext context, Command command)
                    throws Exception {
                DataSpiderShell shell = context.getDataSpiderShell();
                Wizard wizard = createWizard(context, command);

                WizardConstraintGenerator generator = new WizardConstraintGenerator(
                        shell, command, wizard);
                // The command's values are applied first. If that changed the wizard's structure,
                // the client gets a full reset; otherwise it gets only the updated values.
                generator.updateValue();
                if (generator.isStructureUpdated()) {
                    return generator.createResetResult();
                }
                return generator.createUpdateResult();
            }
        };
    }

    /**
     * コマンドから対応するウィザードのインスタンスを生成します。
     * 
     * @param context
     *            コンテキスト
     * @param command
     *            コマンド
     * @return 対応するウィザード
     * @throws Exception
     *             ウィザードの生成に失敗した場合
     */
    private static Wizard createWizard(CommandContext context, Command command)
            throws Exception {
        // An empty Properties is passed, so the three-argument overload adds nothing to the
        // client's properties.
        return createWizard(context, command, new Properties());
    }

    /**
     * コマンドから対応するウィザードのインスタンスを生成します。
     * 
     * @param context
     *            コンテキスト
     * @param command
     *            コマンド
     * @param additionalProps
     *            付加プロパティ
     * @return 対応するウィザード
     * @throws Exception
     *             ウィザードの生成に失敗した場合
     */
    private static Wizard createWizard(CommandContext context, Command command,
            Properties additionalProps) throws Exception {
        DataSpiderShell shell = context.getDataSpiderShell();

        // The TriggerOperation param must be present; its module name and task id attributes go to
        // the TriggerManager unchanged.
        Param operationParam = command.getParam(TriggerConstants.PARAM_OPERATION);
        String moduleName = operationParam
                .getAttribute(TriggerConstants.ATTR_MODULE_NAME);
        String taskId = operationParam.getAttribute(TriggerConstants.ATTR_TASK_ID);

        TriggerManager triggerManager = shell
                .getProxy(TriggerManager.class);

        // クライアントから送信されたプロパティ値から設定プロパティを生成
        Properties props = PropertiesUtil.toProperties(command
                .getParams("property"));

        // 付加プロパティ設定
        if (additionalProps != null) {
            // putAll runs after the client values are loaded, so an additional key such as
            // PASSWORD::value overwrites any value the client sent under the same key.
            props.putAll(additionalProps);
        }

        // ウィザードの生成
        return triggerManager.createWizard(moduleName, taskId, props);
    }

}
