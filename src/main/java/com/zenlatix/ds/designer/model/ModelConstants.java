/*
 * Holds constants shared by the models. INDEX_AUTO is a sentinel insertion index, and the
 * remaining strings are localized message texts loaded from Messages when the interface is first
 * initialized. For example, MemoModel passes SERVERMODEL_UPDATE to the exception handler when an
 * attribute write fails.
 */
package com.zenlatix.ds.designer.model;

public interface ModelConstants {

    /**
     * ModelUtil.toPhysicalIndex returns this value unchanged, as it does any negative index.
     */
    public final static int INDEX_AUTO = -1;

    public final static String NO_INPUT_DATA = Messages.getString("ModelConstants.NoInputData");

    public final static String SERVERMODEL_UPDATE = Messages.getString("ModelConstants.UpdateServerModel");

    public final static String CONNECTION_UPDATE = Messages.getString("ModelConstants.ReconnectToServer");

    public final static String DATAFLOW_UPDATE = Messages.getString("ModelConstants.UpdateDataFlow");

    public final static String RESOURCE_UPDATE = Messages.getString("ModelConstants.UpdateResource");

    public final static String PROJECTRESOURCE_LIST_UPDATE = Messages.getString("ModelConstants.UpdateProjectResourceList");

    public final static String GLOBALRESOURCE_LIST_UPDATE = Messages.getString("ModelConstants.UpdateGlobalResourceList");

    public final static String VARIABLE_TYPE  = Messages.getString("ModelConstants.ScriptVariable");

    public final static String TRANSACTION_BEGIN = Messages.getString("ModelConstants.TransactionStart");

    public final static String TRANSACTION_END = Messages.getString("ModelConstants.TransactionEnd");

    public final static String PROPERTY_VALIDATION = Messages.getString("ModelConstants.PropertyValidation");

    public final static String RETREIVE_ADAPTER_INFO    = Messages.getString("ModelConstants.GetAdapterInfo");

}
