/*
 * Collects, on a background thread, the mapper components in other projects whose input or output
 * global schema is the one named by referentName, and feeds them into a RefererTableModel.
 * configureAsynchronously asks the server for the referring project paths and loads each project
 * into a fresh WorkspaceModel. It then walks the scripts and their process components, wraps each
 * MapperModel through the overridable createMapper, and adds the referring ones that the caller's
 * isSelf predicate rejects. The volatile couldNotLoadSomeProject flag is written by that thread
 * and read through isAllTheReferringProjectsLoaded, so its value is final once the completed
 * callback has run on the Swing event thread.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.RefererTableModel;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gs.GlobalSchemaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

class GlobalSchemaReferers {

    /**
     * The name of the global schema referred by referers.
     */
    protected final String referentName;

    /**
     * Receives each accepted Mapper from the background thread; getMappers reads the rows back
     * from it.
     */
    private final RefererTableModel model;
    /**
     * Decides in loadProject whether each project is restored or loaded.
     */
    private final boolean teamDevelopmentEnabled;

    /**
     * Kept so stopConfiguration can interrupt and join the thread; null until
     * configureAsynchronously first runs.
     */
    private Thread configurationThread;
    /**
     * Volatile because it is set on the background thread and read from the caller's thread.
     */
    private volatile boolean couldNotLoadSomeProject;

    GlobalSchemaReferers(
            String referentName,
            RefererTableModel model,
            boolean teamDevelopmentEnabled) {
        Assert.notNull(referentName, "referentName");
        this.referentName = referentName;
        this.model = model;
        this.teamDevelopmentEnabled = teamDevelopmentEnabled;
    }

    /**
     * Returns at once. completed is queued on the Swing event thread when the background work
     * ends, whether it finished, threw or found no paths. isSelf lets the caller drop the mapper
     * being edited so it does not list itself.
     */
    void configureAsynchronously(
            ServerService ss,
            Predicate<Mapper> isSelf,
            Runnable completed) throws Exception {
        // Reset so that a new run does not report a failure left over from an earlier run.
        couldNotLoadSomeProject = false;
        // One workspace is shared by all project loads of this run.
        WorkspaceModel ws = new WorkspaceModel();
        configurationThread = new Thread(() -> {
            try {
                // Failed loads become empty Optionals and are filtered out. Scripts and components
                // are streamed in parallel, so model.add can be called from several threads.
                // Non-mapper components are dropped, and a mapper is kept only when its Category
                // is not NONE and isSelf returns false.
                getPaths(ss)
                        .stream()
                        .map(projectRepositoryPath -> loadProject(ws, ss, projectRepositoryPath))
                        .filter(Optional::isPresent)
                        .flatMap(project -> Arrays.stream(project.get().getAllScripts()).parallel())
                        .flatMap(GlobalSchemaReferers::toComponentStream)
                        .filter(component -> component instanceof MapperModel)
                        .map(component -> createMapper((MapperModel) component))
                        .filter(mapper -> mapper.isReferring() && !isSelf.test(mapper))
                        .forEach(mapper -> model.add(mapper));
            } catch (Exception e) {
                // Any exception escaping the pipeline, including one thrown by model.add, ends the
                // run and is reported as a partial load.
                Res.designer().warn(Messages.getString("GlobalSchemaReferers.Referers.Configuration.Error"), e);
                couldNotLoadSomeProject = true;
            } finally {
                // Placed in finally so the caller is notified even after an exception.
                SwingUtilities.invokeLater(completed);
            }
        });
        configurationThread.start();
    }

    /**
     * A server failure is logged and turned into an empty list, so the run adds no rows; the flag
     * is not set here, so isAllTheReferringProjectsLoaded still returns true.
     */
    private List<String> getPaths(ServerService ss) {
        try {
            return ss.getGlobalSchemaReferringProjectRepositoryPaths(referentName);
        } catch (Exception e) {
            Res.designer().warn(Messages.getString("GlobalSchemaReferers.Referring.Projects.Get.Error"), e);
            return new ArrayList<>();
        }
    }

    private Optional<ProjectModel> loadProject(
            WorkspaceModel ws,
            ServerService ss,
            String projectRepositoryPath) {
        try {
            // With team development the project is restored by repository path, otherwise it is
            // loaded; the third argument is false in both cases.
            return Optional.of(teamDevelopmentEnabled
                    ? ws.restoreProjectByRepositoryPath(ss, projectRepositoryPath, false)
                    : ws.loadProjectByRepositoryPath(ss, projectRepositoryPath, false));
        } catch (ProhibitedOperationException e) {
            // Permission failures get their own message; both catch branches fall through and mark
            // the run as partial.
            Res.designer().warn(
                    Messages.getString("GlobalSchemaReferers.Loading.Project.Unreadable", referentName, projectRepositoryPath), e);
        } catch (Exception e) {
            Res.designer().warn(
                    Messages.getString("GlobalSchemaReferers.Loading.Project.Failure", referentName, projectRepositoryPath), e);
        }
        // Reached only after a caught failure, because the try returns on success.
        couldNotLoadSomeProject = true;
        return Optional.empty();
    }

    /**
     * Subclasses override this to attach extra per-row data; the returned object's isReferring
     * decides whether it reaches the model.
     */
    protected Mapper createMapper(MapperModel mapper) {
        return new Mapper(mapper, referentName);
    }

    private static Stream<ProcessComponentModel> toComponentStream(ScriptModel script) {
        // Blocks the stream worker until the script reports itself loaded, and only then reads its
        // process components.
        script.waitTillLoaded();
        return Arrays.stream(script.getProcessComponents()).parallel();
    }

    void stopConfiguration() {
        if (configurationThread == null) {
            return;
        }
        // interrupt only signals the thread; join then waits for it to end, which can hold the
        // caller until the current pipeline step returns.
        configurationThread.interrupt();
        try {
            configurationThread.join();
        } catch (InterruptedException e) {
            Res.designer().warn(Messages.getString("GlobalSchemaReferers.Referers.Configuration.Stop.Error"), e);
        }
    }

    /**
     * Also true when no run has started, because the flag starts false.
     */
    boolean isAllTheReferringProjectsLoaded() {
        return !couldNotLoadSomeProject;
    }

    String getReferentName() {
        return referentName;
    }

    List<Mapper> getMappers() {
        return model.getReferers();
    }

    /**
     * One table row: the mapper plus the project expression, script name, component name and
     * category, all captured when the row is built.
     */
    static class Mapper {

        /**
         * Declaration order NONE, IN, OUT, BOTH is also the order that enum compareTo uses when
         * rows are sorted by this value.
         */
        enum Category {

            NONE(""),
            IN(Messages.getString("GlobalSchemaReferers.Mapper.Category.In")),
            OUT(Messages.getString("GlobalSchemaReferers.Mapper.Category.Out")),
            BOTH(Messages.getString("GlobalSchemaReferers.Mapper.Category.Both"));

            private final String label;

            private Category(String label) {
                this.label = label;
            }

            @Override
            public String toString() {
                return label;
            }
        }

        private final MapperModel model;
        private final String projectExpression;
        private final String scriptName;
        private final String componentName;
        private final Category category;

        Mapper(MapperModel model, String referentName) {
            this.model = model;
            ScriptModel script = model.getParentScript();
            ProjectModel project = script.getParentProject();
            projectExpression = GlobalSchemaUtil.toProjectExpression(
                    project.getName(),
                    project.getOwner(),
                    project.isShared());
            scriptName = script.getName();
            componentName = model.getName();
            category = getCategory(model, referentName);
        }

        /**
         * Compares referentName against both schema names, and a null schema name never matches.
         * For example, referent "S" with input "S" and output "T" gives IN, "S" on both sides
         * gives BOTH, and neither gives NONE.
         */
        private static Category getCategory(MapperModel mapper, String referentName) {
            String input = mapper.getInputGlobalSchemaName();
            String output = mapper.getOutputGlobalSchemaName();
            if (referentName.equals(input) && referentName.equals(output)) {
                return Category.BOTH;
            }
            if (referentName.equals(input)) {
                return Category.IN;
            }
            if (referentName.equals(output)) {
                return Category.OUT;
            }
            return Category.NONE;
        }

        boolean isReferring() {
            return category != Category.NONE;
        }

        MapperModel getModel() {
            return model;
        }

        String getProjectExpression() {
            return projectExpression;
        }

        String getScriptName() {
            return scriptName;
        }

        String getComponentName() {
            return componentName;
        }

        Category getCategory() {
            return category;
        }

        /**
         * Base rows report not writable and not locked; MapperForUpdate overrides both.
         */
        boolean isWritable() {
            return false;
        }

        boolean isLocked() {
            return false;
        }

        /**
         * True only when other names this same mapper on the same side: an IN row matches an
         * Identifier whose input is true, an OUT row one whose input is false, and BOTH and NONE
         * rows never match. Sameness is checked by component name, script name and the rebuilt
         * project expression, not by object reference.
         */
        boolean is(Identifier other) {
            if (!(other.model instanceof MapperModel)) {
                return false;
            }
            if (category == Category.BOTH || category == Category.NONE) {
                return false;
            }
            if ((category == Category.IN && !other.input) || (category == Category.OUT && other.input)) {
                return false;
            }
            if (!componentName.equals(other.model.getName())) {
                return false;
            }
            ScriptModel otherScript = other.model.getParentScript();
            if (!scriptName.equals(otherScript.getName())) {
                return false;
            }
            ProjectModel otherProject = otherScript.getParentProject();
            if (!projectExpression.equals(GlobalSchemaUtil.toProjectExpression(
                    otherProject.getName(),
                    otherProject.getOwner(),
                    otherProject.isShared()))) {
                return false;
            }
            return true;
        }

        /**
         * Names one side of a component: input is true for its input schema and false for its
         * output schema.
         */
        static class Identifier {

            final boolean input;
            final ComponentModel model;

            Identifier(boolean input, ComponentModel model) {
                this.input = input;
                this.model = model;
            }
        }
    }
}
