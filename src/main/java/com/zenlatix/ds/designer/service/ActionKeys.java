/*
 * Plain string keys that name the Designer's actions, suited to the String actionKey parameters of
 * ActionService. Every value here is distinct, so each constant names its own action. Two
 * constants with the same value would collide.
 */
package com.zenlatix.ds.designer.service;

/**
 * Keys of {@link javax.swing.Action}.
 */
public interface ActionKeys {

    /**
     * Create, load, save, update, commit and restore keys for projects and scripts. Each
     * WithLatestVersion or FromLocalHistory variant is its own key, apart from its plain
     * counterpart.
     */
    String CREATE_PROJECT = "createProject";
    String CREATE_FOLDER = "createFolder";
    String CREATE_SCRIPT = "createScript";
    String CREATE_VARIABLE = "createVariable";
    String LOAD_PROJECT = "loadProject";
    String SAVE_PROJECT = "saveProject";
    String UPDATE_PROJECT = "updateProject";
    String COMMIT_PROJECT = "commitProject";
    String RESTORE_PROJECT = "restoreProject";
    String RESTORE_PROJECT_WITH_LATEST_VERSION = "restoreProjectWithLatestVersion";
    String RESTORE_SCRIPT = "restoreScript";
    String RESTORE_SCRIPT_WITH_LATEST_VERSION = "restoreScriptWithLatestVersion";
    String RESTORE_SCRIPT_FROM_LOCAL_HISTORY = "restoreScriptFromLocalHistory";
    String COMPARE_SCRIPTS = "compareScripts";
    
    /**
     * Conflict keys come in project and script pairs for solving, showing and resetting the
     * conflict state.
     */
    String PROJECT_CONFLICT_SOLUTION = "projectConflictSolution";
    String SCRIPT_CONFLICT_SOLUTION = "scriptConflictSolution";
    
    String SHOW_PROJECT_CONFLICT_STATE = "showProjectConflictState";
    String SHOW_SCRIPT_CONFLICT_STATE = "showScriptConflictState";
    
    String RESET_PROJECT_CONFLICT_STATE = "resetProjectConflictState";
    String RESET_SCRIPT_CONFLICT_STATE = "resetScriptConflictState";
    
    /**
     * Custom logic has only a restore-with-latest key and a reset-conflict key, with no show or
     * solve key like projects and scripts.
     */
    String RESTORE_CUSTOM_LOGIC_WITH_LATEST_VERSION = "restoreCustomLogicWithLatestVersion";  
    String RESET_CUSTOM_LOGIC_CONFLICT_STATE = "resetCustomLogicConflictState";
    
    /**
     * Script and workspace operations, including three sort orders for the workspace, plus exit,
     * deploy and rename.
     */
    String EXPORT_SCRIPT_EXECUTION_XML = "exportScriptExecutionXML";
    String LOCK_SCRIPT = "lockScript";
    String UNLOCK_SCRIPT = "unlockScript";
    String FIND_SCRIPT_USAGES = "findScriptUsages";
    String CLOSE_PROJECT = "closeProject";
    String GENERATE_PROJECT_DOCUMENT = "generateProjectDocument";
    String GENERATE_SCRIPT_DOCUMENT = "generateScriptDocument";
    String SORT_WORKSPACE_BY_NAME = "sortWorkspaceByName";
    String SORT_WORKSPACE_BY_CREATION_DATE = "sortWorkspaceByCreationDate";
    String SORT_WORKSPACE_BY_LAST_UPDATE_DATE = "sortWorkspaceByLastUpdateDate";
    String EXIT = "exit";
    String DEPLOY_PROJECT = "deployProject";
    String RENAME_PROJECT = "renameProject";

    /**
     * These editor keys have short values ("open", "close", "closeAll") that differ from their
     * constant names, so searching for the string by constant name will not find it.
     */
    String OPEN_EDITOR = "open";
    String CLOSE_EDITOR = "close";
    String CLOSE_ALL_EDITOR = "closeAll";
    String SHOW_IN_PROJECT_EXPLORER = "showInProjectExplorer";

    String DELETE = "delete";
    String SELECT_ALL = "selectAll";
    String BATCH_TEST = "batchTest";
    String PROPERTY = "property";

    /**
     * Four alignment keys, one per edge, and two keys that adjust in a single direction.
     */
    String ALIGN_LEFT = "alignLeft";
    String ALIGN_RIGHT = "alignRight";
    String ALIGN_TOP = "alignTop";
    String ALIGN_BOTTOM = "alignBottom";
    String ADJUST_HORIZONTAL = "adjustHorizontal";
    String ADJUST_VERTICAL = "adjustVertical";

    String SHOW_PROCESS_FLOW = "showProcessFlow";
    String SHOW_PSP_DATA_FLOW = "showPSPDataFlow";

    /**
     * Four grid keys: one hides the grid and the others each select one spacing.
     */
    String HIDE_GRID = "hideGrid";
    String SHOW_8X8_GRID = "show8x8Grid";
    String SHOW_16X16_GRID = "show16x16Grid";
    String SHOW_32X32_GRID = "show32x32Grid";

    /**
     * Keys that show individual views and panels.
     */
    String SHOW_TOOL_PALETTE = "showToolPalette";
    String SHOW_PROJECT_NAVIGATOR = "showProjectNavigator";
    String SHOW_PROPERTY_INSPECTOR = "showPropertyInspector";
    String SHOW_EXECUTION_HISTORY = "showExecutionHistory";
    String SHOW_EXECUTION_LOG = "showExecutionLog";
    String SHOW_ERROR_LOG = "showErrorLog";
    String SHOW_DEBUG_INFO = "showDebugInfo";
    /**
     * The value here is "showTestInput", not the constant's name; the value is what identifies the
     * action.
     */
    String SHOW_TEST_DATA = "showTestInput";
    String SHOW_TEST_RESULT = "showTestResult";
    String SHOW_BUILD_ERROR = "showBuildError";

    String INITIALIZE_LAYOUT = "initializeLayout";

    String MAXIMIZE_CURRENT_VIEW_OR_EDITOR = "maximizeCurrentViewOrEditor";
    String CHANGE_EDITOR = "changeEditor";
    String CHANGE_VIEW = "changeView";

    String CUT = "cut";
    String COPY = "copy";
    String PASTE = "paste";

    String BUILD = "build";
    String DEBUG_RUN = "debugRun";
    String RUN = "run";
    String STOP = "stop";
    /**
     * The value is "setBreakPoint" although the constant says TOGGLE.
     */
    String TOGGLE_BREAKPOINT = "setBreakPoint";
    String RESET_ALL_BREAKPOINT = "resetAllBreakPoint";

    String SEARCH = "search";

    String OPTION_CONFIGURATION = "optionConfiguration";

    String HELP = "help";
    String VERSION = "version";

    String UNDO = "undo";
    String REDO = "redo";
    /**
     * The enable and disable keys are separate strings from SHOW_PSP_DATA_FLOW above.
     */
    String ENABLE_PSP_DATA_FLOW = "enablePSPDataFlow";
    String DISABLE_PSP_DATA_FLOW = "disablePSPDataFlow";
    String EXPORT_OPERATION_INFO = "exportOperationInfo";

}
