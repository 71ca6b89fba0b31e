/*
 * Runs a three-page wizard that registers a component's input or output schema on the server as a
 * named global schema, then points the component at that name. A factory builds the schema text
 * either from the component's default schema or by serializing a mapper data tree, and the
 * constructor rejects text the parser cannot read. The name page supplies the name, the compare
 * page loads any server schema under that name when it is set up, and the referers page uses the
 * same name to configure its update panel. On finish the schema is upserted and the projects the
 * referers page reports as saved are reloaded. The name is then set on the reloaded component when
 * the dialog's own project was among those projects, and otherwise on the original component.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.builder.XMLSchemaBuilder;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class RegisterGlobalSchemaDialogPane extends BasicWizardDialogPane {
    /**
     * Returns true at once when no workspace project is modified, and otherwise only if the user
     * answers Yes and every modified project saves. It stops with false at the first save failure,
     * so later projects stay unsaved. The wording differs only when the single modified project is
     * self: two modified projects with self among them still get the other-projects message.
     */
    public static boolean makeSureAllTheProjectsSaved(Services services, ProjectModel self) {
        ContextService cs = services.find(ContextService.class);
        WorkspaceModel ws = cs.getWorkspace();
        
        List<ProjectModel> modifiedProjects = Arrays.stream(ws.getProjects())
            .filter(ProjectModel::isModified).collect(Collectors.toList());
        
        if (modifiedProjects.isEmpty()) return true;
        
        String names = toNames(modifiedProjects);
        
        boolean onlySelf = modifiedProjects.size() == 1 && modifiedProjects.get(0).equals(self);
        
        String message = onlySelf ?
            Messages.getString("RegisterGlobalSchemaDialogPane.This.Project.Saving.Message", names)
          : Messages.getString("RegisterGlobalSchemaDialogPane.Other.Projects.Saving.Message", names);
        
        StudioService ss = services.find(StudioService.class);
        ConfirmationDialog dialog = new ConfirmationDialog(ss.getCurrentInternalFrame(),
                Messages.getString("RegisterGlobalSchemaDialogPane.Projects.Saving.Title"), message, ConfirmationDialog.YES_CANCEL_OPTION);
        dialog.pack();
        ss.showInternalDialog(dialog, 1);
        
        if (dialog.getResult() != ConfirmationDialog.RESULT_YES) return false;
        
        for(ProjectModel project : modifiedProjects) {
            if (!save(project, ss)) return false;
        }
        
        return true;
    }
    
    /**
     * Uses save() when team development is enabled and forceCommit() otherwise. Any exception is
     * shown in an error dialog naming the project and becomes false instead of propagating.
     */
    private static boolean save(ProjectModel project, StudioService ss) {
        try {
            if (ss.getStudioContext().isTeamDevelopmentEnabled()) project.save(); else project.forceCommit();
        } catch (Exception e) {
            ss.showErrorMessageDialog(
                    Messages.getString("RegisterGlobalSchemaDialogPane.Project.Saving.Error.Title"), 
                    Messages.getString("RegisterGlobalSchemaDialogPane.Project.Saving.Error.Message", project.getName()), e);
            
            return false;
        }
        
        return true;
    }
    
    private static String toNames(List<ProjectModel> projects) {
        // Relies on List.toString, so projects named A and B become "[A, B]".
        return projects.stream().map(project -> project.getName()).collect(Collectors.toList()).toString();
    }
    
    /**
     * Takes the default input schema when input is true and the default output schema otherwise;
     * construction throws IllegalStateException if that text cannot be parsed.
     */
    public static RegisterGlobalSchemaDialogPane createFromDesigner(ComponentModel component, ProjectModel project, boolean input) {
        String schema = input ? component.getDefaultInputSchema() : component.getDefaultOutputSchema();
        
        return new RegisterGlobalSchemaDialogPane(component, project, input, schema);
    }
    
    /**
     * Here the direction comes from the data's category rather than from a caller argument, and
     * the schema text is built by serializing the data's root element.
     */
    public static RegisterGlobalSchemaDialogPane createFromMapperEditor(ComponentModel component, ProjectModel project, DataIcon data) {
        boolean input = data.isInputCategory();
        ElementIcon root = data.getRoot();
        String schema = new XMLSchemaBuilder().build(root);
        
        return new RegisterGlobalSchemaDialogPane(component, project, input, schema);
    }
    
    private RegisterGlobalSchemaDialogPane(ComponentModel component, ProjectModel project,
                                           boolean input, String schema) {
        super(Messages.getString("RegisterGlobalSchemaDialogPane.Title"));
        
        // Runs before any field is assigned, so unparsable text aborts construction with an
        // IllegalStateException that carries a localized message.
        checkParsability(schema);
        
        this.component = component;
        this.project = project;
        
        ScriptModel script = component.getParentScript();
        // The script path and component name are kept as strings so that finish can look up the
        // same component again inside a reloaded project model.
        scriptPath = script.getScriptFullPath();
        
        this.input = input;
        this.schema = schema;
        
        scriptName = script.getName();
        componentName = component.getName();
    }
    
    private static void checkParsability(String schema) {
        if (ParserManager.getInstance().canParseInput(schema) != Status.STATUS_OK)
            throw new IllegalStateException(
                Messages.getString("RegisterGlobalSchemaDialogPane.Invalid.Schema.Message"));
    }
    
    @Override
	protected boolean init(BasicPageList list) {
        setIcon(DialogUtil.getStudioResources(getServices()).getGlobalSchemaSmallIcon());
        Icon largeIcon = DialogUtil.getStudioResources(getServices()).getGlobalSchemaLargeIcon();
        namePage = new RegisterGlobalSchemaPage_Name(input, component, getServices(), largeIcon);
        list.append(namePage);
        
        comparePage = new RegisterGlobalSchemaPage_Compare(schema, getServices(), largeIcon);
        list.append(comparePage);
        
        updateReferersPage = new RegisterGlobalSchemaPage_UpdateReferers(schema, input, component, getServices(), largeIcon);
        list.append(updateReferersPage);
        
        // 7099: the page event id on which each page is set up
        comparePage.addPageListener(e -> {
            if (7099 == e.getID()) {
                // The dialog may be closed while on the compare page, but not on the referers
                // page.
                setClosable(true);
                comparePage.configureServerSchema(namePage.getGlobalSchemaName());
            }
        });
        
        updateReferersPage.addPageListener(e -> {
            if (7099 == e.getID()) {
                setClosable(false);
                updateReferersPage.setUpPage(namePage.getGlobalSchemaName());
                // Runs after setUpPage, so any notices it shows reflect the panel as configured
                // for the current name.
                updateReferersPage.informIfNeeded();
            }
        });
        
        return true;
    }

    @Override
	protected boolean finish() {
        ContextService cs = getServices().find(ContextService.class);
        WorkspaceModel ws = cs.getWorkspace();
        
        ServerService ss = getServices().find(ServerService.class);
        
        String name = namePage.getGlobalSchemaName();
        if (!storeGlobalSchema(ws, ss, name)) return false;
        
        Optional<ProjectModel> reloadedSelf = reloadModifiedProjects(ws, ss);
        // When the dialog's own project was reloaded, the name is set on the component found in
        // that reloaded model by script path and component name, not on the component passed to
        // the constructor. The script is waited on first so that the lookup sees its contents.
        if (reloadedSelf.isPresent()) {
            ScriptModel script = reloadedSelf.get().getScriptByPath(scriptPath);
            script.waitTillLoaded();
            ComponentModel reloadedComponent = script.getComponentByName(componentName);
            setGlobalSchemaName(reloadedComponent, name);
            
            return true;
        }
        
        setGlobalSchemaName(component, name);
        
        return true;
    }

    /**
     * Reloads every workspace project whose path the referers page reports as saved and keeps only
     * the reload whose path equals this project's path. The assertion holds that at most one entry
     * matches. The result is empty when self was not among the saved projects or its reload threw.
     */
    private Optional<ProjectModel> reloadModifiedProjects(WorkspaceModel ws, ServerService ss) {
        String selfPath = project.getRepositoryPath();
        List<ProjectModel> container = new ArrayList<>();
        List<String> paths = getSavedProjectPathsInWorkspace(ws);
        
        paths.forEach(path -> {
            // Each path is handled on its own: an exception is logged as a warning and the loop
            // moves on to the next path.
            try {
                ProjectModel reloaded = ws.loadProjectByRepositoryPath(ss, path, false);
                
                if (path.equals(selfPath)) container.add(reloaded);
            } catch (Exception e) {
                Res.designer().warn(
                    Messages.getString("RegisterGlobalSchemaDialogPane.Modified.Projects.Reloading.Failure", path), e);
            }
        });
        
        Assert.notMoreThan(1, container.size(), "container.size()");
        
        return container.size() == 1 ? Optional.of(container.get(0)) : Optional.empty();
    }
    
    private List<String> getSavedProjectPathsInWorkspace(WorkspaceModel ws) {
        // Keeps workspace order and drops any path missing from the saved list; for example,
        // workspace paths [a, b, c] with saved paths [c, a] give [a, c].
        List<String> paths = Arrays.stream(ws.getProjects()).map(project -> project.getRepositoryPath()).collect(Collectors.toList());
        paths.retainAll(updateReferersPage.getSavedProjectPaths());
        
        return paths;
    }

    /**
     * Sends the schema with the project's name, owner and sharing flag, plus the script, component
     * and direction. Any exception shows an error dialog naming the schema and returns false.
     */
    private boolean storeGlobalSchema(WorkspaceModel ws, ServerService ss, String name) {
        try {
            ss.upsertGlobalSchema(name, schema, project.getName(), project.getOwner(), project.isShared(),
                                  scriptName, componentName, input);
            
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                Messages.getString("RegisterGlobalSchemaDialogPane.Store.GlobalSchema.Error.Title"),
                Messages.getString("RegisterGlobalSchemaDialogPane.Store.GlobalSchema.Error.Message", name)
            );
            
            return false;
        }
    }

    private void setGlobalSchemaName(ComponentModel component, String name) {
        if (input) component.setInputGlobalSchemaName(name);
        else component.setOutputGlobalSchemaName(name);
    }
    
    @Override
    protected void cancel() {
        // no-op
    }
    
    /**
     * These are assigned in init. The listeners and finish read them, so they depend on init
     * having run.
     */
    private RegisterGlobalSchemaPage_Name namePage;
    private RegisterGlobalSchemaPage_Compare comparePage;
    private RegisterGlobalSchemaPage_UpdateReferers updateReferersPage;
    
    private final ComponentModel component;
    private final ProjectModel project;
    private final String scriptPath;
    private final boolean input;
    private final String schema, scriptName, componentName;
}
