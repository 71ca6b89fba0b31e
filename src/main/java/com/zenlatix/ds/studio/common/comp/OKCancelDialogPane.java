/*
 * Supplies a JIDE StandardDialogPane with no banner and a button panel holding OK and Cancel
 * buttons. Each subclass provides the buttons' actions through createOKAction and
 * createCancelAction.
 */
package com.zenlatix.ds.studio.common.comp;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialogPane;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class OKCancelDialogPane extends StandardDialogPane {
    private final JButton okButton;

    private final JButton cancelButton;

    /**
     * The buttons are created here so they exist before createButtonPanel gives them actions.
     */
    public OKCancelDialogPane() {
        okButton = new JButton();
        cancelButton = new JButton();
    }

    @Override
    public JComponent createBannerPanel() {
        return null;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = new ButtonPanel();
        okButton.setName("OK");
        cancelButton.setName("CANCEL");
        buttonPanel.addButton(okButton, "AFFIRMATIVE");
        buttonPanel.addButton(cancelButton, "CANCEL");

        // The actions are set after the buttons are added, and each button takes its text from its
        // action. The same actions become the pane's default and default-cancel actions, and OK
        // becomes the root pane's default button.
        okButton.setAction(createOKAction());
        cancelButton.setAction(createCancelAction());
        getRootPane().setDefaultButton(okButton);
        setDefaultAction(okButton.getAction());
        setDefaultCancelAction(cancelButton.getAction());

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
        return buttonPanel;
    }

    // abstract methods

    protected abstract Action createOKAction();

    protected abstract Action createCancelAction();
}
