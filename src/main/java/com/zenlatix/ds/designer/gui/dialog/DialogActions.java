/*
 * Holds a Swing action with a localized label that, when fired, asks the StudioService to show the
 * "designer.psp" help content.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogActions {

    @SuppressWarnings("serial")
    static class PSPHelpAction extends AbstractAction {

        private final Services services;

        PSPHelpAction(Services services) {
            super(Messages.getString("DialogActions.Detail"));
            this.services = services;
        }

        /**
         * The service is looked up each time the action fires, not when the action is built.
         */
        public void actionPerformed(ActionEvent e) {
            StudioService studioService = services.find(StudioService.class);
            studioService.updateHelpContent("designer.psp", true);
        }
    }
}
