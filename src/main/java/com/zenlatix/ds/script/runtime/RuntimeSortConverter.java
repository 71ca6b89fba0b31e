/*
 * Converter of type "sort" whose init bundles the input data, key and output configurations and
 * two flags into one configuration map.
 */
package com.zenlatix.ds.script.runtime;

import java.util.HashMap;
import java.util.Map;

public class RuntimeSortConverter extends RuntimeConverter {

	public RuntimeSortConverter(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	@Override
	protected String getType() {
		return "sort";
	}

	public void init(boolean keepOrder, Map input, Map key, Map output, boolean manualOutputSetup) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", input);
		map.put("outputConfig", output);
		map.put("keyConfig", key);
		// Both boolean flags are stored boxed as Boolean values.
		map.put("keepOrder", keepOrder);
		map.put("manualOutputSetup", manualOutputSetup);
		setConfiguration(map);
	}

}
