/*
 * Runs headlessly from the command line: it connects to a server with the given credentials and
 * loads one project by repository path. It then writes an HTML document for the whole project, or
 * for one script, to index.html under a target folder on the server's file system. The
 * argument-parsing generateDocument validates input and calls the worker overload. The worker
 * registers a services registry with do-nothing studio, context and configuration implementations,
 * then generates. closeAndHalt releases resources in a fixed order and ends the JVM with
 * Runtime.halt, so shutdown hooks do not run.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.boot.main.Args;
import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.console.ArgumentIsRequiredException;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.adapter.AdapterInitializer;
import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.ProjectDocumentGenerator;
import com.zenlatix.ds.designer.gui.document.ScriptDocumentGenerator;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ConfigurationChangeListener;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListener;
import com.zenlatix.ds.designer.service.RecentProjectInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.selection.SelectionServiceImpl;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;

public class DocumentGenerator {
    /**
     * Exit statuses passed to Runtime.halt: 0 after the document is written and checked, 1 after
     * any failure.
     */
    public static final int STATUS_NO_ERROR = 0;
    public static final int STATUS_ERROR = 1;
    /**
     * The same usage text appears in every argument error thrown by generateDocument(String[]).
     */
    private static final String USAGE_MESSAGE = "usage: DocumentGenerator serverHost serverPort userId password pspDataFlowVisible --target=<targetFolder> --project=<projectPath> [--script=<scriptId>]";

    /**
     * Once the worker reaches its try block, it halts the process itself. Throwables raised
     * earlier, such as argument errors or a failed login, are printed here and the process halts
     * with status 1.
     */
    public static void main(String[] args) throws Exception {
        int resultCode = 1;

        ResourceManager.getInstance().configure("dslog.ds.designer");
        try {
            generateDocument(args);

            resultCode = 0;
        } catch (Throwable t) {
            t.printStackTrace(System.err);
        } finally {
            Runtime.getRuntime().halt(resultCode);
        }
    }

    private static void generateDocument(String[] args) throws Exception {
        Args argsObj = new Args(args);

        // An empty positional list yields ArgumentIsRequiredException. Any count other than six
        // yields InvalidArgumentsException, whose message shows the raw arguments.
        if (argsObj.getArgsList().size() == 0) {
            throw new ArgumentIsRequiredException("usage: DocumentGenerator serverHost serverPort userId password pspDataFlowVisible --target=<targetFolder> --project=<projectPath> [--script=<scriptId>]");
        }

        if (argsObj.getArgsList().size() != 6) {
            String argsList = Arrays.asList(args).toString();
            throw new InvalidArgumentsException("Invalid number of arguments. args: " + argsList + "\n" + "usage: DocumentGenerator serverHost serverPort userId password pspDataFlowVisible --target=<targetFolder> --project=<projectPath> [--script=<scriptId>]");
        }

        String serverHost = argsObj.getString(0);
        int serverPort = argsObj.getInt(1);
        String userId = argsObj.getString(2);
        String password = argsObj.getString(3);
        boolean pspDataFlowVisible = argsObj.getBoolean(4);
        // The sixth positional value is read as a boolean that the usage text does not name.
        boolean expandNodesWithoutMappingLink = argsObj.getBoolean(5);
        // Metrics output is fixed off on this path.
        boolean outputMetrics = false;
        String targetFolder = argsObj.getProperty("target");
        if (targetFolder == null) {
            String argsList = Arrays.asList(args).toString();
            throw new InvalidArgumentsException("--target is required. args: " + argsList + "\n" + "usage: DocumentGenerator serverHost serverPort userId password pspDataFlowVisible --target=<targetFolder> --project=<projectPath> [--script=<scriptId>]");
        }
        String projectPath = argsObj.getProperty("project");
        if (projectPath == null) {
            String argsList = Arrays.asList(args).toString();
            throw new InvalidArgumentsException("--project is required. args: " + argsList + "\n" + "usage: DocumentGenerator serverHost serverPort userId password pspDataFlowVisible --target=<targetFolder> --project=<projectPath> [--script=<scriptId>]");
        }
        // Optional; when absent, the whole project is documented.
        String scriptId = argsObj.getProperty("script");

        generateDocument(serverHost, serverPort, userId, password, projectPath, targetFolder, scriptId, pspDataFlowVisible, expandNodesWithoutMappingLink, outputMetrics);
    }

    private static void generateDocument(String serverHost, int serverPort, String userId, String password, String projectPath, String targetFolder, String scriptId, boolean pspDataFlowVisible, boolean expandNodesWithoutMappingLink, boolean outputMetrics)
            throws Exception {
        ServicesImpl services = new ServicesImpl();
        // Opens the server session used for files, models and the studio service.
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell(serverHost, serverPort, userId, password);
        ServerService serverService = new ServerServiceImpl(shell, 2);

        // The same mode value is given to the server service and to the context service, whose
        // getMode returns it.
        ContextService contextService = new DocumentGeneratorContextService(2);
        StudioService studioService = new DocumentGeneratorStudioService(shell);
        ConfigurationService configurationService = new DocumentGeneratorConfigurationService();
        FileManager fileManager = shell.getProxy(FileManager.class);
        // Creates the assets folder below the target only when it does not already exist.
        if (!fileManager.exists(DocumentGeneratorUtil.assetsOnDSFileSystemBelow(targetFolder))) {
            fileManager.mkdir(DocumentGeneratorUtil.assetsOnDSFileSystemBelow(targetFolder), true);
        }

        // index.html is opened before the services are registered and the project is loaded.
        OutputStream out = fileManager.getOutputStream(targetFolder + "/index.html");

        services.register(ContextService.class, contextService);
        services.register(ServerService.class, serverService);
        services.register(SelectionService.class, new SelectionServiceImpl());
        services.register(StudioService.class, studioService);
        services.register(ConfigurationService.class, configurationService);

        WorkspaceModel workspaceModel = new WorkspaceModel();
        // Loaded into a fresh workspace with true as its last flag, unlike the false used in
        // DesignerScriptRunnerContext.
        ProjectModel project = workspaceModel.loadProjectByRepositoryPath(serverService, projectPath, true);

        // Runs after the project is loaded and before either generator is built.
        AdapterInitializer.initialize();

        int resultCode = 1;
        // Output is UTF-8 and buffered; content is flushed and checked before success is recorded,
        // and the writer is closed in closeAndHalt.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(out), "UTF-8"));
        try {
            if (scriptId == null) {
                ProjectDocumentGenerator generator = new ProjectDocumentGenerator(services, project, fileManager, targetFolder, pspDataFlowVisible, expandNodesWithoutMappingLink, outputMetrics);
                generator.generate(writer);
            } else {
                // The script generator is given false directly for its metrics flag.
                ScriptModel script = project.getScriptByID(scriptId);
                ScriptDocumentGenerator generator = new ScriptDocumentGenerator(services, script, fileManager, targetFolder, pspDataFlowVisible, expandNodesWithoutMappingLink, false);
                generator.generate(writer);
            }
            // PrintWriter swallows IOExceptions, so this flag is the only sign of a failed write.
            // Throwing here keeps resultCode at 1.
            if (writer.checkError()) {
                throw new IOException("Failed to write document: " + targetFolder + "/index.html");
            }
            resultCode = 0;
        } catch (Throwable t) {
            t.printStackTrace(System.err);
        } finally {
            closeAndHalt(resultCode, fileManager, writer, contextService, project, serverService, shell);
        }
    }

    /**
     * Each step sits in a finally of the one before it, so a throwing close never skips the later
     * steps. The order is writer, file manager, context service, project, server service, then
     * shell. Runtime.halt runs last and never returns, so any exception from a close step is lost
     * and only resultCode decides the exit status.
     */
    private static void closeAndHalt(int resultCode, FileManager fileManager, PrintWriter writer, ContextService contextService, ProjectModel project, ServerService serverService, DataSpiderShell shell)
            throws Exception {
        try {
            // The writer is closed before the file manager it streams into.
            writer.close();
        } finally {
            try {
                fileManager.close();
            } finally {
                try {
                    contextService.beforeShutdown();
                } finally {
                    try {
                        closeProjectModel(project);
                    } finally {
                        try {
                            serverService.dispose();
                        } finally {
                            try {
                                closeShell(shell);
                            } finally {
                                Runtime.getRuntime().halt(resultCode);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null project is skipped. dispose runs even when close throws.
     */
    private static void closeProjectModel(ProjectModel project) throws Exception {
        if (project == null) {
            return;
        }
        try {
            project.close();
        } finally {
            project.dispose();
        }
    }

    /**
     * Logs out, then closes the shell even if logout throws.
     */
    private static void closeShell(DataSpiderShell shell) throws Exception {
        if (shell == null) {
            return;
        }
        try {
            shell.logout();
        } finally {
            shell.close();
        }
    }

    /**
     * Only getShell returns a real object. Window and dialog methods do nothing, chooser and
     * manager getters return null, and both confirmation dialogs return 0 without asking.
     * Generators running here therefore get no interactive studio.
     */
    private static class DocumentGeneratorStudioService implements StudioService {
        private final DataSpiderShell shell;

        public DocumentGeneratorStudioService(DataSpiderShell shell) {
            this.shell = shell;
        }

        public DataSpiderShell getShell() {
            return this.shell;
        }

        public void showInternalFrame(DataSpiderInternalFrame f) {
        }

        public void showInternalFrame(DataSpiderInternalFrame f, int locationType) {
        }

        public void showSingleInternalFrame(DataSpiderInternalFrame f) {
        }

        public void showSingleInternalFrame(DataSpiderInternalFrame f, int locationType) {
        }

        public void showInternalDialog(DataSpiderInternalFrame f) {
        }

        public void showInternalDialog(DataSpiderInternalFrame f, int locationType) {
        }

        public void launch(String toolKey, Object userObject) {
        }

        public DataSpiderInternalFrame getCurrentInternalFrame() {
            return null;
        }

        public String openFileChooser(Component parent, boolean localFileSystem, String dir, String[] extensions, String description) {
            return null;
        }

        public String openDirectoryChooser(Component parent, boolean localFileSystem, String currentDir) {
            return null;
        }

        public File openLocalFileChooser() {
            return null;
        }

        public ProjectInfo openProjectChooser() {
            return null;
        }

        public void openHelpInternalFrame() {
        }

        public void updateHelpContent(String helpContentID) {
        }

        public void updateHelpContent(String helpContentID, boolean withOpen) {
        }

        public void showModalInternalDialog(BasicWizardDialogPane dialog) {
        }

        public void showModalInternalDialog(BasicWizardDialogPane dialog, int width, int height) {
        }

        public StudioContext getStudioContext() {
            return null;
        }

        public StudioManager getStudioManager() {
            return null;
        }

        public LaunchManager getLaunchManager() {
            return null;
        }

        public void showMessageDialog(String title, String message) {
        }

        public int showConfirmationDialog(String title, String message) {
            return 0;
        }

        public int showWarningConfirmationDialog(String title, String message) {
            return 0;
        }

        public void showErrorMessageDialog(String title, String message) {
        }

        public void showErrorMessageDialog(String titlle, String message, Throwable t) {
        }

        public boolean isMigrationKitInstalled() {
            return false;
        }
    }

    /**
     * setValue discards values and listeners are never registered. getValue answers only
     * pspDataFlowVisible, always with false, and returns null for every other key. The
     * command-line pspDataFlowVisible reaches the generators through their constructors, not
     * through this service.
     */
    private static class DocumentGeneratorConfigurationService implements ConfigurationService {
        public void setValue(String key, Object value) {
        }

        public Object getValue(String key) {
            if ("pspDataFlowVisible".equals(key)) {
                return Boolean.valueOf(false);
            }
            return null;
        }

        public Object getDefaultValue(String key) {
            return null;
        }

        public void addListener(ConfigurationChangeListener listener) {
        }

        public void removeListener(ConfigurationChangeListener listener) {
        }
    }

    /**
     * Holds only the mode. Workspace, selection, editing and login getters return null, recent
     * projects and clipboard return empty arrays, and beforeShutdown does nothing, so that
     * closeAndHalt step is a no-op here.
     */
    private static class DocumentGeneratorContextService implements ContextService {
        private final int mode;

        private DocumentGeneratorContextService(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return this.mode;
        }

        public WorkspaceModel getWorkspace() {
            return null;
        }

        public void setSelectedProject(ProjectModel project) {
        }

        public ProjectModel getSelectedProject() {
            return null;
        }

        public void setSelectedFolder(FolderModel folder) {
        }

        public FolderModel getSelectedFolder() {
            return null;
        }

        public void setSelectedScript(ScriptModel script) {
        }

        public ScriptModel getSelectedScript() {
            return null;
        }

        public void closeProject(ProjectModel project) {
        }

        public ProjectModel getEditingProject() {
            return null;
        }

        public void setEditingScript(ScriptModel script) {
        }

        public ScriptModel getEditingScript() {
            return null;
        }

        public String getLoginUser() {
            return null;
        }

        public String getLoginPassword() {
            return null;
        }

        public void beforeShutdown() {
        }

        public RecentProjectInfo[] getRecentProjects() {
            return new RecentProjectInfo[0];
        }

        public void insertRecentProject(ProjectModel project) {
        }

        public void clearRecentProject() {
        }

        public void setClipboardContent(ClientModel[] content) {
        }

        public ClientModel[] getClipboardContent() {
            return new ClientModel[0];
        }

        public void addListener(ContextServiceListener listener) {
        }

        public void removeListener(ContextServiceListener listener) {
        }

        public void setMapperCreationDialogTemporaryDisabled() {
        }

        public void resetMapperCreationDialogTemporaryDisabled() {
        }

        public boolean isMapperCreationDialogTemporaryDisabled() {
            return false;
        }
    }
}
