/*
 * Shows, in a wizard page, every mapper that refers to one global custom logic definition, with
 * one tab for projects and one for services. Each tab asks the ServerService for referrers once,
 * while the content pane is built, and fills a table with them. Selecting a row enables that tab's
 * open button. Opening a row first checks read permission, then walks service, project, script,
 * mapper, layer and icon to report the first link that no longer resolves. Only when every link
 * resolves is the mapper model loaded and handed, with its referrer, to the caller's opener
 * callback. Failures along these paths are logged as warnings rather than thrown to Swing.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrer;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrers;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicIcon;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingDocumentUtil;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.BiConsumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

class FindGlobalCustomLogicReferrersPage extends BasicWizardPage {

    /**
     * Identifier of the global custom logic definition whose referrers both server searches look
     * up.
     */
    private final String definitionId;
    private final Services services;

    /**
     * These four fields are assigned only by createProjectTab and createServiceTab, so
     * statusChanged and the open actions depend on initContentPane having run first.
     */
    private ReferringMappersTable mappersInProjectTable;
    private ReferringMappersTable mappersInServiceTable;
    private JButton openMapperInProjectButton;
    private JButton openMapperInServiceButton;

    /**
     * Receives the referrer and its resolved mapper model; this page never opens an editor itself.
     */
    private final BiConsumer<GlobalCustomLogicReferrer, MapperModel> mapperEditorOpener;

    /**
     * Only stores its arguments; no server or workspace lookups happen until initContentPane
     * builds the tabs.
     */
    FindGlobalCustomLogicReferrersPage(String definitionId,
            Services services,
            BiConsumer<GlobalCustomLogicReferrer, MapperModel> mapperEditorOpener) throws Exception {
        super(Messages.getString("FindGlobalCustomLogicReferrersPage.Title"),
                Messages.getString("FindGlobalCustomLogicReferrersPage.Description"),
                getImageIcon());
        this.definitionId = definitionId;
        this.services = services;
        this.mapperEditorOpener = mapperEditorOpener;
    }

    @Override
    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    @Override
    protected void initContentPane() {
        // A failure while building either tab is logged and skips addComponent, leaving the page
        // without the tabbed pane.
        try {
            JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.addTab(Messages.getString("FindGlobalCustomLogicReferrersPage.Tab.Project"), createProjectTab());
            tabbedPane.addTab(Messages.getString("FindGlobalCustomLogicReferrersPage.Tab.Service"), createServiceTab());
            // 800x450 leaves room around each tab's 750x330 scroll pane for the warning and button
            // row below it.
            tabbedPane.setPreferredSize(new Dimension(800, 450));
            addComponent(tabbedPane);
        } catch (Exception e) {
            Res.designer().warn("FindGlobalCustomLogicReferrersPage#initContentPane failed.", e);
        }
    }

    private JComponent createProjectTab() {
        // false selects the project search; if the search fails, an empty result comes back with
        // no permission warning.
        GlobalCustomLogicReferrers referrers = findGlobalCustomLogicReferrers(false);
        GlobalCustomLogicReferrer[] referrerArray = referrers.getReferrers();
        mappersInProjectTable = new ReferringMappersTable(referrerArray,
                getAscendingIcon(), getDescendingIcon(), false);
        openMapperInProjectButton = new JButton();
        openMapperInProjectButton.addActionListener(createOpenMapperInProjectAction(referrerArray));
        // The warning appears only when the server reports that some referrers could not be read;
        // otherwise an empty label still fills its grid cell so the button keeps its place.
        JLabel warning = referrers.isInaccessibleDetected() ? new JLabel(Messages.getString("FindGlobalCustomLogicReferrersPage.NoReadingPermissionWarning.Project"), getWarningIcon(), JLabel.LEADING) : new JLabel();
        return getPanelBuilder(referrerArray, mappersInProjectTable,
                openMapperInProjectButton, warning)
                .getPanel();
    }

    private JComponent createServiceTab() {
        // Same steps as the project tab, but with the service search and a true flag for the
        // table.
        GlobalCustomLogicReferrers referrers = findGlobalCustomLogicReferrers(true);
        GlobalCustomLogicReferrer[] referrerArray = referrers.getReferrers();
        mappersInServiceTable = new ReferringMappersTable(referrerArray,
                getAscendingIcon(), getDescendingIcon(), true);
        openMapperInServiceButton = new JButton();
        openMapperInServiceButton.addActionListener(createOpenMapperInServiceAction(referrerArray));
        JLabel warning = referrers.isInaccessibleDetected() ? new JLabel(Messages.getString("FindGlobalCustomLogicReferrersPage.NoReadingPermissionWarning.Service"), getWarningIcon(), JLabel.LEADING) : new JLabel();
        return getPanelBuilder(referrerArray, mappersInServiceTable,
                openMapperInServiceButton, warning)
                .getPanel();
    }

    /**
     * Shared by both tabs: it links the button to the table's selection, wraps the table in a
     * labelled scroll pane and places everything on a small grid.
     */
    private PanelBuilder getPanelBuilder(GlobalCustomLogicReferrer[] referrerArray,
            ReferringMappersTable mappersTable, JButton openMapperButton,
            JLabel warningLabel) {
        // Enables the button only while at least one row is selected; statusChanged repeats this
        // for both tabs.
        mappersTable.getSelectionModel().addListSelectionListener(
                (e) -> openMapperButton.setEnabled(mappersTable.getSelectedRowCount() > 0));
        JScrollPane scrollPane = new JScrollPane(mappersTable);
        scrollPane.setPreferredSize(new Dimension(750, 330));
        FormPanel formPanel = new FormPanel();
        formPanel.appendWithTopLabel(Messages.getString("FindGlobalCustomLogicReferrersPage.Table.TopLabel"), scrollPane);
        // No row is selected when the tab is first built, so the button starts disabled.
        openMapperButton.setEnabled(false);
        FormUtil.setTextWithMnemonic(openMapperButton,
                Messages.getString("FindGlobalCustomLogicReferrersPage.OpenMapperButton.Label"));
        // In both specs the "ucp" entries are translated per platform and act as gaps, with
        // content in slots 2 and 4; the table spans columns 2 to 4 of row 2, the warning takes the
        // growing column 2 of row 4, and the button sits in column 4.
        FormLayout layout = new FormLayout(
                PlatformEncodedSpecs.translateColumn(
                        "ucp, pref:grow, ucp, pref, ucp"),
                PlatformEncodedSpecs.translateRow(
                        "ucp, pref:grow, ucp, pref, ucp"));
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(formPanel, cc.xyw(2, 2, 3));
        builder.add(warningLabel, cc.xyw(2, 4, 1));
        builder.add(openMapperButton, cc.xyw(4, 4, 1));
        return builder;
    }

    private Action createOpenMapperInProjectAction(GlobalCustomLogicReferrer[] referrerArray) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selected row index is used directly as the index into referrerArray; the
                // button is disabled while nothing is selected, so -1 is not expected here.
                int selectedRow = mappersInProjectTable.getSelectedRow();
                openMapperEditor(referrerArray[selectedRow]);
            }
        };
    }

    private Action createOpenMapperInServiceAction(GlobalCustomLogicReferrer[] referrerArray) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedRow = mappersInServiceTable.getSelectedRow();
                openMapperEditor(referrerArray[selectedRow]);
            }
        };
    }

    /**
     * The order matters: permission is checked before anything is loaded, then every link is
     * confirmed to exist, and only then is the script model fetched, so the final lookup should
     * find the mapper. If it still does not, findFirst().get() throws and the exception is logged
     * like any other failure.
     */
    private void openMapperEditor(GlobalCustomLogicReferrer referrer) {
        try {
            // A referrer the session cannot read stops here with an error dialog and no further
            // lookups.
            if (!hasReadPermission(services, referrer)) {
                showNoReadPermissionDialog(services.find(StudioService.class));
                return;
            }

            Optional<MissingItem> missingItem = findMissingItem(services, referrer);
            if (missingItem.isPresent()) {
                showNotFoundDialog(services.find(StudioService.class),
                        missingItem.get());
                return;
            }

            ServerService serverService = services.find(ServerService.class);
            WorkspaceModel workspace = services.find(ContextService.class).getWorkspace();
            ProjectModel project = workspace.getProjectByRepositoryPath(referrer.getRepositoryPath());
            // Uses the project already open in the workspace when there is one; otherwise the
            // project is loaded from the server through the workspace, and the script is taken
            // from that result.
            ScriptModel script = project != null ? project.getScriptByPath(referrer.getScript()) : workspace.loadProjectByRepositoryPath(serverService, referrer.getRepositoryPath(), true).getScriptByPath(referrer.getScript());
            MapperModel mapper = Arrays.stream(script.getComponents())
                    .filter(c -> c instanceof MapperModel && c.getName().equals(referrer.getMapper()))
                    .map(MapperModel.class::cast)
                    .findFirst().get();
            mapperEditorOpener.accept(referrer, mapper);
        } catch (Exception ex) {
            Res.designer().warn("Failed to open Mapper editor.", ex);
        }
    }

    private static void showNotFoundDialog(StudioService studioService,
            MissingItem item) {
        studioService.showErrorMessageDialog(
                Messages.getString("FindGlobalCustomLogicReferrersDialog.Title"),
                Messages.getString("FindGlobalCustomLogicReferrersPage.NotFound.Message", item.getName()));
    }

    private static void showNoReadPermissionDialog(StudioService studioService) {
        studioService.showErrorMessageDialog(
                Messages.getString("FindGlobalCustomLogicReferrersDialog.Title"),
                Messages.getString("FindGlobalCustomLogicReferrersPage.NoReadPermission.Message"));
    }

    /**
     * Checks run from the outside in: the service comes first, and only when the referrer names a
     * non-empty service; a null or empty service skips it. Then the project is examined, either
     * through the workspace model or through the server.
     */
    static Optional<MissingItem> findMissingItem(Services services, GlobalCustomLogicReferrer referrer) throws Exception {
        ScriptRunnerContainer srcon = services.find(StudioService.class).getShell().getProxy(ScriptRunnerContainer.class);
        String service = referrer.getService();
        if (service != null && !service.isEmpty()) {
            // The service must be one of the names the script runner container currently reports;
            // for example, a referrer naming "Orders" when the container lists only "Billing"
            // yields SERVICE.
            if (Arrays.stream(srcon.getServiceNames()).noneMatch((serviceName) -> serviceName.equals(service))) {
                return Optional.of(MissingItem.SERVICE);
            }
        }

        WorkspaceModel workspace = services.find(ContextService.class).getWorkspace();
        ProjectModel project = workspace.getProjectByRepositoryPath(referrer.getRepositoryPath());
        // A project not open in the workspace is checked through a project loaded from the server
        // instead.
        if (project == null) {
            return findMissingItemWithServerModel(services.find(ServerService.class), referrer);
        } else {
            return findMissingItemWithClientModel(project, referrer);
        }
    }

    /**
     * Walks the open client model: script by path, component by name, layer by name, then an icon.
     * Because instanceof is false for null, a missing component and a component that is not a
     * mapper both yield MAPPER.
     */
    static Optional<MissingItem> findMissingItemWithClientModel(ProjectModel project, GlobalCustomLogicReferrer referrer) {
        ScriptModel script = project.getScriptByPath(referrer.getScript());
        if (script == null) {
            return Optional.of(MissingItem.SCRIPT);
        }
        ProcessComponentModel mapper = script.getComponentByName(referrer.getMapper());
        if (!(mapper instanceof MapperModel)) {
            return Optional.of(MissingItem.MAPPER);
        }
        Mapping mapping = (Mapping) ((MapperModel) mapper).getMapping();
        Optional<Layer> layerOptional = Arrays.stream(mapping.getAllLayers())
                .filter(l -> l.getName().equals(referrer.getLayer()))
                .findAny();
        if (!layerOptional.isPresent()) {
            return Optional.of(MissingItem.LAYER);
        }
        Layer layer = layerOptional.get();
        // An icon counts only if it is a global custom logic icon whose comment equals the
        // referrer's comment; for example, layer "L1" holding only plain logic icons yields ICON.
        Optional<LogicIcon> iconOptional = Arrays.stream(layer.getAllIcons())
                .filter(icon -> ((Object) icon instanceof GlobalCustomLogicIcon)
                && icon.getComment().equals(referrer.getComment()))
                .findAny();
        if (!iconOptional.isPresent()) {
            return Optional.of(MissingItem.ICON);
        }
        return Optional.empty();
    }

    /**
     * Same walk as the client variant, but over the server's LocalProject. Any exception while
     * loading the project is reported as a missing PROJECT rather than rethrown.
     */
    static Optional<MissingItem> findMissingItemWithServerModel(ServerService serverService, GlobalCustomLogicReferrer referrer) throws Exception {
        LocalProject project;
        try {
            project = serverService.loadLocalProject(referrer.getRepositoryPath());
        } catch (Exception ex) {
            return Optional.of(MissingItem.PROJECT);
        }

        ScriptEntry scriptEntry = null;
        // The loop keeps scanning after a match, so if two entries share the script name the last
        // one wins.
        for (ScriptEntry entry : project.getScriptEntries()) {
            if (entry.getName().equals(referrer.getScript())) {
                scriptEntry = entry;
            }
        }
        if (scriptEntry == null) {
            return Optional.of(MissingItem.SCRIPT);
        }
        VariableProcessingComponent vpComp = null;
        Script script = scriptEntry.getScript();
        // Mapper candidates are VariableProcessingComponents with the referrer's mapper name; here
        // too the last match wins.
        for (ProcessComponent component : script.getComponents()) {
            if (component instanceof VariableProcessingComponent
                    && component.getName().equals(referrer.getMapper())) {
                vpComp = (VariableProcessingComponent) component;
            }
        }
        if (vpComp == null) {
            return Optional.of(MissingItem.MAPPER);
        }
        Mapping mapping = MappingDocumentUtil.getMapping(vpComp);
        // A mapper without a mapping document is treated as an error for the caller, not as a
        // missing item.
        if (mapping == null) {
            throw new IllegalStateException("mapping is null");
        }
        Optional<Layer> layerOptional = Arrays.stream(mapping.getAllLayers())
                .filter(l -> l.getName().equals(referrer.getLayer()))
                .findAny();
        if (!layerOptional.isPresent()) {
            return Optional.of(MissingItem.LAYER);
        }
        Layer layer = layerOptional.get();
        Optional<LogicIcon> iconOptional = Arrays.stream(layer.getAllIcons())
                .filter(icon -> ((Object) icon instanceof GlobalCustomLogicIcon)
                && icon.getComment().equals(referrer.getComment()))
                .findAny();
        if (!iconOptional.isPresent()) {
            return Optional.of(MissingItem.ICON);
        }
        return Optional.empty();
    }

    /**
     * Requires session read access to the named service, if there is one, and a readable
     * repository. A repository for which the manager returns no info counts as readable.
     */
    static boolean hasReadPermission(Services services, GlobalCustomLogicReferrer referrer) throws Exception {
        String serviceName = referrer.getService();
        if (serviceName != null && !serviceName.isEmpty()) {
            ServerService serverService = services.find(ServerService.class);
            if (!serverService.canReadServiceWithSession(serviceName)) {
                return false;
            }
        }
        ProjectRepositoryManager prm = services.find(StudioService.class).getShell().getProxy(ProjectRepositoryManager.class);
        ProjectRepositoryInfo info = prm.getInfo(referrer.getRepositoryPath());
        return info == null || info.isReadable();
    }

    /**
     * Kinds of link that can fail to resolve, in the order the checks run. Each constant supplies
     * the localized word that is inserted into the not-found message.
     */
    enum MissingItem {
        SERVICE {
            @Override
            String getName() {
                return Messages.getString("FindGlobalCustomLogicReferrersPage.Service");
            }
        },
        PROJECT {
            @Override
            String getName() {
                return Messages.getString("FindGlobalCustomLogicReferrersPage.Project");
            }
        },
        SCRIPT {
            @Override
            String getName() {
                return Messages.getString("FindGlobalCustomLogicReferrersPage.Script");
            }
        },
        MAPPER {
            @Override
            String getName() {
                return Messages.getString("FindGlobalCustomLogicReferrersPage.Mapper");
            }
        },
        LAYER {
            @Override
            String getName() {
                return Messages.getString("FindGlobalCustomLogicReferrersPage.Layer");
            }
        },
        ICON {
            @Override
            String getName() {
                return Messages.getString("FindGlobalCustomLogicReferrersPage.Icon");
            }
        };

        abstract String getName();
    }

    @Override
    protected void statusChanged() {
        // Keeps both tabs' buttons in step with their current selections whenever the wizard
        // status changes.
        openMapperInProjectButton.setEnabled(mappersInProjectTable.getSelectedRowCount() > 0);
        openMapperInServiceButton.setEnabled(mappersInServiceTable.getSelectedRowCount() > 0);
    }

    /**
     * Static because it supplies an argument to the super constructor, before any instance field
     * is set.
     */
    private static ImageIcon getImageIcon() {
        return ResourceManager.getImageIcon("Search_large.png");
    }

    private Icon getWarningIcon() {
        return getStudioResources().getWarningSmallIcon();
    }

    private Icon getAscendingIcon() {
        return getStudioResources().getAscendingIcon();
    }

    private Icon getDescendingIcon() {
        return getStudioResources().getDescendingIcon();
    }

    /**
     * Looked up through the StudioService on every call rather than cached.
     */
    private StudioResources getStudioResources() {
        StudioService ss = services.find(StudioService.class);
        return ss.getStudioContext().getStudioResources();
    }

    /**
     * Never throws: on failure it logs and returns an empty result whose inaccessible flag is
     * false, so the tab shows an empty table and no permission warning.
     */
    private GlobalCustomLogicReferrers findGlobalCustomLogicReferrers(boolean inServices) {
        ServerService ss = services.find(ServerService.class);
        try {
            if (inServices) {
                return ss.findGlobalCustomLogicInServices(definitionId);
            } else {
                return ss.findGlobalCustomLogicInProjects(definitionId);
            }
        } catch (Exception e) {
            Res.designer().warn(Messages.getString("FindGlobalCustomLogicReferrersPage.Warning.FailedGettingReferrers"), e);
            return new GlobalCustomLogicReferrers(new GlobalCustomLogicReferrer[0], false);
        }
    }

}
