/*
 * Resolves Swing icons for script elements shown in the projects view: variables by type name,
 * mapper, loop and group kinds by a type string, model components by fully qualified class name,
 * and scripts by a flag. Most lookups go through a designer ResourceManager.getImageIcon(String)
 * bound once by reflection when the class loads. Data processing call icons are built instead from
 * image bytes held in the operation's metadata. Unknown keys give null, except for variables
 * (string icon) and scripts (plain icon).
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.script.model.AggregateConverterComponent;
import com.zenlatix.ds.script.model.BranchComponent;
import com.zenlatix.ds.script.model.BranchFlow;
import com.zenlatix.ds.script.model.BreakComponent;
import com.zenlatix.ds.script.model.CatchFlow;
import com.zenlatix.ds.script.model.CommentComponent;
import com.zenlatix.ds.script.model.ConcurrentComponent;
import com.zenlatix.ds.script.model.ConditionalLoopComponent;
import com.zenlatix.ds.script.model.ContinueComponent;
import com.zenlatix.ds.script.model.ForeachDataProcessingCallComponent;
import com.zenlatix.ds.script.model.FreeComponent;
import com.zenlatix.ds.script.model.GCComponent;
import com.zenlatix.ds.script.model.JoinConverterComponent;
import com.zenlatix.ds.script.model.LaunchComponent;
import com.zenlatix.ds.script.model.LoggingComponent;
import com.zenlatix.ds.script.model.RemoteScriptCallComponent;
import com.zenlatix.ds.script.model.ReturnComponent;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.model.ScriptOriginComponent;
import com.zenlatix.ds.script.model.SleepComponent;
import com.zenlatix.ds.script.model.SortConverterComponent;
import com.zenlatix.ds.script.model.ThrowExceptionComponent;
import com.zenlatix.ds.script.model.TryCatchFinallyComponent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.studio.StudioManager;

import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DesignerResourceManager {

	/**
	 * Resolved by name when the class initializes; later methods rely on it being non-null.
	 */
	private static final Class RESOURCE_MANAGER_CLASS;

	/**
	 * Called as a static method with a null receiver in getImageIcon, so it must be public and
	 * static on the loaded class.
	 */
	private static final Method GET_IMAGE_ICON_METHOD;

	// The designer's ResourceManager.getImageIcon(String) is looked up by reflection.
	static {
		// Any failure here is wrapped in ExceptionInInitializerError, so the first call to any
		// method of this class fails, and by JVM rules later calls fail with NoClassDefFoundError.
		try {
			RESOURCE_MANAGER_CLASS = Class.forName("com.zenlatix.ds.designer.resource.ResourceManager");
			GET_IMAGE_ICON_METHOD = RESOURCE_MANAGER_CLASS.getMethod("getImageIcon", new Class[] { String.class });
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static Icon getScriptIcon(boolean isPSP) throws Exception {
		if (isPSP)
			return getImageIcon("Script_psp_small.png");
		return getImageIcon("Script_small.png");
	}

	/**
	 * Matches exact names from Type; a null or unrecognized name, or a string type, falls through
	 * to the string icon, e.g. "foo" gives Variable_string_small.png.
	 */
	static Icon getVariableIcon(String typeName) throws Exception {
		if (Type.INT.getName().equals(typeName))
			return getImageIcon("Variable_int_small.png");
		if (Type.DECIMAL.getName().equals(typeName))
			return getImageIcon("Variable_decimal_small.png");
		if (Type.DATE.getName().equals(typeName))
			return getImageIcon("Variable_date_small.png");
		if (Type.BOOLEAN.getName().equals(typeName))
			return getImageIcon("Variable_boolean_small.png");
		if (Type.BYTES.getName().equals(typeName))
			return getImageIcon("Variable_binary_small.png");
		if (Type.XML.getName().equals(typeName))
			return getImageIcon("Variable_xml_small.png");
		return getImageIcon("Variable_string_small.png");
	}

	/**
	 * Walks shell proxy, default connection (null argument), module metadata, then operation info;
	 * a missing module or operation leaves a null that throws NullPointerException out of this
	 * method.
	 */
	static Icon getDataProcessingCallIcon(StudioManager studioManager, String moduleName, String operationName) throws Exception {
		DataProcessingConnectionManager dpcManager = studioManager.getStudioContext().getShell().getProxy(
				DataProcessingConnectionManager.class);
		DataProcessingConnection conn = dpcManager.getConnection(null);
		DataProcessingModuleMetaData metaData = conn.getMetaData(moduleName);
		metaData.getModuleInfo();
		OperationInfo operationInfo = metaData.getOperationInfo(operationName);
		// The icon comes from the raw image bytes stored under the "operation.icon" attribute, not
		// from the designer's resource files.
		return new ImageIcon(operationInfo.getBinaryAttribute("operation.icon"));
	}

	/**
	 * Returns null for a null or unlisted type, unlike getVariableIcon, so callers must handle a
	 * missing icon.
	 */
	static Icon getVariableProcessingIcon(String type) throws Exception {
		if ("dataMapper".equals(type))
			return getImageIcon("DataMapperModel.png");
		if ("variableMapper".equals(type))
			return getImageIcon("VariableMapperModel.png");
		if ("mergeMapper".equals(type))
			return getImageIcon("MergeMapperModel.png");
		if ("xsltMapper".equals(type))
			return getImageIcon("XSLTMapperModel.png");
		return null;
	}

	/**
	 * Only "simple" and "conditional" are mapped; anything else yields null.
	 */
	static Icon getConditionalLoopIcon(String type) throws Exception {
		if ("simple".equals(type))
			return getImageIcon("SimpleLoopModel.png");
		if ("conditional".equals(type))
			return getImageIcon("ConditionalLoopModel.png");
		return null;
	}

	/**
	 * Only "simple", "transactional" and "embeddedScript" are mapped; anything else yields null.
	 */
	static Icon getSubprocedureIcon(String type) throws Exception {
		if ("simple".equals(type))
			return getImageIcon("SimpleGroupModel.png");
		if ("transactional".equals(type))
			return getImageIcon("TransactionalGroupModel.png");
		if ("embeddedScript".equals(type))
			return getImageIcon("EmbeddedScriptModel.png");
		return null;
	}

	/**
	 * Compares fully qualified class names exactly, so subclasses get no icon and null is
	 * returned; some image names differ from the class, e.g. SleepComponent gives WaitModel.png
	 * and ReturnComponent gives EndModel.png.
	 */
	static Icon getComponentIcon(String componentClass) throws Exception {
		if (FreeComponent.class.getName().equals(componentClass))
			return getImageIcon("FreeModel.png");
		if (GCComponent.class.getName().equals(componentClass))
			return getImageIcon("GCModel.png");
		if (LaunchComponent.class.getName().equals(componentClass))
			return getImageIcon("LaunchModel.png");
		if (LoggingComponent.class.getName().equals(componentClass))
			return getImageIcon("LoggingModel.png");
		if (RemoteScriptCallComponent.class.getName().equals(componentClass))
			return getImageIcon("RemoteScriptCallModel.png");
		if (ScriptCallComponent.class.getName().equals(componentClass))
			return getImageIcon("ScriptCallModel.png");
		if (SleepComponent.class.getName().equals(componentClass))
			return getImageIcon("WaitModel.png");
		if (BranchComponent.class.getName().equals(componentClass))
			return getImageIcon("BranchModel.png");
		if (BranchFlow.class.getName().equals(componentClass))
			return getImageIcon("ConditionModel.png");
		if (ConcurrentComponent.class.getName().equals(componentClass))
			return getImageIcon("ThreadModel.png");
		if (ConditionalLoopComponent.class.getName().equals(componentClass))
			return getImageIcon("ConditionalLoopModel.png");
		if (ForeachDataProcessingCallComponent.class.getName().equals(componentClass))
			return getImageIcon("ForeachLoopModel.png");
		if (TryCatchFinallyComponent.class.getName().equals(componentClass))
			return getImageIcon("TryCatchModel.png");
		if (CatchFlow.class.getName().equals(componentClass))
			return getImageIcon("CatchModel.png");
		if (ScriptOriginComponent.class.getName().equals(componentClass))
			return getImageIcon("StartModel.png");
		if (BreakComponent.class.getName().equals(componentClass))
			return getImageIcon("BreakModel.png");
		if (ContinueComponent.class.getName().equals(componentClass))
			return getImageIcon("ContinueModel.png");
		if (ReturnComponent.class.getName().equals(componentClass))
			return getImageIcon("EndModel.png");
		if (ThrowExceptionComponent.class.getName().equals(componentClass))
			return getImageIcon("ThrowExceptionModel.png");
		if (CommentComponent.class.getName().equals(componentClass))
			return getImageIcon("MemoModel.png");
		if (AggregateConverterComponent.class.getName().equals(componentClass))
			return getImageIcon("AggregateConverterModel.png");
		if (JoinConverterComponent.class.getName().equals(componentClass))
			return getImageIcon("JoinConverterModel.png");
		if (SortConverterComponent.class.getName().equals(componentClass))
			return getImageIcon("SortConverterModel.png");
		return null;
	}

	private static Icon getImageIcon(String path) throws Exception {
		// Exceptions thrown by the target arrive wrapped in InvocationTargetException, and a
		// non-Icon result throws ClassCastException.
		return (Icon) GET_IMAGE_ICON_METHOD.invoke(null, new Object[] { path });
	}

	/**
	 * Private constructor keeps the class as a holder of static helpers only.
	 */
	private DesignerResourceManager() {
	}

}
