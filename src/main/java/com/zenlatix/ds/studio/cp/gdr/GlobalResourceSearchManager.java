/*
 * Runs global resource searches and shows the results as a two-level tree. doSearch turns each
 * condition row into a search condition and sends them all through the shell's SearchManager
 * proxy. Under a shared root it adds one node per resource, and that resource's type results go
 * under its node. The renderer hook picks an icon for each kind of node and loads resource icons
 * from module metadata. Only type nodes can be opened, and opening one builds an EditWizard from
 * that type's pool configuration.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.SearchManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchCondition;
import com.zenlatix.ds.common.search.condition.GlobalResourceSearchTarget;
import com.zenlatix.ds.common.search.condition.SearchTarget;
import com.zenlatix.ds.common.search.result.GlobalResourceResult;
import com.zenlatix.ds.common.search.result.TypeResult;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.search.AbstractSearchManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class GlobalResourceSearchManager extends AbstractSearchManager {

    /**
     * Must contain a StudioService. doSearch resolves the search proxy through it, and doOpen
     * passes it on to the wizard.
     */
    private final Services services;
    private final LaunchManager launchManager;

    public GlobalResourceSearchManager(StudioManager sm, LaunchManager lm, Services services) {
        super(sm, Messages.getString("GlobalResourceSearch.Title"));
        this.services = services;
        this.launchManager = lm;
    }

    protected SearchTarget[] getSupportSearchTargets() {
        return GlobalResourceSearchTarget.values();
    }

    /**
     * Conditions keep the order of the records, one per row. Each row's target is cast to
     * GlobalResourceSearchTarget, which matches the targets that getSupportSearchTargets offers.
     */
    protected TreeModel doSearch(SearchConditionRecordPanel[] records) throws Exception {
        GlobalResourceSearchCondition[] conditions = new GlobalResourceSearchCondition[records.length];
        for (int i = 0; i < conditions.length; i++) {
            conditions[i] = new GlobalResourceSearchCondition(
                    (GlobalResourceSearchTarget) records[i].getTarget(), records[i].getRelation(), records[i].getKeyword());
        }

        StudioService ss = services.find(StudioService.class);
        SearchManager searchManager = ss.getShell().getProxy(SearchManager.class);
        GlobalResourceResult[] grResults = searchManager.searchGlobalResource(conditions);
        // grCount is the number of resource nodes and typeCount is the number of type nodes across
        // all of them. For example, two resources with three types and one type give 2 and 4.
        int grCount = 0;
        int typeCount = 0;

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(RESULT_ROOT_OBJECT);
        for (GlobalResourceResult grResult : grResults) {
            DefaultMutableTreeNode resourceNode = new DefaultMutableTreeNode(grResult);
            root.add(resourceNode);
            grCount++;
            for (TypeResult typeResult : grResult.getTypeResults()) {
                DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(typeResult);
                resourceNode.add(typeNode);
                typeCount++;
            }
        }

        // With no results, no status message is set, and the returned tree holds only the root.
        if (grCount > 0) {
            updateStatusMessage(Messages.getString("GlobalResourceSearch.Status.Message", grCount, typeCount));
        }
        return new DefaultTreeModel(root);
    }

    @Override
    protected Component handleDefaultTreeCellRenderer(Object value, DefaultTreeCellRenderer renderer) {
        Icon icon = null;

        // The root gets the search icon, and resource nodes get their module's resource icon
        // scaled small. Type nodes and anything else get the renderer's leaf icon.
        if (RESULT_ROOT_OBJECT.equals(value)) {
            icon = IconManager.getImage("icon.gdrmanager.search");
        } else if (value instanceof GlobalResourceResult) {
            GlobalResourceResult result = (GlobalResourceResult) value;
            // Any failure while fetching or decoding the icon falls back to the leaf icon, so one
            // bad resource still renders.
            try {
                icon = ScaledIcon.createSmallIcon(getIcon(result.getModuleName(), result.getResourceName()));
            } catch (Exception ignore) {
                icon = renderer.getLeafIcon();
            }
        } else if (value instanceof TypeResult) {
            icon = renderer.getLeafIcon();
        } else {
            icon = renderer.getLeafIcon();
        }

        renderer.setIcon(icon);
        return renderer;
    }

    /**
     * Reaches the icon bytes stored under resource.icon by going through the shell's
     * DataProcessingConnectionManager, then the module's metadata, then the resource info. Any
     * step may throw, and the renderer hook turns that into the leaf icon. Nothing is cached here,
     * so each handled resource node repeats these lookups.
     */
    private Icon getIcon(String moduleName, String resourceName) throws Exception {
        DataProcessingConnectionManager dpcManager = studioManager.getStudioContext().getShell().getProxy(DataProcessingConnectionManager.class);
        DataProcessingConnection conn = dpcManager.getConnection(null);
        DataProcessingModuleMetaData metaData = conn.getMetaData(moduleName);
        ResourceInfo resourceInfo = metaData.getResourceInfo(resourceName);
        byte[] imageBinary = resourceInfo.getBinaryAttribute("resource.icon");
        return new ImageIcon(imageBinary);
    }

    @Override
    protected boolean isSelectedObjectSupprtOpenAction(Object selectionObject) {
        return selectionObject instanceof TypeResult;
    }

    @Override
    protected void doOpen(Object selectedObject) {
        TypeResult typeResult = (TypeResult) selectedObject;
        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        // A new controller bound to the current shell is created for each open.
        GlobalDataResourceController gdrController = new GlobalDataResourceController(shell);
        try {
            // The pool configuration's module and resource give the selected resource type, and
            // its pool name plus the type name look up the existing pool info. A failure here or
            // while showing the wizard is shown in an error dialog owned by this frame instead of
            // propagating.
            EditWizard wizard = new EditWizard(studioManager, launchManager, this, gdrController,
                    shell.getProxy(UserManager.class),
                    Utils.createSelectedResourceTypeFor(gdrController, typeResult.getPoolConf()),
                    gdrController.getPoolInfo(typeResult.getPoolConf().getName(), typeResult.getName()),
                    typeResult.getName(),
                    services, true);
            wizard.showWizard();
        } catch (Exception e) {
            new ErrorDialog(this,
                    Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.msg"),
                    e, true).setVisible(true);
        }
    }

    /**
     * Help topic key for this window.
     */
    protected String getHelpContentID() {
        return "studio.control_panel.global_resource"; //$NON-NLS-1$
    }
}
