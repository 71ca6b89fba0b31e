/*
 * Opens the properties dialog for an existing trigger task. createInternalFrame reads the task
 * from the launcher's user object and picks the configuration wizard that matches the trigger's
 * concrete class. It gives that wizard a service registry holding a studio service built from this
 * launcher's managers and context, then hosts the wizard in an internal frame. The user object
 * must be set to a Task before the frame is requested.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric.AppFabricTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.database.DatabaseTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.file.FileTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.http.HttpTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft.HulftTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.sap.SapTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc.SapBCTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule.ScheduleTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ws.WebServicesTriggerWizardDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.appfabrictrigger.AppFabricTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.zenlatix.ds.trigger.httptrigger.HttpTrigger;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;
import com.zenlatix.ds.trigger.scheduler.ScheduleTrigger;
import com.zenlatix.ds.trigger.wstrigger.WebServicesTrigger;

public class TriggerPropertyLauncher extends AbstractLauncher {

    /**
     * The title comes from the trigger-properties resource string, and the launcher is marked as a
     * dialog before any frame is built.
     */
    public TriggerPropertyLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Res.getString(Res.TITLE_TRIGGER_PROPERTIES), studioManager, launchManager, context);
        super.setDialog(true);
    }

    @Override
    protected DataSpiderInternalFrame createInternalFrame()
        throws Exception {
        // The user object is the only input. A missing value or a non-Task value fails with
        // IllegalStateException instead of opening an empty dialog.
        Object userObject = getUserObject();
        if (userObject == null) {
            throw new IllegalStateException("UserObject is not set.");
        }
        if (!(userObject instanceof Task)) {
            throw new IllegalStateException("UserObject is not a " + Task.class);
        }
        Task task = (Task) userObject;
        Trigger trigger = task.getTrigger();
        BasicWizardDialogPane dialog = null;
        // Dispatch runs through instanceof checks in a fixed order, so a trigger matching more
        // than one of these types gets the first wizard listed. Each branch builds a configuration
        // dialog seeded from the existing task, not a creation dialog.
        if (trigger instanceof ScheduleTrigger) {
            dialog = ScheduleTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof FileTrigger) {
            dialog = FileTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof HttpTrigger) {
            dialog = HttpTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof WebServicesTrigger) {
            dialog = WebServicesTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof SapTrigger) {
            dialog = SapTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof SapBCTrigger) {
            dialog = SapBCTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof DatabaseTrigger) {
            dialog = DatabaseTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof HulftTrigger) {
            dialog = HulftTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof AppFabricTrigger) {
            dialog = AppFabricTriggerWizardDialog.createConfigDialog(task);
        } else {
            // Any trigger class outside the nine handled types is rejected, and its class is named
            // in the message.
            throw new IllegalArgumentException("Unsupported trigger type. Trigger=" + trigger.getClass());
        }

        // A new registry is built on each call. StudioService is registered before init so the
        // wizard can reach the studio through it.
        ServicesImpl services = new ServicesImpl();
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
        dialog.init(services);
        // The new frame is parented on whichever internal frame the launch manager reports as
        // current. The task id is then stamped on it.
        DataSpiderInternalFrame internalFrame = dialog.createInternalFrame(getLaunchManager().getCurrentInternalFrame());
        // set task id.
        internalFrame.setId(task.getTaskId());
        return internalFrame;
    }

}
