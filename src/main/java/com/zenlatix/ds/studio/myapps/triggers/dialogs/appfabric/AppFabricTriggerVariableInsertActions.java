package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import javax.swing.Action;

/**
 * Creates the actions that insert AppFabricTrigger variables.
 *
 */
public class AppFabricTriggerVariableInsertActions
{
	/**
	 * Creates the AppFabricTrigger variable action group.<br>
	 * (service namespace, service path, issuer name)
	 * 
	 * @return action group
	 */
	public static TextComponentActionGroup createAppFabricTriggerInputVariableGroup()
	{
		// The group label and every action label come from the message catalog; only the inserted
		// variable names are fixed.
		return new TextComponentActionGroup(Messages.getString("AppFabricTriggerVariableInsertActions.label.trigger.variables"), createAllActions()); //$NON-NLS-1$
	}

	/**
	 * Creates all AppFabricTrigger variable insert actions.<br>
	 * (service namespace,service path, issuer name)
	 * 
	 * @return actions
	 */
	public static Action[] createAllActions()
	{
		// Each entry pairs a localized label with the variable name it inserts, such as
		// trigger.servicePath; array order is the order the actions are offered in.
		return new Action[] {
				new TriggerVariableInsertAction(Messages.getString("AppFabricTriggerVariableInsertActions.label.trigger.variables.serviceNamespace"), "trigger.serviceNamespace"),//$NON-NLS-1$ //$NON-NLS-2$
				new TriggerVariableInsertAction(Messages.getString("AppFabricTriggerVariableInsertActions.label.trigger.variables.servicePath"), "trigger.servicePath"),//$NON-NLS-1$ //$NON-NLS-2$
				new TriggerVariableInsertAction(Messages.getString("AppFabricTriggerVariableInsertActions.label.trigger.variables.issuerName"), "trigger.issuerName"),//$NON-NLS-1$ //$NON-NLS-2$
		};
	}

}
