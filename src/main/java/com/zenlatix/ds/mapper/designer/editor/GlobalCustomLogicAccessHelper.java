package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicDefinition;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;

/**
 * {@link GlobalCustomLogicDefinition} access verification.
 *
 */
class GlobalCustomLogicAccessHelper {

    /**
     * Verification before opening logic. It creates a dialog if the current
     * user is not the owner.
     *
     * @param logic {@link GlobalCustomLogicDefinition} object.
     * @param services {@link Services} object.
     *
     * @return true if successfully confirmed.
     *
     * @throws Exception when any exceptions occured.
     */
    static boolean confirmOwnerForOpening(GlobalCustomLogicDefinition logic,
            Services services) throws Exception {
        // Each check builds a fresh helper, so the services are looked up again and the owner is
        // fetched from the server on every call.
        return new GlobalCustomLogicAccessHelper(logic, services)
                .confirmOwnerForOpening();
    }

    /**
     * Verification before savingg logic. It creates a dialog if the current
     * user is not the owner.
     *
     * @param logic {@link GlobalCustomLogicDefinition} object.
     * @param services {@link Services} object.
     *
     * @return true if successfully confirmed.
     *
     * @throws Exception when any exceptions occured.
     */
    static boolean confirmOwnerForSaving(GlobalCustomLogicDefinition logic,
            Services services) throws Exception {
        return new GlobalCustomLogicAccessHelper(logic, services)
                .confirmOwnerForSaving();
    }

    private final GlobalCustomLogicDefinition logic;

    private final StudioService studioService;

    private final ServerService serverService;

    /**
     * Both services are looked up once here and reused by every check on this helper.
     */
    private GlobalCustomLogicAccessHelper(GlobalCustomLogicDefinition logic,
            Services services) {
        this.logic = logic;
        studioService = services.find(StudioService.class);
        serverService = services.find(ServerService.class);
    }

    /**
     * The owner and root never see a dialog; any other user must confirm in the warning dialog.
     */
    private boolean confirmOwnerForOpening() throws Exception {
        String owner = getLogicOwner();

        if (isLoggedInAsOwnerOrRoot(owner)) {
            // the current user is the owner or ROOT
            return true;
        }

        return confirmForNonOwnerOpening(owner);
    }

    /**
     * Same rule as opening, but with the saving dialog texts.
     */
    private boolean confirmOwnerForSaving() throws Exception {
        String owner = getLogicOwner();

        if (isLoggedInAsOwnerOrRoot(owner)) {
            // the current user is the owner or ROOT
            return true;
        }

        return confirmForNonOwnerSaving(owner);
    }

    /**
     * The owner test runs first, so the UserManager proxy is only fetched for non-owners.
     */
    private boolean isLoggedInAsOwnerOrRoot(String owner) throws Exception {
        // Throws NullPointerException if the server returns no owner, since equals is called on
        // owner.
        if (owner.equals(getCurrentUser())) {
            //the current user is the owner
            return true;
        }

        // whether or not the current user is ROOT
        UserManager userManager = studioService.getShell()
                .getProxy(UserManager.class);
        DSUser user = userManager.getUser();

        return user.isRoot();
    }

    private boolean confirmForNonOwnerOpening(String owner) throws Exception {
        // Only the first dialog option (0) counts as confirmation; any other result, including
        // closing the dialog, returns false.
        return ConfirmationDialog.RESULT_YES == studioService.showWarningConfirmationDialog(
                Messages.getString(
                        "GlobalCustomLogicAccessHelper.NonOwnerOpen.Title"),
                Messages.getString(
                        "GlobalCustomLogicAccessHelper.NonOwnerOpen.Message",
                        logic.getName(), owner));
    }

    /**
     * Same rule as opening: only option 0 confirms the save.
     */
    private boolean confirmForNonOwnerSaving(String owner) throws Exception {
        return ConfirmationDialog.RESULT_YES == studioService.showWarningConfirmationDialog(
                Messages.getString(
                        "GlobalCustomLogicAccessHelper.NonOwnerSave.Title"),
                Messages.getString(
                        "GlobalCustomLogicAccessHelper.NonOwnerSave.Message",
                        logic.getName(), owner));
    }

    /**
     * The owner is asked from the server by the logic's server model id, never cached on the logic
     * itself.
     */
    private String getLogicOwner() throws Exception {
        return serverService.getGlobalCustomLogicOwner(
                logic.getServerModelId());
    }

    private String getCurrentUser() {
        return studioService.getStudioManager().getLoginInfo().getUserID();
    }

}
