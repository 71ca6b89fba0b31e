/*
 * Asks whether to open a file larger than a limit, showing both sizes beside a question icon with
 * Yes and No buttons. The constructor builds both panels, wires a listener to each button, widens
 * the dialog to at least 400 pixels and makes No the default button. Each listener records YES or
 * NO in returnValue before passing the event to SubmitListener. handleUserInput reports that
 * field, which stays null if neither listener has run.
 */
package com.zenlatix.ds.studio.fo.editor;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

class OpenOversizedFileConfDialog extends XInputDialog {

    /**
     * TextEditorLauncher compares the dialog result to this object with !=, which matches because
     * the listeners assign this very instance.
     */
    public static final Integer YES = 1;

    public static final Integer NO = -1;

    private Integer returnValue;

    private final JButton yesButton;

    private final JButton noButton;

    OpenOversizedFileConfDialog(
        final long fileSize,
        final long maxSize
    ) {
        super(null, Messages.getString("dialog.open.oversized.file.conf.title"));
            
        final JPanel centerPanel = createCenterPanel(fileSize, maxSize);

        // Button texts and mnemonics come from the look and feel's OptionPane defaults, so they
        // match the standard option pane buttons.
        yesButton = new JButton(getString("OptionPane.yesButtonText"));
        yesButton.setMnemonic(getMnemonic("OptionPane.yesButtonMnemonic"));
        noButton = new JButton(getString("OptionPane.noButtonText"));
        noButton.setMnemonic(getMnemonic("OptionPane.noButtonMnemonic"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);

        final YesButtonListener yesButtonListener = new YesButtonListener();
        yesButton.addActionListener(yesButtonListener);
        yesButton.addKeyListener(yesButtonListener);

        final NoButtonListener noButtonListener = new NoButtonListener();
        noButton.addActionListener(noButtonListener);
        noButton.addKeyListener(noButtonListener);
            
        // Widths are only raised, and heights are kept. For example, a packed preferred size of
        // 320x150 becomes 400x150, while 450x150 is left as is.
        final int minimumWidth = 400;
        if (getMinimumSize().width < minimumWidth) {
            setMinimumSize(new Dimension(minimumWidth, super.getMinimumSize().height));
        }
        if (getPreferredSize().width < minimumWidth) {
            setPreferredSize(new Dimension(minimumWidth, getPreferredSize().height));
        }
            
        // An Enter press that the focused component does not consume activates No, so opening the
        // file needs an explicit choice of Yes.
        getRootPane().setDefaultButton(noButton);
        pack();
    }
        
    /**
     * Returns what the last listener stored: YES, NO, or null if no button listener has run.
     */
    protected Object handleUserInput() {
        return returnValue;
    }
        
    private JPanel createCenterPanel(
        final long fileSize,
        final long maxSize
    ) {
        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        final JLabel icon = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
        panel.add(icon, BorderLayout.WEST);
        // Both sizes are passed as plain decimal strings to fill the message template, with no
        // unit conversion here.
        final MultilineLabel label = new MultilineLabel(Messages.getString(
            "dialog.open.oversized.file.conf.message", String.valueOf(fileSize), String.valueOf(maxSize)));
        panel.add(label, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createBottomPanel() {
        final JPanel panel = new JPanel();
        panel.add(Box.createHorizontalGlue());
        panel.add(yesButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(noButton);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }
        
    private String getString(String key) {
        return UIManager.getString(key);
    }
            
    /**
     * A missing or non-numeric value gives 0, which means no mnemonic; a value such as "78" yields
     * 78.
     */
    private int getMnemonic(String key) {
        final String s = (String) UIManager.get(key);
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
        
    private class YesButtonListener extends SubmitListener {

        YesButtonListener() {
            super(OpenOversizedFileConfDialog.this);
        }
    
        public void actionPerformed(final ActionEvent e) {
            returnValue = YES;
            super.actionPerformed(e);
        }
            
        /**
         * Only Enter counts, and other keys leave returnValue unchanged. The value is set before
         * the inherited handling runs.
         */
        public void keyPressed(final KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                returnValue = YES;
                super.keyPressed(e);
            }
        }
    }

    private class NoButtonListener extends SubmitListener {

        NoButtonListener() {
            super(OpenOversizedFileConfDialog.this);
        }
    
        public void actionPerformed(final ActionEvent e) {
            returnValue = NO;
            super.actionPerformed(e);
        }
            
        /**
         * Same Enter-only rule as the Yes listener, but records NO.
         */
        public void keyPressed(final KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                returnValue = NO;
                super.keyPressed(e);
            }
        }
    }
}
