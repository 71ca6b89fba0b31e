/*
 * Converts a data processing call into the positional argument array used at execution. The first
 * two slots are the module name and the operation name, as strings. The next two are maps built
 * from the call's operation properties. The last is a map of the data flows that end at the
 * component. Each builder creates a new HashMap on every call, so no state is shared between
 * calls.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class DataProcessingCallUtil {
    
    /**
     * The call must also be a ProcessComponent, because the input map is read from its script
     * relations; any other implementation fails the cast with a ClassCastException.
     */
    static Argument[] createExecutionArgs(DataProcessingCall call) {
        Properties operationProps = call.getOperationProperties();
        return new Argument[] {
                new Argument(Argument.TYPE_STRING, call.getModuleName()),
                new Argument(Argument.TYPE_STRING, call.getOperationName()),
                new Argument(Argument.TYPE_MAP, createReferenceNamesMap(operationProps)),
                new Argument(Argument.TYPE_MAP, createOperationPropertiesMap(operationProps)),
                new Argument(Argument.TYPE_MAP, createInputDataMap((ProcessComponent)call))
        };
    }
    
    private static Map createReferenceNamesMap(Properties operationProps) {
        Map map = new HashMap();
        Properties props = ConfigurationUtil.retrieveReferenceNames(operationProps);
        // Keys are cast to String, so a non-string key throws; a non-string value reads back as
        // null from getProperty and is wrapped as a null string argument.
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            String val = props.getProperty(key);
            map.put(key, new Argument(Argument.TYPE_STRING, val));
        }
        return map;
    }

    private static Map createOperationPropertiesMap(Properties operationProps) {
        Map map = new HashMap();
        Properties props = operationProps;
        for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            String val = props.getProperty(key);
            map.put(key, new Argument(Argument.TYPE_STRING, val));
        }
        return map;
    }

    private static Map createInputDataMap(ProcessComponent comp) {
        Map map = new HashMap();
        DataFlow[] flows = (DataFlow[])comp.getScript()
                                           .getRelationsTo(comp, DataFlow.class);
        // Each incoming flow is keyed by its receiving name, so two flows with the same to-name
        // leave only the later one in the map.
        for (int i = 0; i < flows.length; i++) {
            String localName = flows[i].getToName();
            // The flow's source name and target component name are printed before the assertion,
            // so the offending flow can be identified even if the assertion stops the loop.
            if (localName == null || localName.isEmpty()) {
                System.out.println(
                            "* BUGGY FLOW: "
                            + flows[i].getFromName()
                            + ", "
                            + flows[i].getTo().getName());
            }
            Assert.notNullNorBlank(localName, "localName");
            map.put(localName, new Argument(Argument.TYPE_OBJECT, flows[i]));
        }
        return map;
    }
}
