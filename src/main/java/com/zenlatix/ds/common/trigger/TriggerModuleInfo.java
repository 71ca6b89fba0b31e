package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.system.PlugInInfo;

/**
 * {@link TriggerModuleInfo trigger module information} provides the meta data of a particular TriggerModule.
 */
public class TriggerModuleInfo extends PlugInInfo {

	/**
	 * {@link TriggerModuleInfo#setLabel(String)} and
	 * {@link TriggerModuleInfo#getLabel()} read and modify an attribute.
	 */
	public static final String KEY_LABEL = "label";
	/**
	 * {@link TriggerModuleInfo#setShortLabel(String)} and
	 * {@link TriggerModuleInfo#getShortLabel()} read and modify an attribute.
	 */
	public static final String KEY_SHORT_LABEL = "shortLabel";
	/**
	 * {@link TriggerModuleInfo#setIcon(byte[])} and
	 * {@link TriggerModuleInfo#getIcon()} read and modify an attribute.
	 */
	public static final String KEY_ICON = "icon";
	/**
	 * {@link TriggerModuleInfo#setSmallIcon(byte[])} and
	 * {@link TriggerModuleInfo#getSmallIcon()} read and modify an attribute.
	 */
	public static final String KEY_SMALL_ICON = "smallIcon";
	/**
	 * {@link TriggerModuleInfo#setDescription(String)} and
	 * {@link TriggerModuleInfo#getDescription()} read and modify an attribute.
	 */
	public static final String KEY_DESCRIPTION = "description";
	
	/**
	 * {@link TriggerModuleInfo#setDialogLauncherClassName(String)} and
	 * {@link TriggerModuleInfo#getDialogLauncherClassName()} read and modify an attribute.
	 */
	public static final String KEY_DIALOG_LAUNCHER_CLASS_NAME = "dialogLauncher";

	/**
	 * {@link TriggerModuleInfo#setShowManualExecuteButton(boolean)} and
	 * {@link TriggerModuleInfo#isShowManualExecuteButton()} read and modify an attribute.
	 */
	public static final String KEY_SHOW_MANUAL_EXECUTE_BUTTON = "showManualExecuteButton";
	
	/**
	 * {@link TriggerModuleInfo#setShowScriptInputVariableMapping(boolean)} and
	 * {@link TriggerModuleInfo#isShowScriptInputVariableMapping()} read and modify an attribute.
	 */
	public static final String KEY_SHOW_SCRIPT_INPUT_VARIABLE_MAPPING = "showScriptInputVariableMapping";

	/**
	 * {@link TriggerModuleInfo#setShowScriptOutputVariableMapping(boolean)} and
	 * {@link TriggerModuleInfo#isShowScriptOutputVariableMapping()} read and modify an attribute.
	 */
	public static final String KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_MAPPING = "showScriptOutputVariableMapping";

	/**
	 * {@link TriggerModuleInfo#setShowScriptInputVariableInfo(boolean)} and
	 * {@link TriggerModuleInfo#isShowScriptInputVariableInfo()} read and modify an attribute.
	 */
    public static final String KEY_SHOW_SCRIPT_INPUT_VARIABLE_INFO = "showScriptInputVariableInfo";

    /**
     * {@link TriggerModuleInfo#setShowScriptOutputVariableInfo(boolean)} and
     * {@link TriggerModuleInfo#isShowScriptOutputVariableInfo()} read and modify an attribute.
     */
    public static final String KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_INFO = "showScriptOutputVaribleInfo";
	
	/**
	 * {@link TriggerModuleInfo#setScriptInputVaribleRequired(boolean)} and
	 * {@link TriggerModuleInfo#isScriptInputVaribleRequired()} read and modify an attribute.
	 */
	public static final String KEY_SCRIPT_INPUT_VARIABLE_REQUIRED = "scriptInputVaribleRequired";

