/*
 * Shared dialog helpers: they bind F1 to a help action, read studio resources through the
 * StudioService, and build a context-service listener that closes a component's enclosing internal
 * frame at shutdown. Each helper reaches the studio through the Services registry it is given.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.service.ContextServiceListenerAdapter;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DialogUtil {

    public static final String HELP_ACTION_KEY = "help";

    public static void installHelpAction(JComponent comp, final Services services,
            final String helpContentID) {
        Assert.notNull(comp, "Component");
        Assert.notNull(services, "Services");

        // WHEN_IN_FOCUSED_WINDOW makes F1 work wherever focus is in the component's window, not
        // only when the component itself has focus. The input map and the action map are linked
        // through HELP_ACTION_KEY.
        comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"),
                HELP_ACTION_KEY);

        comp.getActionMap().put(HELP_ACTION_KEY, new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                StudioService studioService = services.find(StudioService.class);
                studioService.updateHelpContent(helpContentID, true);
            }
        });
    }

    public static StudioResources getStudioResources(Services services) {
        StudioService desktopService = services.find(StudioService.class);
        return desktopService.getStudioContext().getStudioResources();
    }

    public static ContextServiceListenerAdapter getCloseWithAncestorListener(
            final Component component) {
        return new ContextServiceListenerAdapter() {

            // The frame is looked up at shutdown time, not when the listener is built. The
            // ancestor found is cast to DataSpiderInternalFrame. The frame is hidden, then
            // disposed. A component outside any internal frame is skipped.
            public void shuttingDown() {
                DataSpiderInternalFrame parentFrame = (DataSpiderInternalFrame) SwingUtilities
                        .getAncestorOfClass(JInternalFrame.class, component);
                if (parentFrame != null) {
                    parentFrame.setVisible(false);
                    parentFrame.dispose();
                }
            }
        };
    }

}
