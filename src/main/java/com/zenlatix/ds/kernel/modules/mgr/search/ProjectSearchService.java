/*
 * Searches every project repository listed by the local project manager and reports the scripts
 * whose variables, components or relations meet the search conditions. The constructor sorts the
 * conditions by target into lists, each with a flag that tells whether that kind of check runs,
 * and the conditions within one list are OR-ed. searchProject downloads each project, runs
 * searchScript on every script entry, then disposes the project and deletes its cache directory.
 * Matches go through buildResult, which creates nested project, script and item results when first
 * needed, using the currentProjectResult and currentScriptResult cursors. A per-script list of
 * component IDs stops any component from being listed twice, and searchProject resets these
 * cursors between scripts and between projects.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.fw.var.VariableParser;
import com.zenlatix.ds.common.search.condition.ProjectSearchCondition;
import com.zenlatix.ds.common.search.result.ComponentResult;
import com.zenlatix.ds.common.search.result.ConditionalLoopResult;
import com.zenlatix.ds.common.search.result.DataProcessingCallResult;
import com.zenlatix.ds.common.search.result.ItemResult;
import com.zenlatix.ds.common.search.result.ProjectResult;
import com.zenlatix.ds.common.search.result.ScriptResult;
import com.zenlatix.ds.common.search.result.SubprocedureResult;
import com.zenlatix.ds.common.search.result.VariableProcessingResult;
import com.zenlatix.ds.common.search.result.VariableResult;
import com.zenlatix.ds.script.model.ConditionalLoopComponent;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.model.ScriptComponent;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class ProjectSearchService {
    private final LocalProjectManager localProjectManager;

    /**
     * Each enabled flag is true when its list has at least one condition; the flags decide which
     * checks searchScript and searchComponentAndRelation run.
     */
    private final boolean enabledUseGlobalResource;
    private final List<ProjectSearchCondition> useGlobalResourceList = new ArrayList<ProjectSearchCondition>();

    private final boolean enabledUseService;
    private final List<ProjectSearchCondition> useServiceList = new ArrayList<ProjectSearchCondition>();

    private final boolean enabledUseScript;
    private final List<ProjectSearchCondition> useScriptList = new ArrayList<ProjectSearchCondition>();

    private final boolean enabledUseEnvVariable;
    private final List<ProjectSearchCondition> useEnvVariableList = new ArrayList<ProjectSearchCondition>();

    private final boolean enabledDefinedScriptVariable;
    private final List<ProjectSearchCondition> definedScriptVariableList = new ArrayList<ProjectSearchCondition>();

    private final boolean enabledDefinedComponentName;
    private final List<ProjectSearchCondition> definedComponentNameList = new ArrayList<ProjectSearchCondition>();

    private final boolean enabledRelateKeyword;
    private final List<ProjectSearchCondition> relateKeywordList = new ArrayList<ProjectSearchCondition>();

    /**
     * All results of the search; a project appears only if something in it matched.
     */
    private final List<ProjectResult> projectResultList = new ArrayList<ProjectResult>();
    /**
     * Cursors for the project and script being scanned: null until the first match in that scope,
     * then reused so later matches join the same entry.
     */
    private ProjectResult currentProjectResult;
    private ScriptResult currentScriptResult;

    /**
     * IDs of the components already reported for the current script; created together with
     * currentScriptResult and set back to null after each script.
     */
    private List<String> addedComponentList;

    public ProjectSearchService(LocalProjectManager localProjectManager, ProjectSearchCondition[] conditions) {
        this.localProjectManager = localProjectManager;

        for (ProjectSearchCondition condition : conditions) {
            // Targets that are not listed here are ignored.
            switch (condition.getTarget()) {
                case USE_GLOBAL_RESOURCE:
                    useGlobalResourceList.add(condition);
                    break;
                case USE_SERVICE:
                    useServiceList.add(condition);
                    break;
                case USE_SCRIPT:
                    useScriptList.add(condition);
                    break;
                case USE_ENVIRONMENT_VARIABLE:
                    useEnvVariableList.add(condition);
                    break;
                case DEFINED_SCRIPT_VARIABLE:
                    definedScriptVariableList.add(condition);
                    break;
                case DEFINED_COMPONENT_NAME:
                    definedComponentNameList.add(condition);
                    break;
                case RELATE_KEYWORD:
                    relateKeywordList.add(condition);
                    break;
            }
        }

        this.enabledUseGlobalResource = !useGlobalResourceList.isEmpty();
        this.enabledUseService = !useServiceList.isEmpty();
        this.enabledUseScript = !useScriptList.isEmpty();
        this.enabledUseEnvVariable = !useEnvVariableList.isEmpty();
        this.enabledDefinedScriptVariable = !definedScriptVariableList.isEmpty();
        this.enabledDefinedComponentName = !definedComponentNameList.isEmpty();
        this.enabledRelateKeyword = !relateKeywordList.isEmpty();
    }

    /**
     * Projects are handled one at a time, and the returned array keeps repository order, then
     * script order, then the order in which matches were found.
     */
    public ProjectResult[] searchProject() throws Exception {
        for (String repos : localProjectManager.getMyProjectRepositories()) {
            LocalProject project = localProjectManager.downloadProject(repos);

            for (ScriptEntry scriptEntry : project.getScriptEntries()) {
                searchScript(project, scriptEntry);

                // Resetting here makes the next script's first match open a new ScriptResult with
                // a fresh duplicate list.
                currentScriptResult = null;
                addedComponentList = null;
            }

            // Reset for each project so that matches in the next project open a new ProjectResult.
            currentProjectResult = null;

            // Deletion sits in finally so the cache directory is removed even when dispose throws;
            // a failed deletion is itself swallowed and does not stop the search.
            try {
                project.dispose();
            } finally {
                try {
                    FileUtils.deleteDirectory(project.getCacheDir());
                } catch (Exception ignore) {

                }
            }
        }

        return projectResultList.toArray(new ProjectResult[projectResultList.size()]);
    }

    private void searchScript(LocalProject project, ScriptEntry scriptEntry) throws Exception {
        Script script = scriptEntry.getScript();

        // Variable checks run apart from component checks, so one script can report both variables
        // and components.
        if (enabledDefinedScriptVariable) {
            searchScriptVariable(project, scriptEntry, script);
        }

        // Every other condition kind needs the component and relation scan, so it runs when any of
        // them is enabled.
        if (enabledDefinedComponentName
                || enabledUseGlobalResource
                || enabledUseService
                || enabledUseScript
                || enabledUseEnvVariable
                || enabledRelateKeyword) {
            searchComponentAndRelation(project, scriptEntry, script);
        }
    }

    private void searchScriptVariable(LocalProject project, ScriptEntry scriptEntry,
                                      Script script) throws ProjectException, IOException {
        for (Variable variable : script.getVariables()) {
            if (enabledDefinedScriptVariable) {
                matchingDefinedScriptVariable(project, scriptEntry, variable);
            }
        }
    }

    private void searchComponentAndRelation(LocalProject project, ScriptEntry scriptEntry,
                                            Script script) throws Exception {
        // Checks run in a fixed order, and the first one that matches records the component and
        // skips the rest, so this loop reports a component at most once.
        for (ProcessComponent component : script.getComponents()) {
            if (enabledDefinedComponentName) {
                if (matchingDefinedComponentName(project, scriptEntry, component, component.getName())) {
                    continue;
                }
            }

            if (enabledUseGlobalResource
                    && component instanceof DataProcessingCallComponent) {
                if (matchingUseGlobalResouce(project, scriptEntry, component)) {
                    continue;
                }
            }

            if (enabledUseService
                    && component instanceof ScriptCallComponent) {
                // A ScriptCallComponent is tried first against service conditions, using its
                // project name, and then against script conditions, using its script name.
                if (matchingUseService(project, scriptEntry, (ScriptCallComponent) component)) {
                    continue;
                }
            }

            if (enabledUseScript
                    && component instanceof ScriptCallComponent) {
                if (matchingUseScript(project, scriptEntry, (ScriptCallComponent) component)) {
                    continue;
                }
            }

            // Reached only when no earlier check matched this component.
            if (enabledUseEnvVariable || enabledRelateKeyword) {
                matchingUseEnvVariableAndRelateKeyword(project, scriptEntry, component);
            }
        }

        // Relations are matched on their description for component-name conditions, and on their
        // properties for environment-variable and keyword conditions.
        for (Relation relation : script.getRelations()) {
            if (enabledDefinedComponentName) {
                if (matchingDefinedComponentName(project, scriptEntry, relation, relation.getDescription())) {
                    continue;
                }
            }

            if (enabledUseEnvVariable || enabledRelateKeyword) {
                matchingUseEnvVariableAndRelateKeyword(project, scriptEntry, relation);
            }
        }
    }

    private boolean matchingDefinedScriptVariable(LocalProject project, ScriptEntry scriptEntry,
                                                  Variable variable) throws ProjectException, IOException {
        for (ProjectSearchCondition condition : definedScriptVariableList) {
            // The first matching condition records the variable and stops, so each variable is
            // reported at most once.
            if (Utils.calculateByRelation(variable.getName(), condition.getRelation(),
                    (String) condition.getValue())) {
                buildResult(project, scriptEntry, null, variable);
                return true;
            }
        }

        return false;
    }

    private boolean matchingDefinedComponentName(LocalProject project, ScriptEntry scriptEntry,
                                                 ScriptComponent component, String name) throws IOException, ProjectException {
        // Unnamed components and relations without a description give null here and never match a
        // name condition.
        if (name == null) {
            return false;
        }

        for (ProjectSearchCondition condition : definedComponentNameList) {
            if (Utils.calculateByRelation(name, condition.getRelation(), (String) condition.getValue())) {
                buildResult(project, scriptEntry, component);
                return true;
            }
        }

        return false;
    }

    private boolean matchingUseGlobalResouce(LocalProject project, ScriptEntry scriptEntry,
                                             ProcessComponent component) throws IOException, ProjectException {
        // Looks for property values equal to "resource"; the key of such a property names a type
        // entry, and the paired value key holds the resource name that is compared with the
        // conditions.
        Properties prop = Utils.getProperties(component);

        for (Map.Entry entry : prop.entrySet()) {
            if ("resource".equals(entry.getValue())) {
                String key = (String) entry.getKey();
                // Example: key "conn.type" with value "resource" gives resourceKey "conn.value",
                // and the property under that key is the value that gets compared.
                String resourceKey = key.substring(0, key.length() - 4) + "value"; // remove "type" from name, append "value"
                String resourceValue = prop.getProperty(resourceKey);

                for (ProjectSearchCondition condition : useGlobalResourceList) {
                    if (Utils.calculateByRelation(resourceValue, condition.getRelation(),
                            (String) condition.getValue())) {
                        buildResult(project, scriptEntry, component);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean matchingUseService(LocalProject project, ScriptEntry scriptEntry,
                                       ScriptCallComponent component) throws IOException, ProjectException {
        // Calls without a project name are skipped before any condition is evaluated.
        if (component.getProjectName() == null) {
            return false;
        }

        for (ProjectSearchCondition condition : useServiceList) {
            if (Utils.calculateByRelation(component.getProjectName(), condition.getRelation(),
                    (String) condition.getValue())) {
                buildResult(project, scriptEntry, component);
                return true;
            }
        }

        return false;
    }


    private boolean matchingUseScript(LocalProject project, ScriptEntry scriptEntry,
                                      ScriptCallComponent component) throws IOException, ProjectException {
        // As with services, a call without a script name cannot match.
        if (component.getScriptName() == null) {
            return false;
        }

        for (ProjectSearchCondition condition : useScriptList) {
            if (Utils.calculateByRelation(component.getScriptName(), condition.getRelation(),
                    (String) condition.getValue())) {
                buildResult(project, scriptEntry, component);
                return true;
            }
        }

        return false;
    }

    private boolean matchingUseEnvVariableAndRelateKeyword(LocalProject project,
                                                           ScriptEntry scriptEntry, ScriptComponent component) throws Exception {
        // Each property value is first searched for environment-variable references, then compared
        // as a whole with the keyword conditions; the first hit records the component and ends the
        // scan.
        Properties properties = Utils.getProperties(component);

        for (Object value : properties.values()) {
            if (enabledUseEnvVariable) {
                // The names checked here are those VariableParser reports for the value with '%'
                // as the delimiter.
                for (String var : getIncludedEnvVariableNames((String) value)) {
                    for (ProjectSearchCondition condition : useEnvVariableList) {
                        if (Utils.calculateByRelation(var, condition.getRelation(),
                                (String) condition.getValue())) {
                            buildResult(project, scriptEntry, component);
                            return true;
                        }
                    }
                }
            }

            if (enabledRelateKeyword) {
                for (ProjectSearchCondition condition : relateKeywordList) {
                    if (Utils.calculateByRelation(value.toString(),
                            condition.getRelation(), (String) condition.getValue())) {
                        buildResult(project, scriptEntry, component);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Null or empty values return an empty list without being parsed.
     */
    private static List<String> getIncludedEnvVariableNames(String value) throws Exception {
        if (value == null || value.isEmpty()) {
            return Collections.emptyList();
        }

        final List<String> envVarList = new ArrayList<String>();
        VariableParser envVariableParser = new VariableParser(value, '%');

        // Only the variable callback collects names; text, line breaks and end are ignored. Parse
        // errors are swallowed, and any names the handler has received by then are still returned.
        try {
            envVariableParser.parse(new VariableParser.Handler() {
                @Override
                public void characters(char[] ch, int start, int length) throws Exception {
                }

                @Override
                public void ln() throws Exception {
                }

                @Override
                public void variable(String name) throws Exception {
                    envVarList.add(name);
                }

                @Override
                public void end() {
                }
            });
        } catch (Exception ignore) {
        }

        return envVarList;
    }

    /**
     * Component-only variant: no variable is passed.
     */
    private void buildResult(LocalProject project, ScriptEntry scriptEntry,
                             ScriptComponent component) throws ProjectException, IOException {
        buildResult(project, scriptEntry, component, null);
    }

    private void buildResult(LocalProject project, ScriptEntry scriptEntry,
                             ScriptComponent component, Variable variable) throws ProjectException, IOException {
        String path = project.getRepositoryPath();

        // The project label is the repository name, a slash and the owner, with a localized share
        // label added when the repository path starts with "/share"; for example, repository
        // "sales" owned by "admin" gives "sales/admin".
        if (currentProjectResult == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(project.getRepositoryName() + "/");
            builder.append(project.getACL().getOwner());

            if (path.startsWith("/share")) {
                builder.append("/" + Messages.getString("ProjectSearchService.Share.Label"));
            }

            currentProjectResult = new ProjectResult(
                    builder.toString(),
                    project.getRepositoryPath(),
                    project.isTestProject());
            projectResultList.add(currentProjectResult);
        }

        if (currentScriptResult == null) {
            boolean isPSP;

            // Any failure while reading the parallel stream processing option counts as false.
            try {
                isPSP = Boolean.parseBoolean(scriptEntry.getScript().getOption("KEY_OPTION_PARALLEL_STREAM_PROCESSING"));
            } catch (Exception ignore) {
                isPSP = false;
            }

            currentScriptResult = new ScriptResult(scriptEntry.getName(), isPSP);
            currentProjectResult.addScriptResult(currentScriptResult);

            // The duplicate list starts empty with each new ScriptResult.
            addedComponentList = new ArrayList<String>();
        }

        // If both a component and a variable are given, only the component is recorded.
        if (component != null) {
            String name;
            String className;

            // A relation with a non-empty description is reported under that description;
            // otherwise it is reported as its source component, with that component's name, class
            // and ID.
            if (component instanceof Relation) {
                if (component.getDescription() != null && !component.getDescription().isEmpty()) {
                    name = component.getDescription();
                    className = component.getClass().getName();
                } else {
                    component = ((Relation) component).getFrom();
                    name = ((ProcessComponent) component).getName();
                    className = component.getClass().getName();
                }
            } else {
                name = ((ProcessComponent) component).getName();
                className = component.getClass().getName();
            }

            // Duplicates are judged by component ID within the current script; for example, two
            // relations without a description that leave the same source component produce a
            // single item.
            if (addedComponentList.contains(component.getID())) {
                return;
            } else {
                addedComponentList.add(component.getID());
            }

            ItemResult itemResult;

            // The result subtype is chosen by exact class name, so a subclass of one of these
            // component types falls through to a plain ComponentResult.
            if (DataProcessingCallComponent.class.getName().equals(className)) {
                itemResult = new DataProcessingCallResult(
                        name,
                        className,
                        ((DataProcessingCallComponent) component).getModuleName(),
                        ((DataProcessingCallComponent) component).getOperationName()
                );
            } else if (VariableProcessingComponent.class.getName().equals(className)) {
                VariableProcessingComponent variableProcessingComponent = (VariableProcessingComponent) component;
                String model = variableProcessingComponent.getModel();
                Properties props = new Properties();
                // The component model is read as properties text, and its TYPE entry becomes the
                // reported type.
                props.load(new ByteArrayInputStream(model.getBytes()));
                itemResult = new VariableProcessingResult(
                        name,
                        className,
                        props.getProperty("TYPE")
                );
            } else if (ConditionalLoopComponent.class.getName().equals(className)) {
                // The loop kind is taken from the component attribute "loopType"; subprocedures
                // below use "groupType" in the same way.
                itemResult = new ConditionalLoopResult(
                        name,
                        className,
                        component.getAttributes().getString("loopType")
                );
            } else if (SubprocedureComponent.class.getName().equals(className)) {
                itemResult = new SubprocedureResult(
                        name,
                        className,
                        component.getAttributes().getString("groupType")
                );
            } else {
                // A null name becomes an empty string only in this generic branch.
                itemResult = new ComponentResult(name == null ? "" : name, className);
            }

            currentScriptResult.addItemResult(itemResult);
        } else if (variable != null) {
            // Variables skip the duplicate check; the variable matcher records each variable at
            // most once.
            currentScriptResult.addItemResult(new VariableResult(variable.getName(), variable.getType().getName()));
        }
    }
}
