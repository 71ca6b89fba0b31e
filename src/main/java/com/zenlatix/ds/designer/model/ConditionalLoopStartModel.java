/*
 * Designer start node of a conditional loop, backed by a ConditionalLoopFlow and passing
 * "conditional" to its LoopStartModel base. Like ConditionModel it owns a ConditionConfigurator as
 * a child and, when the flow's stored implementation is stale, recompiles on construction and
 * forces the script modified. refreshServerModelCondition copies the configurator's args, compiled
 * code and serialized model onto the loop flow when they differ. Rename events go to the
 * configurator, and variable type changes trigger a refresh.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.VariableTypeChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.ConditionalLoopFlow;
import com.zenlatix.ds.script.model.LoopComponent;

import java.util.Properties;

import javax.swing.Icon;

public class ConditionalLoopStartModel extends LoopStartModel implements ConditionConfiguratorHolder
{
	public static final String LABEL = Messages.getString("ConditionalLoopStartModel.Label"); //$NON-NLS-1$
	public static final String OPERATION_LABEL = Messages.getString("ConditionalLoopStartModel.OperationLabel"); //$NON-NLS-1$
	public static final String BASE_NAME = Messages.getString("ConditionalLoopStartModel.BaseName"); //$NON-NLS-1$
	public static final Icon ICON = ResourceManager.getImageIcon(ConditionalLoopStartModel.class);
	public static final String CONDITION_PREFIX = Messages.getString("ConditionalLoopStartModel.ConditionPrefix"); //$NON-NLS-1$
	public static final String CONDITION_SUFFIX =  Messages.getString("ConditionalLoopStartModel.ConditionSuffix"); //$NON-NLS-1$
	public static final String HELP_CONTENT_ID = "adapter.basic.conditional_loop"; //$NON-NLS-1$

	/**
	 * Loaded by file name, unlike ICON, which is looked up by class.
	 */
	private static final Icon FOLDED_ICON = ResourceManager.getImageIcon("ConditionalLoopModel.png");

	private final ConditionalLoopFlow conditionalLoopFlow;
	private ConditionConfigurator conditionConfigurator;

	ConditionalLoopStartModel(ScriptModel parentScript, LoopComponent serverModel, ConditionalLoopFlow loopFlow, ConditionConfigurator conditionConfigurator) throws Exception
	{
		super(serverModel, loopFlow, "conditional"); //$NON-NLS-1$
		Assert.notNull(loopFlow, "LoopFlow"); //$NON-NLS-1$
		Assert.notNull(conditionConfigurator, "ConditionConfigurator"); //$NON-NLS-1$
		this.conditionalLoopFlow = loopFlow;
		// Must be computed before setConditionConfigurator, which may overwrite the flow's
		// implementation.
		boolean needToRefreshServerModel = conditionConfigurator.needToRecompile(loopFlow.getImplementation());
		setConditionConfigurator(parentScript, conditionConfigurator, needToRefreshServerModel);
		if(needToRefreshServerModel)
			parentScript.forceModified();
	}

	public String getLabel()
	{
		return LABEL;
	}

	public String getBaseName()
	{
		return BASE_NAME;
	}

	public Icon getFoldedIcon()
	{
		return FOLDED_ICON;
	}

	public void handleDesignerEvent(DesignerEvent event)
	{
		getConditionConfigurator().handleDesignerEvent(event);
		if(event instanceof VariableTypeChangedEvent)
			refreshServerModelCondition(getParentScript());
	}

	public boolean canCreateInputFlow(ComponentModel source)
	{
		return true;
	}

	public boolean canCreateOutputFlow(ComponentModel target)
	{
		return true;
	}

	public boolean supportsMultipleOutputFlow()
	{
		// The loop start allows at most one outgoing flow.
		return false;
	}

	/**
	 * Same rule as in ConditionModel: each of args, implementation and model is replaced when null
	 * or different, and the script is marked modified once. On failure the error goes only to the
	 * exception handler and false is returned.
	 */
	public boolean refreshServerModelCondition(ScriptModel parentScript)
	{
		Assert.notNull(parentScript, "ParentScript"); //$NON-NLS-1$
		try
		{
			Properties originalProps = this.conditionalLoopFlow.getArgs();
			String originalImpl = this.conditionalLoopFlow.getImplementation();
			String originalModel = this.conditionalLoopFlow.getModel();
			Properties newProps = this.conditionConfigurator.getArgs();
			String newImpl = this.conditionConfigurator.getCompiledString();
			String newModel = this.conditionConfigurator.serialize();
			boolean modified = false;
			if(originalProps == null || !ComponentModelUtil.returnCodeIgnoreEquals(originalProps, newProps))
			{
				this.conditionalLoopFlow.setArgs(newProps);
				modified = true;
			}
			if(originalImpl == null || !ComponentModelUtil.returnCodeIgnoreEquals(originalImpl, newImpl))
			{
				this.conditionalLoopFlow.setImplementation(newImpl);
				modified = true;
			}
			if(originalModel == null || !ComponentModelUtil.returnCodeIgnoreEquals(originalModel, newModel))
			{
				this.conditionalLoopFlow.setModel(newModel);
				modified = true;
			}
			if(modified)
				parentScript.modified();
			return modified;
		}
		catch(Exception e)
		{
			getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, e);
			return false;
		}
	}

	public void setConditionConfigurator(ScriptModel parentScript, ConditionConfigurator configurator, boolean refreshServerModel) throws Exception
	{
		Assert.notNull(configurator, "Configurator"); //$NON-NLS-1$
		// Disposes the previous configurator only when a different instance is supplied; adding
		// the new one as a child lets its refresh calls find this holder.
		if(this.conditionConfigurator != null && configurator != this.conditionConfigurator)
			this.conditionConfigurator.dispose();
		add(configurator);
		this.conditionConfigurator = configurator;
		if(refreshServerModel)
			refreshServerModelCondition(parentScript);
	}

	public ConditionConfigurator getConditionConfigurator()
	{
		return this.conditionConfigurator;
	}

	public ConditionalLoopEndModel getAssociatedConditionalLoopEnd()
	{
		// Casts whatever end is associated, so a non-conditional end here throws
		// ClassCastException.
		return (ConditionalLoopEndModel)this.getAssociatedEnd();
	}

	public String getHelpContentID()
	{
		return HELP_CONTENT_ID;
	}
}
