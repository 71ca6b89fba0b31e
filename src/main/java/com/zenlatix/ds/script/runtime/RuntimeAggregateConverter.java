/*
 * Converter whose type string is "aggregate"; init packs its five settings into one map and passes
 * that map to setConfiguration.
 */
package com.zenlatix.ds.script.runtime;

@SuppressWarnings("all")
public class RuntimeAggregateConverter extends RuntimeConverter {
    public RuntimeAggregateConverter(RuntimeScript script, String id, String name) {
	super(script, id, name);
    }

    protected String getType() {
	return "aggregate"; //$NON-NLS-1$
    }

    public void init(java.util.Map inputData, java.util.Map keyConfig, java.util.Map targetConfig, java.util.Map outputConfig, boolean manualOutputSetup) throws Exception {
	final java.util.Map<String, Object> map = new java.util.HashMap<String, Object>();
	map.put("inputData", inputData); //$NON-NLS-1$
	map.put("keyConfig", keyConfig); //$NON-NLS-1$
	map.put("targetConfig", targetConfig); //$NON-NLS-1$
	map.put("outputConfig", outputConfig); //$NON-NLS-1$
	// The boolean is autoboxed; each value is stored under its parameter's name, and a fresh map
	// is built on every call.
	map.put("manualOutputSetup", manualOutputSetup); //$NON-NLS-1$
	setConfiguration(map);
    }
}
