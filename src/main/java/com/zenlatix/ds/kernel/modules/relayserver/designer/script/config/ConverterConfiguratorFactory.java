/*
 * Shared base for converter configurator factories: it provides the common output-setting property
 * keys and a helper that turns one column of a configuration table into a String array.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.ArrayList;
import java.util.List;

public abstract class ConverterConfiguratorFactory
    extends
        ScriptComponentConfigElementProviderFactory {
    
    protected static final String MANUAL_OUTPUT_SETUP =
        "MANUAL_OUTPUT_SETUP";    

    protected static final String OUTPUT_SOURCES =
        "OUTPUT_SOURCES";
    
    /**
     * The helper calls toString on the cell in each row from 0 to rowCount-1, so a 3-row table
     * yields 3 strings in row order and an empty table yields a zero-length array.
     */
    protected static String[] getStringArray(Configuration.Table table, String key) {
        List<String> valueList = new ArrayList<String>();
        
        int rowCount = table.getRowCount();
        for (int i = 0; i<rowCount; i++) {
            valueList.add(table.getValue(i, key).toString());
        }
        
        return valueList.toArray(new String[valueList.size()]);
    }
}
