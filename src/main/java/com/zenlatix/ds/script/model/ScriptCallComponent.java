/*
 * Models a script step that calls another script. The target project, its shared flag, its owner,
 * the script name and the string parameters are all kept as base attributes of the component's
 * memento. At run time the step is handed to RuntimeScriptCall with the six positional arguments
 * built by getExecutionArgs. The last of these is a map that merges incoming data flows with the
 * stored parameters. The step publishes an exit status variable followed by the shared error
 * variables.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.runtime.RuntimeScriptCall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ScriptCallComponent extends BusinessComponent
{
	private static final long serialVersionUID = 6216925710203331984L;
	/**
	 * Keys under which each setting is stored in the base attributes; changing one changes which
	 * stored value is read back.
	 */
	private static final String KEY_PROJECT_NAME = "projectName";
	private static final String KEY_SCRIPT_NAME = "scriptName";
	private static final String KEY_SCRIPT_PARAM = "scriptParam";
	private static final String KEY_SHARED_PROJECT = "sharedProject";
	private static final String KEY_PROJECT_OWNER = "projectOwner";
	private static final String KEY_OTHER_PROJECT_NAME = "otherProjectName";

	public ScriptCallComponent()
	{
		super();
	}

	ScriptCallComponent(final Script script, final Memento memento)
		throws ScriptModelException
	{
		super(script, memento);
	}

	public String getProjectName()
	{
		return getBaseAttributes().getString(KEY_PROJECT_NAME);
	}

	public void setProjectName(final String newProjectName)
	{
		getBaseAttributes().setString(KEY_PROJECT_NAME, newProjectName);
	}

	/**
	 * Reads false when the flag has never been set.
	 */
	public boolean isSharedProject()
	{
		return getBaseAttributes().getBoolean(KEY_SHARED_PROJECT, false);
	}

	public void setSharedProject(final boolean sharedProject)
	{
		getBaseAttributes().setBoolean(KEY_SHARED_PROJECT, sharedProject);
	}

	public String getProjectOwner()
	{
		return getBaseAttributes().getString(KEY_PROJECT_OWNER);
	}

	public void setProjectOwner(final String projectOwner)
	{
		getBaseAttributes().setString(KEY_PROJECT_OWNER, projectOwner);
	}

	public String getOtherProjectName()
	{
		return getBaseAttributes().getString(KEY_OTHER_PROJECT_NAME);
	}

	public void setOtherProjectName(final String otherProjectName)
	{
		getBaseAttributes().setString(KEY_OTHER_PROJECT_NAME, otherProjectName);
	}

	public String getScriptName()
	{
		return getBaseAttributes().getString(KEY_SCRIPT_NAME);
	}

	public void setScriptName(final String newScriptName)
	{
		getBaseAttributes().setString(KEY_SCRIPT_NAME, newScriptName);
	}

	public Properties getScriptParam()
	{
		return getBaseAttributes().getProperties(KEY_SCRIPT_PARAM);
	}

	public void setScriptParam(final Properties newScriptParam)
	{
		getBaseAttributes().setProperties(KEY_SCRIPT_PARAM, newScriptParam);
	}

	/**
	 * Index 0 is always the integer exitStatus variable, and the error objects follow in their
	 * original order; with two error objects the array has length 3 and they sit at indexes 1 and
	 * 2.
	 */
	public ValueObject[] getModelVariables()
		throws ScriptModelException
	{
		final ValueObject[] errorObjects = ErrorValueObjectsUtil.createErrorObjects();
		final ValueObject[] objects = new ValueObject[1 + errorObjects.length];
		objects[0] = new ValueObject(Type.INT, "exitStatus",
				Messages.getString("script.call.variable.exit.status.description"));
		System.arraycopy(errorObjects, 0, objects, 1, errorObjects.length);
		return objects;
	}

	String getRuntimeClass()
	{
		return RuntimeScriptCall.class.getName();
	}

	/**
	 * Order is fixed: stored project name, shared flag, owner, effective project name, script
	 * name, parameter map. The effective name is projectName, or otherProjectName when projectName
	 * is null, while the first argument carries projectName exactly as stored, possibly null.
	 */
	public Argument[] getExecutionArgs()
	{
		String projectName = getProjectName();
		if (projectName == null)
			projectName = getOtherProjectName();
		return new Argument[]{new Argument(Argument.TYPE_STRING, getProjectName()),
			new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(isSharedProject())),
			new Argument(Argument.TYPE_STRING, getProjectOwner()),
			new Argument(Argument.TYPE_STRING, projectName),
			new Argument(Argument.TYPE_STRING, getScriptName()),
			new Argument(Argument.TYPE_MAP, createScriptParamMap())};
	}

	/**
	 * Keys are first the target names of data flows ending at this component, each mapped to an
	 * object argument wrapping the flow; stored parameters are then added as string arguments. A
	 * flow with a null or blank target name fails the first assertion, and a parameter key equal
	 * to a flow's target name fails the isNull check because put returned the flow's argument.
	 */
	private Map createScriptParamMap()
	{
		final Map map = new HashMap();
		// getScript asserts that the component is attached, so building the map fails for a
		// detached component.
		DataFlow[] flows = (DataFlow[]) getScript().getRelationsTo(this, DataFlow.class);
		for (int i = 0; i < flows.length; i++)
		{
			final String localName = flows[i].getToName();
			Assert.notNullNorBlank(localName, "localName");
			map.put(localName, new Argument(Argument.TYPE_OBJECT, flows[i]));
		}
		Properties props = getScriptParam();
		for (Iterator i = props.keySet().iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			String val = props.getProperty(key);
			Object obj = map.put(key, new Argument(Argument.TYPE_STRING, val));
			Assert.isNull(obj, KEY_SCRIPT_PARAM + ":" + key);
		}
		return map;
	}
}
