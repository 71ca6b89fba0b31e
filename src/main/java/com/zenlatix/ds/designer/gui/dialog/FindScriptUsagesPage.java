/*
 * Builds a wizard page that lists the places that call the script selected when the page is
 * created, in three tabs: callers in the same project, callers in other projects, and callers in
 * deployed services. Same-project callers are found locally by scanning the project's script-call
 * components, while the other two tabs query the server service. Each tab pairs a sortable table
 * of ScriptPK keys with an open-script button and an optional warning label. The table's selection
 * handler passes the selected keys to that tab's open action and enables the button only while at
 * least one row is selected.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.DeployedScripts;
import com.zenlatix.ds.common.kernel.modules.ScriptReferrers;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class FindScriptUsagesPage extends BasicWizardPage {

    private final Services services;
    /**
     * Captured once in the constructor, so every tab searches for callers of this script even if
     * the context selection changes later.
     */
    private final ScriptModel currentScript;

    FindScriptUsagesPage(Services services) throws Exception {
        super(Messages.getString("FindScriptUsagesPage.Label"),
                Messages.getString("FindScriptUsagesPage.Description"), getImageIcon());
        this.services = services;

        ContextService cs = services.find(ContextService.class);
        this.currentScript = cs.getSelectedScript();
    }

    protected void initButtons() {
        this.setButtonsEnabled(false, false, true);
    }

    protected void initContentPane() {

        // All three tabs are built before the tabbed pane is added, so an exception from any tab,
        // such as a failed server query, leaves the page without content; it is logged as a
        // warning rather than rethrown.
        try {

            JTabbedPane tabbedPane = new JTabbedPane();
            tabbedPane.addTab(Messages.getString("FindScriptUsagesPage.Project.Label"),
                    createProjectTab());
            tabbedPane.addTab(Messages.getString("FindScriptUsagesPage.OtherProject.Label"),
                    createOtherProjectTab());
            tabbedPane.addTab(Messages.getString("FindScriptUsagesPage.Service.Label"),
                    createServiceTab());

            addComponent(tabbedPane);

        } catch (Exception e) {
            Res.designer().warn("FindScriptUsagesPage#initContentPane failed.", e);
        }
    }

    private JComponent createProjectTab() {

        // The action opens scripts inside the current script's parent project, so the keys built
        // below carry only a script name.
        OpenProjectScriptAction action = new OpenProjectScriptAction(services,
                currentScript.getParentProject());
        JButton openScriptButton = createOpenScriptButton(action);
        // Stores the selection in the action and enables the button only for a non-empty
        // selection; the button starts disabled in createOpenScriptButton.
        Consumer<List<ScriptPK>> selectionHandler = (List<ScriptPK> selected) -> {
            action.setSelectedScripts(selected);
            openScriptButton.setEnabled(!selected.isEmpty());
        };

        // Found from the in-memory project model, so this tab needs no server call.
        ScriptModel[] referringScriptsInProject = getReferringScriptsInProject();
        // Keys are built from each caller's getName, and OpenProjectScriptAction reads it back
        // through getScriptName when opening.
        List<ScriptPK> scripts = Arrays.stream(referringScriptsInProject)
                .map(s -> ScriptPK.ofSameProject(s.getName()))
                .collect(Collectors.toList());

        // One Script column, sorted by script.
        JTable sameProjectTable =
                new ScriptUsageTable.Builder().withColumns(ScriptUsageTable.UsageTableColumn.SCRIPT)
                        .withOrderingIcons(getAscendingIcon(), getDescendingIcon())
                        .withContent(scripts)
                        .withSelectionHandler(selectionHandler)
                        .sortWith(ScriptUsageTable.UsageTableColumn.SCRIPT)
                        .build();

        // An empty label keeps the warning row in the layout without showing anything, since a
        // local scan reports no inaccessible items.
        return createTab(sameProjectTable, openScriptButton, new JLabel());
    }

    private JComponent createOtherProjectTab() throws Exception {

        OpenOtherProjectScriptAction action = new OpenOtherProjectScriptAction(services);
        JButton openScriptButton = createOpenScriptButton(action);
        Consumer<List<ScriptPK>> selectionHandler = (List<ScriptPK> selected) -> {
            action.setSelectedScripts(selected);
            openScriptButton.setEnabled(!selected.isEmpty());
        };

        ProjectModel project = currentScript.getParentProject();
        // The script is identified by shared flag, owner, project name and script full path, so
        // the server can find callers outside the local project.
        ScriptPK pk = ScriptPK.ofOtherProject(project.isShared(), project.getOwner(),
                project.getName(), currentScript.getScriptFullPath());
        ServerService ss = services.find(ServerService.class);
        // Any exception thrown here propagates to initContentPane, which then drops the whole
        // tabbed pane.
        ScriptReferrers scriptReferrers = ss.findProjectScriptsCalling(pk);

        List<ScriptPK> scripts = scriptReferrers.getReferrers();

        // The Project column comes first and is the initial sort key, so callers are grouped by
        // project.
        JTable otherProjectTable =
                new ScriptUsageTable.Builder()
                        .withColumns(ScriptUsageTable.UsageTableColumn.PROJECT,
                                ScriptUsageTable.UsageTableColumn.SCRIPT)
                        .withOrderingIcons(getAscendingIcon(), getDescendingIcon())
                        .withContent(scripts)
                        .withSelectionHandler(selectionHandler)
                        .sortWith(ScriptUsageTable.UsageTableColumn.PROJECT)
                        .build();

        // When the server reports inaccessible projects, a warning with the small warning icon
        // appears under the table; otherwise an empty label fills the row.
        JLabel warningLabel = scriptReferrers.isInaccessibleDetected()
                ? new JLabel(
                        Messages.getString("FindScriptUsagesPage.Inaccessible.OtherProject.Detected"),
                        getWarningIcon(), SwingConstants.LEADING)
                : new JLabel();

        return createTab(otherProjectTable, openScriptButton, warningLabel);
    }

    private JComponent createServiceTab() throws Exception {

        OpenServiceScriptAction action = new OpenServiceScriptAction(services);
        JButton openScriptButton = createOpenScriptButton(action);
        Consumer<List<ScriptPK>> selectionHandler = (List<ScriptPK> selected) -> {
            action.setSelectedScripts(selected);
            openScriptButton.setEnabled(!selected.isEmpty());
        };

        // Server lookup by the parent project name and the script's full path; exceptions
        // propagate to initContentPane.
        DeployedScripts scriptsInService = getReferringScriptsInService();

        // Each deployed caller becomes a key of service name and script name, the two values
        // OpenServiceScriptAction reads back.
        List<ScriptPK> scripts = Arrays.stream(scriptsInService.getScripts())
                .map(s -> ScriptPK.ofDeployedProject(s.getServiceName(), s.getScriptName()))
                .collect(Collectors.toList());

        JTable serviceTable =
                new ScriptUsageTable.Builder()
                        .withColumns(ScriptUsageTable.UsageTableColumn.SERVICE,
                                ScriptUsageTable.UsageTableColumn.SCRIPT)
                        .withOrderingIcons(getAscendingIcon(), getDescendingIcon())
                        .withContent(scripts)
                        .withSelectionHandler(selectionHandler)
                        .sortWith(ScriptUsageTable.UsageTableColumn.SERVICE)
                        .build();

        // Same rule as the other-project tab, driven by the inaccessible-service flag of the
        // server result.
        JLabel warningLabel = scriptsInService.isInaccessibleServiceDetected()
                ? new JLabel(
                        Messages.getString("FindScriptUsagesPage.Inaccessible.Service.Detected"),
                        getWarningIcon(), SwingConstants.LEADING)
                : new JLabel();

        return createTab(serviceTable, openScriptButton, warningLabel);
    }

    /**
     * The button is created disabled; only a tab's selection handler enables it, once at least one
     * row is selected.
     */
    private static JButton createOpenScriptButton(Action action) {
        JButton openScriptButton = new JButton();
        FormUtil.setTextWithMnemonic(openScriptButton,
                Messages.getString("FindScriptUsagesPage.OpenScript.Label"));
        openScriptButton.addActionListener(action);
        openScriptButton.setEnabled(false);
        return openScriptButton;
    }

    /**
     * In the layout, column 2 grows and column 3 takes its preferred width. The list panel and
     * warning label span columns 2 to 3 in rows 2 and 4, and the button sits alone in column 3 of
     * row 5, so it lines up with the right edge of the list.
     */
    private static JComponent createTab(JTable table, JButton button, JLabel warningLabel) {

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(200, 250));
        FormPanel formPanel = new FormPanel();
        formPanel.appendWithTopLabel(Messages.getString("FindScriptUsagesPage.ScriptList.Label"),
                scrollPane);
        FormLayout layout = new FormLayout(
                PlatformEncodedSpecs.translateColumn("ucp, pref:grow, pref, ucp"), // Col Specs
                PlatformEncodedSpecs
                        .translateRow("ucp, pref, ucp, pref:grow, pref:grow, ucp")); // Row Spec
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(formPanel, cc.xyw(2, 2, 2));
        builder.add(warningLabel, cc.xyw(2, 4, 2));
        builder.add(button, cc.xy(3, 5));
        JPanel panel = builder.getPanel();
        panel.setPreferredSize(new Dimension(300, 400));
        return panel;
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
     * The studio resources are looked up through the studio service on every icon request; nothing
     * is cached.
     */
    private StudioResources getStudioResources() {
        StudioService ss = services.find(StudioService.class);
        return ss.getStudioContext().getStudioResources();
    }

    /**
     * Scans every script of the parent project, including the current one, so a script that calls
     * itself lists itself.
     */
    private ScriptModel[] getReferringScriptsInProject() {
        ProjectModel parentProject = currentScript.getParentProject();
        return Arrays.stream(parentProject.getAllScripts())
                .filter(s -> isReferring(s, currentScript))
                .toArray(ScriptModel[]::new);
    }

    /**
     * True when any ScriptCallModel among the process components has no service name and a script
     * name equal to the referred script's full path. For example, a call naming that path but with
     * a service name set does not count.
     */
    private boolean isReferring(ScriptModel referring, ScriptModel referred) {
        return Arrays.stream(referring.getProcessComponents())
                .filter(c -> c instanceof ScriptCallModel)
                .map(ScriptCallModel.class::cast)
                .anyMatch(s -> isCallingScriptInTheSameProject(s)
                        && s.getScriptName().equals(referred.getScriptFullPath()));
    }

    /**
     * A call with no service name is taken as a call within the same project; a call with a
     * service name is not.
     */
    private static boolean isCallingScriptInTheSameProject(ScriptCallModel s) {
        return s.getServiceName() == null;
    }

    /**
     * Asks the server for deployed scripts that call this script, identified by parent project
     * name and full script path.
     */
    private DeployedScripts getReferringScriptsInService() throws Exception {
        ServerService ss = services.find(ServerService.class);
        return ss.findDeployedScriptsCalling(
                currentScript.getParentProject().getName(),
                currentScript.getScriptFullPath());
    }

    private static ImageIcon getImageIcon() {
        return ResourceManager.getImageIcon("Script_large.png");
    }

    private static class OpenProjectScriptAction extends AbstractOpenScriptAction {

        private final ProjectModel project;
        /**
         * Null until the table's selection handler first runs; actionPerformed relies on the
         * button staying disabled until then.
         */
        private List<ScriptPK> selectedScripts;

        OpenProjectScriptAction(Services services, ProjectModel project) {
            super(services);
            this.project = project;
        }

        void setSelectedScripts(List<ScriptPK> selectedScripts) {
            this.selectedScripts = selectedScripts;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens each selected key in turn, so a multi-row selection opens several scripts.
            for (ScriptPK pk : selectedScripts) {
                openScriptBySameProject(project, pk.getScriptName());
            }
        }
    }

    private static class OpenOtherProjectScriptAction extends AbstractOpenScriptAction {

        private List<ScriptPK> selectedScripts;

        OpenOtherProjectScriptAction(Services services) {
            super(services);
        }

        void setSelectedScripts(List<ScriptPK> selectedScripts) {
            this.selectedScripts = selectedScripts;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The project name, shared flag, owner and script name all come from the key the
            // server returned, so no local project model is needed.
            for (ScriptPK pk : selectedScripts) {
                openScriptByOtherProject(pk.getProjectName(), pk.isSharedProject(),
                        pk.getProjectOwner(), pk.getScriptName());
            }
        }
    }

    private static class OpenServiceScriptAction extends AbstractOpenScriptAction {

        private List<ScriptPK> selectedScripts;

        OpenServiceScriptAction(Services services) {
            super(services);
        }

        void setSelectedScripts(List<ScriptPK> selectedScripts) {
            this.selectedScripts = selectedScripts;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            for (ScriptPK pk : selectedScripts) {
                // Opens by service name and script name, the pair mapped from the server's
                // deployed-script results.
                openScriptByDeployedService(pk.getServiceName(), pk.getScriptName());
            }
        }
    }
}
