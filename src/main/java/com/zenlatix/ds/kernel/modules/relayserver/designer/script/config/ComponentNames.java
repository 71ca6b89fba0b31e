/*
 * Gathers the string identifiers of designer script components as interface constants, which are
 * implicitly public static final, so other code can refer to them by name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

public interface ComponentNames {
    
    String SCRIPT_ORIGIN_COMPONENT =
        "ScriptOriginComponent";
    
    String RETURN_COMPONENT =
        "ReturnComponent";

    String LAUNCH_COMPONENT =
        "LaunchComponent";

    String SCRIPT_CALL_COMPONENT =
        "ScriptCallComponent";
    
    String SLEEP_COMPONENT =
        "SleepComponent";

    String GC_COMPONENT =
        "GCComponent";

    String THROW_EXCEPTION_COMPONENT =
        "ThrowExceptionComponent";

    String LOGGING_COMPONENT =
        "LoggingComponent";

    String FREE_COMPONENT =
        "FreeComponent";
    
    String REMOTE_SCRIPT_CALL_COMPONENT =
        "RemoteScriptCallComponent";

    String BREAK_COMPONENT =
        "BreakComponent";

    String CONTINUE_COMPONENT =
        "ContinueComponent";
    
    /**
     * Loop, thread and subprocedure identifiers are built from a base component name, an optional
     * variant suffix and, for block ends, a further ".end" suffix, so a start and its matching end
     * share a prefix.
     */
    String SIMPLE_LOOP_COMPONENT = "ConditionalLoopComponent.simple";
    String SIMPLE_LOOP_COMPONENT_END = "ConditionalLoopComponent.simple.end";
    
    String CONDITIONAL_LOOP_COMPONENT = "ConditionalLoopComponent.conditional";
    String CONDITIONAL_LOOP_COMPONENT_END = "ConditionalLoopComponent.conditional.end";
        
    /**
     * Although it is named as a loop, this value is the bare DataProcessingCall-style name and has
     * no ".end" counterpart in this interface.
     */
    String FOREACH_LOOP_COMPONENT = "ForeachDataProcessingCallComponent";
      
    String BRANCH_COMPONENT = "BranchComponent";
    String TRY_CATCH_COMPONENT = "TryCatchFinallyComponent";
    
    String THREAD_COMPONENT = "ConcurrentComponent";
    String THREAD_COMPONENT_END = "ConcurrentComponent.end";      
        
    String GROUP_COMPONENT = "SubprocedureComponent.simple";
    String GROUP_COMPONENT_END = "SubprocedureComponent.simple.end";
    String TRANSACTION_COMPONENT = "SubprocedureComponent.transaction";
    String TRANSACTION_COMOPNENT_END = "SubprocedureComponent.transaction.end";
    
    String COMMENT_COMPONENT = "CommentComponent";
    String EMBEDDED_SCRIPT_COMPONENT =
        "EmbeddedScriptComponent";

    String DATA_PROCESSING_CALL_COMPONENT =
        "DataProcessingCallComponent";

    String VARIABLE_PROCESSING_COMPONENT =
        "VariableProcessingComponent";
    
    /**
     * The three mapper identifiers append a variant suffix to the VariableProcessingComponent
     * prefix, while VARIABLE_PROCESSING_COMPONENT itself is the bare name.
     */
    String DOCUMENT_MAPPER =
        "VariableProcessingComponent.dataMapper";
    
    String VARIABLE_MAPPER =
        "VariableProcessingComponent.variableMapper";    

    String MERGE_MAPPER =
        "VariableProcessingComponent.mergeMapper";
    
    /**
     * AGGREGATE_CONVERTER_COMPONENT and JOIN_CONVERTER_COMPONENT match the simple names of the
     * model classes that the converter factories instantiate for their IO constraints.
     */
    String AGGREGATE_CONVERTER_COMPONENT =
        "AggregateConverterComponent";

    String JOIN_CONVERTER_COMPONENT =
        "JoinConverterComponent";

    String SORT_CONVERTER_COMPONENT =
        "SortConverterComponent";
}