	/**
	 * {@link TriggerModuleInfo#setScriptOutputVaribleRequired(boolean)} and
	 * {@link TriggerModuleInfo#isScriptOutputVaribleRequired()} read and modify an attribute.
	 */
	public static final String KEY_SCRIPT_OUTPUT_VARIABLE_REQUIRED = "scriptOutputVaribleRequired";
	
	/**
	 * {@link TriggerModuleInfo#setShowEnvironmentVariable(boolean)} and
	 * {@link TriggerModuleInfo#isShowEnvironmentVariable()} read and modify an attribute.
	 */
	public static final String KEY_SHOW_ENVIRONMENT_VARIABLES = "showEnvironmentVariables";
	
	private final String moduleName;
		
	/**
	 * Create an {@link TriggerModuleInfo trigger module information} object by the module name.
	 * @param moduleName the module name, must not be null nor blank.
	 */
	public TriggerModuleInfo(final String moduleName) {
		Assert.notNullNorBlank(moduleName, "moduleName");
		this.moduleName = moduleName;
	}
	
	/**
	 * @return the trigger module name.
	 */
	public String getModuleName() {
		return moduleName;
	}
	
	/**
	 * Set a label of the trigger module.
	 * @param label
	 */
	public void setLabel(final String label) {
		// All label, icon, flag and class-name values are stored in the inherited attribute map
		// under the KEY_ constants. Renaming a key makes values stored under the old name
		// unreadable.
		setStringAttribute(KEY_LABEL, label);
	}
	/**
	 * @return the label of the trigger module.
	 */
	public String getLabel() {
		return getStringAttribute(KEY_LABEL);
	}
	/**
	 * Set a short label.
	 * @param shortLabel
	 */
	public void setShortLabel(final String shortLabel) {
		setStringAttribute(KEY_SHORT_LABEL, shortLabel);
	}
	/**
	 * @return the short label
	 */
	public String getShortLabel() {
		return getStringAttribute(KEY_SHORT_LABEL);
	}
		
	/**
	 * @param icon byte array of icon
	 */
	public void setIcon(final byte[] icon) {
		setBinaryAttribute(KEY_ICON, icon);
	}
	/**
	 * @return icon, a byte array of icon
	 */
	public byte[] getIcon() {
		return getBinaryAttribute(KEY_ICON);
	}
	/**
	 * @param icon a small icon
	 */
	public void setSmallIcon(final byte[] icon) {
		setBinaryAttribute(KEY_SMALL_ICON, icon);
	}
	/**
	 * @return icon, a small icon
	 */
	public byte[] getSmallIcon() {
		return getBinaryAttribute(KEY_SMALL_ICON);
	}
	
	/**
	 * @param description
	 */
	public void setDescription(final String description) {
		setStringAttribute(KEY_DESCRIPTION, description);
	}
	/**
	 * @return A description of a trigger module
	 */
	public String getDescription() {
		return getStringAttribute(KEY_DESCRIPTION);
	}
	
	/**
	 * Set the class name of the dialog launcher.
	 * @param dialogLauncherClassName
	 */
	public void setDialogLauncherClassName(final String dialogLauncherClassName) {
		setStringAttribute(KEY_DIALOG_LAUNCHER_CLASS_NAME, dialogLauncherClassName);
	}
	/**
	 * @return the class name of the dialog launcher.
	 */
	public String getDialogLauncherClassName() {
		return getStringAttribute(KEY_DIALOG_LAUNCHER_CLASS_NAME);
	}
	
	/**
	 * Set if show the manual execute button in GUI.
	 * @param b true if show it, false otherwise.
	 */
	public void setShowManualExecuteButton(final boolean b) {
		setBooleanAttribute(KEY_SHOW_MANUAL_EXECUTE_BUTTON, b);
	}
	/**
	 * @return if show the manual execute button in GUI.
	 */
	public boolean isShowManualExecuteButton() {
		return getBooleanAttribute(KEY_SHOW_MANUAL_EXECUTE_BUTTON);
	}
	
