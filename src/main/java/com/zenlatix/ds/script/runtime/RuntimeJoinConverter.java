/*
 * Join converter: init packs the two input maps, the key and output settings, the join type and
 * the manual output flag into the configuration under fixed keys, and execute in RuntimeConverter
 * then runs the converter of type "join".
 */
package com.zenlatix.ds.script.runtime;

import java.util.HashMap;
import java.util.Map;

public class RuntimeJoinConverter extends RuntimeConverter {

    public RuntimeJoinConverter(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    @Override
    protected String getType() {
        return "join";
    }

    /**
     * Must run before execute, because execute builds the converter from this configuration.
     */
    public void init(String joinType, Map leftInputData, Map rightInputData, Map keyConfig, Map outputConfig, boolean manualOutputSetup)
            throws Exception
    {
        Map<String, Object> map = new HashMap<>();
        map.put("leftInputData", leftInputData);
        map.put("rightInputData", rightInputData);
        map.put("keyConfig", keyConfig);
        map.put("outputConfig", outputConfig);
        map.put("joinType", joinType);
        map.put("manualOutputSetup", manualOutputSetup);

        setConfiguration(map);
    }
}
