/*
 * Rebuilds an AppFabricTrigger from the trigger XML node written by
 * AppFabricTriggerSaveForFileSystemAction. Each scalar field is read by searching the node for its
 * element name, and the password is passed through Crypto.decrypt. The argument and output lists
 * become maps keyed by each entry's key attribute. The manager hands this loader to
 * TriggerManagerUtil.loadTasksFromDirectory when its service starts.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppFabricTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

	public Trigger run(Node triggerNode) throws Exception {
		//	save node :<triggerId>,<triggerName>,<user>,<password>
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, AppFabricTriggerFileContants.NODE_NAME_TRIGGERID));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_TRIGGERNAME));
        String serviceName = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_SERVICE_NAMESPACE));
        String servicePath = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_SERVICE_PATH));
        String issuerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_ISSUER_NAME));
        String issuerSecret = TriggerUtil.getNodeValue(TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_ISSUER_SECRET));
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, AppFabricTriggerFileContants.NODE_NAME_USER));
        // The saver stores Crypto.encrypt of the password, so decrypting here restores the value
        // the trigger had before it was saved.
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, AppFabricTriggerFileContants.NODE_NAME_PASSWORD)));

		//<arguments/><outputs/>
        Map argMap = new HashMap();
		Node arguments = TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_ARGUMENTS );
        if( arguments != null ){
            // getElementsByTagName matches argument elements at any depth below arguments, in
            // document order; the cast assumes the arguments node found is an Element.
            NodeList argList = ( (Element)arguments ).getElementsByTagName( AppFabricTriggerFileContants.NODE_NAME_ARGUMENT );
            int length = argList.getLength();
            for(int i=0; i<length; i++){
                Element argNode = (Element)argList.item( i );
                // A missing key attribute yields an empty string from getAttribute, and a repeated
                // key keeps only its last value, because put overwrites.
                String key = argNode.getAttribute( AppFabricTriggerFileContants.ATTR_NAME_ARGUMENT_KEY );
                String value = TriggerUtil.getNodeValue( argNode );
                argMap.put( key ,value );
            }
        }

        // Outputs use a LinkedHashMap so their keys stay in document order: outputs a then b are
        // iterated a, b when saved again. Arguments use a HashMap and do not keep order.
        Map output = new LinkedHashMap();
		Node outputNode= TriggerUtil.searchNode( triggerNode,AppFabricTriggerFileContants.NODE_NAME_OUTPUTS );
        if( outputNode != null ){
            NodeList outputList = ( (Element)outputNode ).getElementsByTagName( AppFabricTriggerFileContants.NODE_NAME_OUTPUT );
            int length = outputList.getLength();
            for(int i=0; i<length; i++){
                Element element = (Element)outputList.item( i );
                String key = element.getAttribute( AppFabricTriggerFileContants.ATTR_NAME_OUTPUT_KEY );
                String value = TriggerUtil.getNodeValue( element );
                output.put( key ,value );
            }
        }

        // The trigger is built only after every field has been read, so an exception from a lookup
        // or from decryption propagates and no partly filled trigger is returned.
        AppFabricTrigger trigger = new AppFabricTrigger();
        trigger.setTriggerId(triggerId);
        trigger.setTriggerName(triggerName);
		trigger.setIssuerName(issuerName);
		trigger.setIssuerSecret(issuerSecret);
        trigger.setServiceNamespace(serviceName);
        trigger.setServicePath(servicePath);
        trigger.setUser( user );
        trigger.setPassword( password );
        trigger.setArgs(argMap);
        trigger.setOutput( output );
        return trigger;
	}
}
