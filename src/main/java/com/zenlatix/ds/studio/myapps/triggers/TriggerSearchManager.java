/*
 * Runs a trigger search in the studio and shows its results as a tree. doSearch turns each
 * condition row into a TriggerSearchCondition, sends them all to the server's SearchManager proxy,
 * and hangs each returned TriggerResult directly under one root node. The renderer gives the root
 * a fixed icon and each result the small icon from its module's metadata. Only TriggerResult nodes
 * can be opened: doOpen looks up the trigger information for the task's module and launches that
 * trigger's creation dialog with the task.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.SearchManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.search.condition.SearchTarget;
import com.zenlatix.ds.common.search.condition.TriggerSearchCondition;
import com.zenlatix.ds.common.search.condition.TriggerSearchTarget;
import com.zenlatix.ds.common.search.result.TriggerResult;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.search.AbstractSearchManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.io.ByteArrayInputStream;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class TriggerSearchManager extends AbstractSearchManager {

    /**
     * Used only by doSearch to reach the shell through StudioService; icon lookup and opening
     * reach the shell through the studio context instead.
     */
    private final Services services;

    public TriggerSearchManager(StudioManager studioManager, Services services) {
        super(studioManager, Messages.getString("TriggerSearch.Title")); //$NON-NLS-1$
        this.services = services;
    }

    @Override
    protected SearchTarget[] getSupportSearchTargets() {
        // Every TriggerSearchTarget value is offered, so each condition row can only hold one of
        // these targets.
        return TriggerSearchTarget.values();
    }

    @Override
    protected TreeModel doSearch(SearchConditionRecordPanel[] records) throws Exception {
        // Send to server
        TriggerSearchCondition[] conditions = new TriggerSearchCondition[records.length];
        for (int i = 0; i < conditions.length; i++) {
            // The cast relies on each row's target coming from getSupportSearchTargets; rows keep
            // their order, so conditions[i] matches records[i].
            conditions[i] = new TriggerSearchCondition((TriggerSearchTarget) records[i].getTarget(), records[i].getRelation(), records[i].getKeyword());
        }
        StudioService studioService = services.find(StudioService.class);
        SearchManager searchManager = studioService.getShell().getProxy(SearchManager.class);

        // Receive from server
        TriggerResult[] triggerResults = searchManager.searchTrigger(conditions);

        // Record search result
        int triggerCount = 0;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(RESULT_ROOT_OBJECT);
        for (TriggerResult triggerResult : triggerResults) {
            DefaultMutableTreeNode triggerNode = new DefaultMutableTreeNode(triggerResult);
            root.add(triggerNode);
            // The count equals the number of results, so three results give three child nodes and
            // a status message built with 3.
            triggerCount ++;
        }

        // With zero results the status message is left unchanged and the returned tree holds only
        // the root.
        if (triggerCount > 0) {
            updateStatusMessage(Messages.getString("TriggerSearch.Status.Message", Integer.valueOf(triggerCount))); //$NON-NLS-1$
        }
        return new DefaultTreeModel(root);
    }

    @Override
    protected Component handleDefaultTreeCellRenderer(Object value, DefaultTreeCellRenderer renderer) {

        Icon icon;
        if (RESULT_ROOT_OBJECT.equals(value)) {
            icon = IconManager.getImage("mytriggers.search.icon.small");
        } else if (value instanceof TriggerResult) {
            try {
                // getIcon asks the server for the module's metadata again on every call, so each
                // rendering of a result node makes a fresh lookup.
                icon = getIcon(((TriggerResult) value).getModuleName());
            } catch (Exception ignore) {
                // Any failure, such as unknown module metadata or unreadable icon bytes, falls
                // back to the leaf icon so that rendering never stops on an error.
                icon = renderer.getLeafIcon();
            }
        } else {
            icon = renderer.getLeafIcon();
        }

        renderer.setIcon(icon);
        return renderer;
    }

    private Icon getIcon(String moduleName) throws Exception {

        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
        TriggerModuleInfo info = triggerManager.getMetaData(moduleName).getModuleInfo();
        // The module metadata carries the small icon as raw bytes, which are wrapped in a stream
        // for decoding.
        return ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getSmallIcon()));
    }

    @Override
    protected boolean isSelectedObjectSupprtOpenAction(Object selectionObject) {
        // The root node is not a TriggerResult, so it can never be opened.
        return (selectionObject instanceof TriggerResult);
    }

    @Override
    protected void doOpen(Object selectedObject) {
        try {
            DataSpiderShell shell = studioManager.getStudioContext().getShell();
            TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
            TriggerInformationManager manager = TriggerInformationManager.getInstance(triggerManager);
            Task task = ((TriggerResult) selectedObject).getTask();
            // Trigger information is keyed by the module name of the result's task, not by the
            // result itself.
            TriggerInformation triggerInfo = manager.getTriggerInformation(task.getModuleName());
            // The dialog key is derived from the trigger information, and the existing task is
            // passed so that the dialog opens on it.
            studioManager.launch(MyTriggersUtil.getCreationDialogKey(triggerInfo), task);
        } catch (Exception e) {
            // Any exception from the lookups or the launch is shown in an error dialog owned by
            // this manager rather than being thrown to the caller.
            new ErrorDialog(
                    this
                  , Messages.getString("error.dialog.title") //$NON-NLS-1$
                  , Messages.getString("error.dialog.message.general") //$NON-NLS-1$
                  , e
                  , true).setVisible(true);
        }
    }

    @Override
    protected String getHelpContentID() {
        return "studio.mytrigger"; //$NON-NLS-1$
    }
}
