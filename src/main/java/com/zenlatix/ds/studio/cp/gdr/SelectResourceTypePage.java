/*
 * Shows the controller's resource categories in a tabbed pane and lets the wizard move on only
 * once a type is chosen. The tabbed pane is built in createWizardContent, so setupWizardButtons
 * and the page listener depend on that having run first. On the page event with ID 7100 the page
 * hands the current selection to the WizardController. Package methods let callers toggle Next or
 * press it through the controller.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Wizard page that selects the resource type while creating a global resource.
 */

class SelectResourceTypePage extends AbstractWizardPage {

    private final WizardController controller;
    private final GlobalDataResourceController gdrController;
    /**
     * Assigned only in createTabPanel, so it stays null until the content is built.
     */
    private GlobalDataResourceCategoriesTabbedPane tabbedPane;

    SelectResourceTypePage(WizardController controller, GlobalDataResourceController gdrController) {
        super(Messages.getString("select.page.banner.title"),
                Messages.getString("select.page.banner.desc"), IconManager.getImage("icon.add"));
        setName("SelectResourceTypePage"); //$NON-NLS-1$
        Assert.notNull(controller, "WizardController");
        Assert.notNull(gdrController, "GlobalDataResourceControllerr");

        this.controller = controller;
        this.gdrController = gdrController;
        addPageListener(new SelectResourceTypePageListener());
    }

    /**
     * If loading the categories fails, an error dialog with no owner frame is shown and null is
     * returned as the content, leaving tabbedPane unset.
     */
    public JComponent createWizardContent() {
        try {
            JPanel panel = createTabPanel();
            panel.setBorder(getContentThinBorder());
            return panel;
        } catch (Exception e) {
            new ErrorDialog((Frame) null,
                    Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.msg"),
                    e, true).setVisible(true);
            return null;
        }
    }

    /**
     * Back and Finish are always disabled on this page. Next is enabled only when the tabbed pane
     * already has a selected type, so coming back with a choice made keeps Next usable.
     */
    public void setupWizardButtons() {
        // 7001 enables a button, 7002 disables it
        fireButtonEvent(7002, "BACK");

        if (tabbedPane.getSelectedResourceType() == null) {
            fireButtonEvent(7002, "NEXT");
        } else {
            fireButtonEvent(7001, "NEXT");
        }

        fireButtonEvent(7002, "FINISH");
        fireButtonEvent(6999, "CANCEL");
    }

    /**
     * Enables or disables the next button.
     *
     * @param enabled whether the next button is enabled
     */
    void setNextButtonEnabled(boolean enabled) {
        if (enabled) {
            fireButtonEvent(7001, "NEXT");
        } else {
            fireButtonEvent(7002, "NEXT");
        }
    }

    /**
     * Clicks the Next button.
     */
    void clickNextButton() {
        controller.clickNextButton();
    }

    private JPanel createTabPanel() throws Exception {
        tabbedPane = createResourceTypeTabbedPane();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }

    private GlobalDataResourceCategoriesTabbedPane createResourceTypeTabbedPane() throws Exception {
        GlobalDataResourceCategories categories = createCategories();
        return new GlobalDataResourceCategoriesTabbedPane(categories, this);
    }

    /**
     * Categories come straight from the controller, and any exception it throws ends in
     * createWizardContent's error dialog.
     */
    private GlobalDataResourceCategories createCategories() throws Exception {
        return gdrController.getDataResourceCategories();
    }

    /**
     * Listener that handles the events of SelectResourceTypePage.
     */
    private class SelectResourceTypePageListener implements PageListener {

        public void pageEventFired(PageEvent event) {
            // Forwards the pane's current selection to the controller, and that selection can be
            // null.
            if (event.getID() == 7100) {
                controller.fireResourceTypeSelected(tabbedPane.getSelectedResourceType());
            }
        }
    }
}
