/*
 * Designer node for one branch of a branch start, backed by a server-side BranchFlow. The
 * constructor reads name, visibility, index, location, compat flag and comment from the flow's
 * description, index and attributes. It then registers a listener that writes later changes of
 * those fields back to the flow. It owns a ConditionConfigurator as a child, and
 * refreshServerModelCondition copies the configurator's args, compiled code and serialized model
 * onto the flow whenever they differ, marking the script modified. Its cutting state follows the
 * branch start, and disposal removes the flow's relation from the script unless the project is
 * closing.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.VariableTypeChangedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.BranchFlow;

import java.awt.Point;
import java.util.Properties;

import javax.swing.Icon;

public class ConditionModel extends NumberedControlLogicModel implements ConditionConfiguratorHolder, ComponentWithServerModel
{
	public static final String LABEL = Messages.getString("ConditionModel.Label"); //$NON-NLS-1$
	public static final String OPERATION_LABEL = Messages.getString("ConditionModel.OperationLabel"); //$NON-NLS-1$
	public static final String BASE_NAME = Messages.getString("ConditionModel.BaseName"); //$NON-NLS-1$
	public static final Icon ICON = ResourceManager.getImageIcon(ConditionModel.class);
	public static final String HELP_CONTENT_ID = "adapter.basic.condition"; //$NON-NLS-1$

	public static final String CONDITION_PREFIX = Messages.getString("ConditionModel.ConditionPrefix"); //$NON-NLS-1$
	public static final String CONDITION_SUFFIX = Messages.getString("ConditionModel.ConditionSuffix"); //$NON-NLS-1$

    public static final String FIELD_COMPAT_MODE = "compatMode"; //$NON-NLS-1$

	/**
	 * Stored on the flow under KEY_COMPAT by the write-back listener below.
	 */
	private final BooleanField compatMode = addField(new BooleanField(FIELD_COMPAT_MODE, false, false));

	private static final String KEY_CONDITION_LOCATIN_X = "conditionLocationX"; //$NON-NLS-1$
	private static final String KEY_CONDITION_LOCATIN_Y = "conditionLocationY"; //$NON-NLS-1$
	private static final String KEY_VISIBLE = "visible"; //$NON-NLS-1$
	private static final String KEY_COMPAT = "compat"; //$NON-NLS-1$
    
	public static final int MINIMUM_CONDITION_INDEX = 1;
	public static final int MAXIMUM_CONDITION_INDEX = 99;
	private final BranchStartModel branchStart;
	private final BranchFlow branchFlow;
	/**
	 * Not final because setConditionConfigurator can replace it, as duplicate does on the new
	 * condition.
	 */
	private ConditionConfigurator conditionConfigurator;

	ConditionModel(ScriptModel parentScript, BranchStartModel branchStart, BranchFlow branchFlow, ConditionConfigurator conditionConfigurator) throws Exception
	{
		super(branchStart);
		Assert.notNull(branchStart, "BranchStart"); //$NON-NLS-1$
		Assert.notNull(branchFlow, "BranchFlow"); //$NON-NLS-1$
		Assert.notNull(conditionConfigurator, "ConditionConfigurator"); //$NON-NLS-1$
		this.branchStart = branchStart;
		this.branchFlow = branchFlow;
		// Keeps this branch's cutting state equal to its branch start's whenever the start's
		// cutting field changes.
		this.branchStart.addFieldValueChangeListener(new FieldValueChangeListener(){
			public void fieldValueChanged(FieldValueChangeEvent e)
			{
				if("cutting".equals(e.getId())) //$NON-NLS-1$
					setCutting(branchStart.isCutting());
			}});
		// Decided before the configurator is attached; if the stored implementation is stale, the
		// attach writes fresh values to the flow and the script is forced into the modified state.
		boolean needToRefreshServerModel = conditionConfigurator.needToRecompile(branchFlow.getImplementation());
		setConditionConfigurator(parentScript, conditionConfigurator, needToRefreshServerModel);
		if(needToRefreshServerModel)
			parentScript.forceModified();
		// These setters run before the write-back listener is added, so loading values from the
		// flow does not write them straight back.
		setName(this.branchFlow.getDescription());
		setVisible(this.branchFlow.getAttributes().getBoolean(KEY_VISIBLE, true));
		setIndex(this.branchFlow.getIndex());
		// Missing location attributes default to 0, giving a location of (0, 0).
		int x = this.branchFlow.getAttributes().getInt(KEY_CONDITION_LOCATIN_X, 0);
		int y = this.branchFlow.getAttributes().getInt(KEY_CONDITION_LOCATIN_Y, 0);
		setLocation(new Point(x, y));
		setCompatMode(this.branchFlow.getAttributes().getBoolean(KEY_COMPAT, false));
		setComment(this.branchFlow.getAttributes().getString("comment", "")); //$NON-NLS-1$ //$NON-NLS-2$

		// Each field id maps to one place in the flow: name to description, index to the flow
		// index, and the rest to attributes; location writes both x and y keys.
		addFieldValueChangeListener(new FieldValueChangeListener()
		{
			public void fieldValueChanged(FieldValueChangeEvent e)
			{
				try
				{
	                if("name".equals(e.getId())) //$NON-NLS-1$
						getBranchFlow().setDescription(getName());
					else if("visible".equals(e.getId())) //$NON-NLS-1$
						getBranchFlow().getAttributes().setBoolean(KEY_VISIBLE, isVisible());
					else if("index".equals(e.getId())) //$NON-NLS-1$
						getBranchFlow().setIndex(getIndex());
					else if("location".equals(e.getId())) //$NON-NLS-1$
					{
						getBranchFlow().getAttributes().setInt(KEY_CONDITION_LOCATIN_X, getLocation().x);
						getBranchFlow().getAttributes().setInt(KEY_CONDITION_LOCATIN_Y, getLocation().y);
					}
					else if(FIELD_COMPAT_MODE.equals(e.getId()))
						getBranchFlow().getAttributes().setBoolean(KEY_COMPAT, isCompatMode());
					else if("comment".equals(e.getId())) //$NON-NLS-1$
						getBranchFlow().getAttributes().setString("comment", getComment()); //$NON-NLS-1$
				}
				catch(Exception ex)
				{
					// Failures are reported through the exception handler rather than thrown, so
					// the field change itself still stands.
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});
	}

	protected void disposeContent() throws Exception
	{
		super.disposeContent();
		// While the project is closing the flow is left in the script; without a project nothing
		// is removed either.
		if(getParentProject() != null && !getParentProject().isClosing())
			getParentScript().getScript().removeRelation(this.branchFlow);
	}

    @Override
    public boolean canCatch()
    {
        return false;
    }
	public void handleDesignerEvent(DesignerEvent event)
	{
		// The configurator handles renames; a variable type change instead triggers a full refresh
		// of the compiled condition.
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

	public boolean isNameRequired()
	{
		return false;
	}

	public String getLabel()
	{
		return LABEL;
	}

	public Icon getIcon()
	{
		return ICON;
	}

	public String getHelpContentID()
	{
		return HELP_CONTENT_ID;
	}

	/**
	 * Clones the sub-compilers first, then picks a name not yet used in the script and creates a
	 * sibling condition under the same branch start. A fresh configurator receives the clones and
	 * is installed with refresh enabled, so the new flow gets compiled code. Only the comment is
	 * copied besides the condition.
	 */
	public void duplicate() throws Exception
	{
		SubConditionCompiler[] originalSubCompilers = getConditionConfigurator().cloneSubConditionCompilers();

		String name = new NamingManager(getParentScript().getAllDefinedNames()).newName(getName());
		ConditionModel condition = getBranchStart().createCondition(name);
		ConditionConfigurator configurator = new ConditionConfigurator(getParentScript());
		for(SubConditionCompiler originalSubConfigurator : originalSubCompilers)
		{
			configurator.addSubCompiler(originalSubConfigurator);
		}
		condition.setConditionConfigurator(getParentScript(), configurator, true);
		condition.setComment(getComment());
	}

	/**
	 * Each of args, implementation and model is written only when the stored value is null or
	 * differs by ComponentModelUtil.returnCodeIgnoreEquals; the script is marked modified once if
	 * any was written. Returns whether anything changed, or false after an exception is printed
	 * and reported.
	 */
	public boolean refreshServerModelCondition(ScriptModel parentScript)
	{
		Assert.notNull(parentScript, "ParentScript"); //$NON-NLS-1$
		try
		{
			Properties originalProps = this.branchFlow.getArgs();
			String originalImpl = this.branchFlow.getImplementation();
			String originalModel = this.branchFlow.getModel();
			Properties newProps = this.conditionConfigurator.getArgs();
			String newImpl = this.conditionConfigurator.getCompiledString();
			String newModel = this.conditionConfigurator.serialize();
			boolean modified = false;
			if(originalProps == null || !ComponentModelUtil.returnCodeIgnoreEquals(originalProps, newProps))
			{
				this.branchFlow.setArgs(newProps);
				modified = true;
			}
			if(originalImpl == null || !ComponentModelUtil.returnCodeIgnoreEquals(originalImpl, newImpl))
			{
				this.branchFlow.setImplementation(newImpl);
				modified = true;
			}
			if(originalModel == null || !ComponentModelUtil.returnCodeIgnoreEquals(originalModel, newModel))
			{
				this.branchFlow.setModel(newModel);
				modified = true;
			}
			if(modified)
				parentScript.modified();
			return modified;
		}
		catch(Exception e)
		{
	        e.printStackTrace();
			getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, e);
			return false;
		}
	}

	public void resetOriginalServerModelID()
	{
		// Clears the original id by storing null under the same attribute key used by the getter
		// and setter below.
		this.branchFlow.getAttributes().setString("originalId", null); //$NON-NLS-1$
	}

	public String getServerModelID()
	{
		return this.branchFlow.getID();
	}

	public String getOriginalServerModelID()
	{
		return this.branchFlow.getAttributes().getString("originalId"); //$NON-NLS-1$
	}

	public void setOriginalServerModelID(String id)
	{
		this.branchFlow.getAttributes().setString("originalId", id); //$NON-NLS-1$
	}

	public void setCompatMode(boolean compatMode)
	{
		this.compatMode.setValue(compatMode);
	}

	public boolean isCompatMode()
	{
		return this.compatMode.getValue();
	}

	public BranchFlow getBranchFlow()
	{
		return this.branchFlow;
	}

	BranchStartModel getBranchStart()
	{
		return this.branchStart;
	}

	/**
	 * A different configurator disposes the old one; passing the current one again only re-adds
	 * it. Adding it as a child is what lets the configurator's ancestor lookup find this holder.
	 */
	public void setConditionConfigurator(ScriptModel parentScript, ConditionConfigurator configurator, boolean refreshServerModel) throws Exception
	{
		Assert.notNull(configurator, "Configurator"); //$NON-NLS-1$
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
}
