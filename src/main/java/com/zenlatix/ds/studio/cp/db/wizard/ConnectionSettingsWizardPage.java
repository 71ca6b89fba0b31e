/*
 * Base for the wizard's pages; each page supplies its next page, a hook run just before leaving
 * it, and the component to focus. When a page receives a page event with id 7099, it installs a
 * Next action bound to itself on the wizard, picks Finish or Next as the default button and
 * focuses its component. Pressing Next then runs beforeMoveToNextPage and moves the wizard to
 * getNextPage.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * ConnectionSettingsWizardPage
 * 
 *
 */
abstract class ConnectionSettingsWizardPage extends AbstractWizardPage {

    private final ConnectionSettingsWizard wizard;

    /**
     * Constructor
     * 
     * @param wizard
     * @param titleString
     * @param descString
     */
    ConnectionSettingsWizardPage(ConnectionSettingsWizard wizard, String titleString, String descString) {
        super(titleString, descString, ConnectionSettingsWizard.LARGE_ICON);

        // The check follows the super call because Java requires that call to come first.
        Assert.notNull(wizard, "ConnectionSettingsWizard"); //$NON-NLS-1$
        this.wizard = wizard;

        addPageListener(new ConnectionSettingsWizardPageListener());
    }

    /**
     * Called before the wizard moves to the next page.
     */
    protected abstract void beforeMoveToNextPage();

    /**
     * @return next page
     */
    protected abstract AbstractWizardPage getNextPage();

    /**
     * @return the component requesting focus
     */
    protected abstract JComponent getRequestFocusComponent();

    /**
     * @return the WizardDialog
     */
    protected ConnectionSettingsWizard getWizard() {
        return this.wizard;
    }

    /**
     * The default is a button named "NEXT". if the component instanceof WizardLastPage the default is
     * "FINISH".
     */
    protected void setDefaultButton() {
        // Pages implementing WizardLastPage get Finish as their default button; all others get
        // Next.
        if (this instanceof WizardLastPage) {
            this.wizard.setDefaultButtonByName(ButtonNames.FINISH);
        } else {
            this.wizard.setDefaultButtonByName(ButtonNames.NEXT);
        }
    }

    private final class ConnectionSettingsWizardPageListener implements PageListener {

        public void pageEventFired(PageEvent event) {

            int id = event.getID();
            // Only events with id 7099 are acted on; all other page events are ignored.
            if (id == 7099) {
                // A fresh action is installed each time, so Next always acts for the page that
                // last received this event.
                wizard.setNextAction(new ConnectionSettingsWizardPageNextAction());
                setDefaultButton();
                // getRequestFocusComponent must not return null, since its result is used
                // directly.
                getRequestFocusComponent().requestFocus();
            }
        }

    }

    private final class ConnectionSettingsWizardPageNextAction extends AbstractAction {

        ConnectionSettingsWizardPageNextAction() {
            super(Messages.getString("ConnectionSettingsWizardPage.NextActionName")); //$NON-NLS-1$
            putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        }

        public void actionPerformed(ActionEvent event) {
            // The hook runs before the move, so a page can store its input in the wizard before
            // the next page is shown.
            beforeMoveToNextPage();
            wizard.moveToNextPage(getNextPage());
        }

    }

}