	/**
	 * Set if show the script input variable mapping in GUI.
	 * @param b true if show it, false otherwise.
	 */
	public void setShowScriptInputVariableMapping(final boolean b) {
		setBooleanAttribute(KEY_SHOW_SCRIPT_INPUT_VARIABLE_MAPPING, b);
	}
	/**
	 * @return true if show the script input variable mapping in GUI.
	 */
	public boolean isShowScriptInputVariableMapping() {
		return getBooleanAttribute(KEY_SHOW_SCRIPT_INPUT_VARIABLE_MAPPING);
	}
	
	/**
	 * Set if show the script output variable mapping in GUI.
	 * @param b true if show it, false otherwise.
	 */
	public void setShowScriptOutputVariableMapping(final boolean b) {
		setBooleanAttribute(KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_MAPPING, b);
	}
	/**
	 * @return true if show the script output variable mapping in GUI.
	 */
	public boolean isShowScriptOutputVariableMapping() {
		return getBooleanAttribute(KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_MAPPING);
	}
	
	/**
	 * Set if show the script input variable info in GUI.
	 * @param b true if show it, false otherwise.
	 */
	public void setShowScriptInputVariableInfo(final boolean b) {
		setBooleanAttribute(KEY_SHOW_SCRIPT_INPUT_VARIABLE_INFO, b);
	}
	/**
	 * @return true if show the script input variable info in GUI.
	 */
	public boolean isShowScriptInputVariableInfo() {
		return getBooleanAttribute(KEY_SHOW_SCRIPT_INPUT_VARIABLE_INFO);
	}
	
	/**
	 * Set if show the script output variable info in GUI.
	 * @param b true if show it, false otherwise.
	 */
	public void setShowScriptOutputVariableInfo(final boolean b) {
		// The key string for this attribute is spelled "showScriptOutputVaribleInfo", unlike the
		// matching input key; stored data depends on the exact text.
		setBooleanAttribute(KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_INFO, b);
	}
	/**
	 * @return true if show the script output variable info in GUI.
	 */
	public boolean isShowScriptOutputVariableInfo() {
		return getBooleanAttribute(KEY_SHOW_SCRIPT_OUTPUT_VARIABLE_INFO);
	}
	
	/**
	 * Set if the script input variables are required.
	 * @param b true if they are required, false otherwise.
	 */
	public void setScriptInputVaribleRequired(final boolean b) {
		// The required-flag keys also use the "Varible" spelling, and that text must be kept as it
		// is to match stored entries.
		setBooleanAttribute(KEY_SCRIPT_INPUT_VARIABLE_REQUIRED, b);
	}
	/**
	 * @return true if the script input variables are required. false otherwise.
	 */
	public boolean isScriptInputVaribleRequired() {
		return getBooleanAttribute(KEY_SCRIPT_INPUT_VARIABLE_REQUIRED);
	}
	
	/**
	 * Set if the script output variables are required.
	 * @param b true if they are required, false otherwise.
	 */
	public void setScriptOutputVaribleRequired(final boolean b) {
		setBooleanAttribute(KEY_SCRIPT_OUTPUT_VARIABLE_REQUIRED, b);
	}
	/**
	 * @return true if the script output variables are required. false otherwise.
	 */
	public boolean isScriptOutputVaribleRequired() {
		return getBooleanAttribute(KEY_SCRIPT_OUTPUT_VARIABLE_REQUIRED);
	}
	
	/**
	 * Set if show the environment variable in GUI.
	 * @param b true if show it, false otherwise.
	 */
	public void setShowEnvironmentVariable(final boolean b) {
		setBooleanAttribute(KEY_SHOW_ENVIRONMENT_VARIABLES, b);
	}
	/**
	 * @return true if show the environment variable info in GUI.
	 */
	public boolean isShowEnvironmentVariable() {
		return getBooleanAttribute(KEY_SHOW_ENVIRONMENT_VARIABLES);
	}
	
	
}
