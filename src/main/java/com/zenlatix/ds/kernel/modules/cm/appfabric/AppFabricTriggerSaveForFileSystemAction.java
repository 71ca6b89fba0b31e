/*
 * Writes one AppFabricTrigger as a trigger element under the given task node, using the element
 * names the load action reads back. Scalar fields become child elements, and the password is
 * stored through Crypto.encrypt. The argument and output maps become lists of elements whose key
 * attribute holds the map key and whose text holds the value. The manager passes this saver to
 * TriggerManagerUtil.saveTask.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class AppFabricTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

    public void run(Node taskNode, Trigger targetTrigger) throws Exception {
        // The cast fails with ClassCastException for any other trigger type.
        AppFabricTrigger trigger = (AppFabricTrigger)targetTrigger;

        Node nodeTrigger = XMLUtil.appendNewElement(taskNode,  AppFabricTriggerFileContants.NODE_NAME_TRIGGER );
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_TRIGGERID, trigger.getTriggerId());
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_TRIGGERNAME, trigger.getTriggerName());
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_SERVICE_NAMESPACE, trigger.getServiceNamespace() );
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_SERVICE_PATH, trigger.getServicePath() );
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_ISSUER_NAME, trigger.getIssuerName() );
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_ISSUER_SECRET, trigger.getIssuerSecret() );
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_USER, trigger.getUser() );
        XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_PASSWORD, Crypto.encrypt( trigger.getPassword() ) );

        Map args = trigger.getArgs();
        // The arguments wrapper is written even when the map is empty, so the loader finds an
        // element with no entries.
        Node nodeArguments=XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_ARGUMENTS );
        Iterator argIterator = args.keySet().iterator();
        while( argIterator.hasNext() ){
            // Keys are written through toString, and a null value is written as an empty string.
            String key = argIterator.next().toString();
            Object tmp = args.get( key );
            String value = "";
            if( tmp != null ){
                value = tmp.toString();
            }
            XMLUtil.appendNewElement( nodeArguments, AppFabricTriggerFileContants.NODE_NAME_ARGUMENT, AppFabricTriggerFileContants.ATTR_NAME_ARGUMENT_KEY, key, value );
        }


        // Outputs are written in the map's iteration order; the loader rebuilds them in a
        // LinkedHashMap, so that document order is what survives a save and load.
        Node nodeOutputs = XMLUtil.appendNewElement( nodeTrigger, AppFabricTriggerFileContants.NODE_NAME_OUTPUTS );
        Map outputs = trigger.getOutput();
        Iterator outputIterator = outputs.keySet().iterator();
        while( outputIterator.hasNext() ) {
            String key = outputIterator.next().toString();
            Object tmp = outputs.get( key );
            String value = "";
            if( tmp != null ){
                value = tmp.toString();
            }
            XMLUtil.appendNewElement( nodeOutputs, AppFabricTriggerFileContants.NODE_NAME_OUTPUT, AppFabricTriggerFileContants.ATTR_NAME_OUTPUT_KEY, key, value );
        }

    }
}
