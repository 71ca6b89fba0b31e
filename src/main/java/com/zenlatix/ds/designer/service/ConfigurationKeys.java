/*
 * String keys for ConfigurationService. Values are typed Object, so each key's value type is fixed
 * only by the code that reads it.
 */
package com.zenlatix.ds.designer.service;

/**
 * Keys of {@link ConfigurationService}
 */
public interface ConfigurationKeys {

    String EXECUTION_TYPE = "executionType";

    String TYPE_SWITCH_ENABLED = "typeSwitchEnabled";

    String XML_LOG_ENABLED = "xmlLogEnabled";

    String LOG_LEVEL = "logLevel";

    String ASSERTION_ENABLED = "assertionEnabled";

    /**
     * The constant name ends in CONFIRMATION but its value ends in "Warning"; the value is the key
     * actually used.
     */
    String SHOW_EXECUTING_NON_DEFAULT_TYPE_CONFIRMATION = "showExecutingNonDefaultTypeWarning";

    String VALIDATION_ENABLED = "validationEnabled";

    String SHOW_MAPPER_CREATION_DIALOG = "showMapperCreationDialog";

    String SHOW_COMMIT_CONFIRM_DIALOG = "showCommitConfirmDialog";
    
    String PROJECT_HISTORY_SIZE = "projectHistorySize";
    
    String SMART_COMPILER_ENABLED = "smartCompilerEnabled";
    
    String PSP_DATA_FLOW_VISIBLE = "pspDataFlowVisible";
    
    String OPEN_SCRIPT_DIFF_IN_BROWSER = "openScriptDiffInBrowser";

}
