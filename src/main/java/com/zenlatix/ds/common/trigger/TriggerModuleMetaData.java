package com.zenlatix.ds.common.trigger;

/**
 * {@link TriggerModuleMetaData trigger module meta data} provides meta data of a particular TriggerModule.
 */
public interface TriggerModuleMetaData {

	/**
	 * @return the trigger module information.
	 */
	public abstract TriggerModuleInfo getModuleInfo();

	/**
	 * @return the input variables of the trigger module.
	 */
	public abstract TriggerVariableGroup[] getInputVariables();

	/**
	 * @return the output variables of the trigger module.
	 */
	public abstract TriggerVariableGroup[] getOutputVariables();

}
