/*
 * Names of the XML elements and attributes for one trigger, shared by the save action that writes
 * the trigger file and the load action that reads it back, so both sides agree on the layout. A
 * trigger element holds the id, name, service, issuer, user and password fields, plus an arguments
 * list and an outputs list.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

public interface AppFabricTriggerFileContants {

    java.lang.String NODE_NAME_TRIGGER = "trigger";
    java.lang.String NODE_NAME_TRIGGERID = "triggerId";
    java.lang.String NODE_NAME_TRIGGERNAME = "triggerName";
    java.lang.String NODE_NAME_USER = "user";
    java.lang.String NODE_NAME_PASSWORD = "password";
    java.lang.String NODE_NAME_ARGUMENTS = "arguments";
    java.lang.String NODE_NAME_ARGUMENT = "argument";
    //  attribute name argument
    java.lang.String ATTR_NAME_ARGUMENT_KEY = "key";

    java.lang.String NODE_NAME_OUTPUTS = "outputs";
    java.lang.String NODE_NAME_OUTPUT = "output";
    //  attribute name output
    java.lang.String ATTR_NAME_OUTPUT_KEY = "key";


    java.lang.String NODE_NAME_SERVICE_NAMESPACE = "serviceNamespace";
	java.lang.String NODE_NAME_SERVICE_PATH = "servicePath";
	java.lang.String NODE_NAME_ISSUER_NAME = "issuerName";
    java.lang.String NODE_NAME_ISSUER_SECRET = "issuerSecret";

}
