/*
 * Abstract base for one page of the SQL wizard, building a fixed layout of message header,
 * subclass-filled middle panel and button bar. The constructor builds the whole GUI and calls the
 * subclass's abstract methods from there. Those methods therefore run before any subclass field
 * initializers or constructor body. Pages form a chain through prevWizardPanel and
 * getNextWizardPanel. The button actions move along that chain through the wizard, and they treat
 * LastWizardPanel specially by generating SQL or submitting. dispose walks every descendant
 * component and disposes those that can be disposed.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

abstract class SQLWizardPanel extends JPanel implements Disposable{

    /**
     * Sizes are in pixels and give the middle and bottom panels their preferred dimensions.
     */
    static final int PANEL_WIDTH = 700;
    static final int TOP_PANEL_HEIGHT = 70;
    static final int MIDDLE_PANEL_HEIGHT = 455;
    static final int BOTTOM_PANEL_HEIGHT = 40;

    protected final SQLWizard wizard;
    /**
     * Null for the first page; this disables the Back button through PrevAction.isEnabled.
     */
    protected final SQLWizardPanel prevWizardPanel;

    private JButton prevButton;
    private JButton nextButton;
    private JButton cancelButton;
    /**
     * Created only by the select bottom panel, so it is set only when usesDefaultBottomPanel
     * returns false.
     */
    private JButton sqlButton;
    private JButton helpButton;

    private JLabel messageLabel;
    private JTextArea messageArea;

    private JPanel middlePanel;

    SQLWizardPanel (SQLWizard wizard, SQLWizardPanel prevWizardPanel) {
        Assert.notNull(wizard, "wizard");
        this.wizard = wizard;
        this.prevWizardPanel = prevWizardPanel;

        initGUI();
    }
    
    /**
     * Disposes every Disposable descendant. A failure is logged as a warning, and the loop
     * continues with the remaining components.
     */
    public void dispose() throws Exception {
        for (Component comp : SwingUtil.getAllChildren(this)) {
            if (comp instanceof Disposable) {
                try {
                    ((Disposable) comp).dispose();
                } catch (Exception e) {
                    Res.studio().warn(
                            "Failed to dispose SQLWizardPanel.", e);
                }
            }
        }
    }

    SQLWizard getWizard () {
        return wizard;
    }

    SQLWizardPanel getPrevWizardPanel () {
        return prevWizardPanel;
    }

    boolean hasPrevWizardPanel () {
        return prevWizardPanel != null;
    }

    void setNextButtonEnabled (boolean b) {
        nextButton.setEnabled(b);
    }

    void setSQLButtonEnabled (boolean b) {
        sqlButton.setEnabled(b);
    }

    protected JPanel getMiddlePanel () {
        return middlePanel;
    }

    abstract String getTitle ();

    abstract String getMessageLabelString ();

    abstract String getMessageAreaString ();

    abstract boolean hasNextWizardPanel ();

    abstract SQLWizardPanel getNextWizardPanel ();

    abstract void configureMiddlePanel ();

    abstract boolean usesDefaultBottomPanel ();

    /**
     * The message texts can only be set after createMainPanel, because TopMessagePanel creates
     * messageLabel and messageArea inside it.
     */
    private void initGUI () {
        setLayout(new GridLayout(1, 1));
        add(createMainPanel());

        messageLabel.setText(getMessageLabelString());
        messageArea.setText(getMessageAreaString());
    }

    private JPanel createMainPanel () {

        // middlePanel is assigned before configureMiddlePanel, so subclasses can fill it through
        // getMiddlePanel.
        middlePanel = createMiddlePanel();
        configureMiddlePanel();

        TopMessagePanel topMessagePanel = new TopMessagePanel();
        // Capping the maximum height at the preferred height keeps the vertical BoxLayout from
        // stretching the header.
        topMessagePanel
                .setMaximumSize(new Dimension(topMessagePanel
                        .getMaximumSize().width, topMessagePanel
                        .getPreferredSize().height));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(topMessagePanel);
        panel.add(new JSeparator());
        panel.add(middlePanel);
        panel.add(new JSeparator());
        panel.add(createBottomPanel());

        return panel;
    }

    private JPanel createMiddlePanel () {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(PANEL_WIDTH, MIDDLE_PANEL_HEIGHT));
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));

        return panel;
    }

    private JPanel createBottomPanel () {
        // The choice decides whether the SQL button exists.
        JPanel panel = usesDefaultBottomPanel() ? createDefaultBottomPanel()
                : createSelectBottomPanel();

        panel.setPreferredSize(new Dimension(PANEL_WIDTH, BOTTOM_PANEL_HEIGHT));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(new EmptyBorder(5, 10, 5, 10));
        return panel;
    }

    /**
     * Layout: centred Back and Next, a 30-pixel gap, then Cancel, with Help pushed to the right
     * edge by the glue.
     */
    private JPanel createDefaultBottomPanel () {

        prevButton = new JButton(new PrevAction());
        prevButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

        nextButton = new JButton(new NextAction());
        nextButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

        cancelButton = new JButton(new CancelAction());
        cancelButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

        helpButton = new JButton(new HelpAction());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(Box.createHorizontalGlue());
        panel.add(prevButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(nextButton);
        panel.add(Box.createHorizontalStrut(30));
        panel.add(cancelButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(helpButton);

        return panel;
    }

    /**
     * Same as the default bar, plus the SQL button between Next and Cancel with 15-pixel gaps.
     */
    private JPanel createSelectBottomPanel () {

        prevButton = new JButton(new PrevAction());
        prevButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

        nextButton = new JButton(new NextAction());
        nextButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

        cancelButton = new JButton(new CancelAction());
        cancelButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

        sqlButton = new JButton(new SQLGenerateAction());


        helpButton = new JButton(new HelpAction());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(Box.createHorizontalGlue());
        panel.add(prevButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(nextButton);
        panel.add(Box.createHorizontalStrut(15));
        panel.add(sqlButton);
        panel.add(Box.createHorizontalStrut(15));
        panel.add(cancelButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(helpButton);

        return panel;
    }

    /**
     * Assigns the outer panel's messageLabel and messageArea fields, which initGUI fills
     * afterwards.
     */
    private class TopMessagePanel extends JPanel {
        TopMessagePanel () {
            initGUI();
        }

        private void initGUI () {
            messageLabel = new JLabel(IconManager.getInfoIcon());
            messageLabel.setOpaque(false);

            messageArea = SQLWizardUtil.createMessageTextArea();

            JPanel panel = new JPanel();
            panel.setOpaque(false);

            FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
            panel.setLayout(layout);

            panel.add(messageLabel);
            // The white background shows behind both the label row and the message area, because
            // the row panel is not opaque.
            panel.add(Box.createHorizontalGlue());

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            add(panel);
            add(messageArea);
            setBackground(Color.WHITE);
            setBorder(new EmptyBorder(5, 10, 5, 10));
        }
    }

    protected class PrevAction extends AbstractAction {
        public PrevAction () {
            putValue(Action.NAME, Messages.getString("button.back"));
            // The mnemonic is the first character of the localized string; an empty string throws.
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString(
                            "button.back.mnemonic").charAt(0));
        }

        public void actionPerformed (ActionEvent event) {
            wizard.moveToPrevPanel();
        }

        /**
         * Enablement is computed from the page chain on each call, instead of being stored through
         * setEnabled.
         */
        public boolean isEnabled () {
            return hasPrevWizardPanel();
        }
    }

    protected class NextAction extends AbstractAction {
        /**
         * Field initializers run before the constructor body, so hasNextWizardPanel is called
         * while this action is being built. Only a LastWizardPanel with no next page counts as
         * last.
         */
        private final boolean isLastPanel = !hasNextWizardPanel()
                && (SQLWizardPanel.this instanceof LastWizardPanel);

        public NextAction () {

            if (isLastPanel) {
                // The submit label gets no mnemonic, unlike Next.
                putValue(Action.NAME, Messages.getString("button.submit"));
            } else {
                putValue(Action.NAME, Messages.getString("button.next"));
                putValue(Action.MNEMONIC_KEY, (int) Messages.getString(
                                "button.next.mnemonic").charAt(0));
            }
        }

        public void actionPerformed (ActionEvent event) {
            // Three cases: the last page submits its result; a page just before the last generates
            // the SQL and jumps straight to that page; any other page uses the wizard's normal
            // forward move.
            if (isLastPanel) {
                LastWizardPanel lastPanel = (LastWizardPanel) SQLWizardPanel.this;
                wizard.setSQLWizardResult(lastPanel.getSQLWizardResult());
                wizard.submit();
            } else if (getNextWizardPanel() instanceof LastWizardPanel) {
                SQLWizardPanel next = getNextWizardPanel();
                LastWizardPanel lastPanel = (LastWizardPanel) next;

                lastPanel.generateSQLStatement();
                wizard.setCurrentWizardPanel(next);
            } else {
                wizard.moveToNextPanel();
            }
        }
    }

    protected class SQLGenerateAction extends AbstractAction {
        public SQLGenerateAction () {
            putValue(Action.NAME, Messages.getString("button.sql.generate"));
        }

        public void actionPerformed (ActionEvent event) {
            // Walks forward from this page to the first LastWizardPanel, generates its SQL and
            // shows it, skipping the pages in between.
            SQLWizardPanel panel = findLastWizardPanel(SQLWizardPanel.this);
            LastWizardPanel lastPanel = (LastWizardPanel) panel;

            lastPanel.generateSQLStatement();
            wizard.setCurrentWizardPanel(panel);
        }

        /**
         * Recursive, one step per page. If the chain ends before a LastWizardPanel, Assert.notNull
         * fails on the null next page.
         */
        private SQLWizardPanel findLastWizardPanel (SQLWizardPanel panel) {
            Assert.notNull(panel, "panel");

            SQLWizardPanel next = panel.getNextWizardPanel();

            if (next instanceof LastWizardPanel) {
                return next;
            }

            return findLastWizardPanel(next);
        }
    }

    protected class CancelAction extends AbstractAction {
        public CancelAction () {
            putValue(Action.NAME, Messages.getString("button.cancel"));
        }

        public void actionPerformed (ActionEvent event) {
            wizard.cancel();
        }
    }

    protected class HelpAction extends AbstractAction {
        public HelpAction () {
            putValue(Action.NAME, Messages.getString("button.help"));
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString(
                            "button.help.mnemonic").charAt(0));
        }

        public void actionPerformed (ActionEvent e) {
            StudioService studio = wizard.getServices().find(
                    StudioService.class);
            SQLWizardModel model = wizard.getModel();

            String helpContentID = "";

            // The help page depends on whether the model is a SELECT; any other type uses the
            // update help id.
            if (model.isSelect()) {
                helpContentID = Messages.getString("help.select.id");
            } else {
                helpContentID = Messages.getString("help.update.id");
            }

            studio.updateHelpContent(helpContentID, true);
        }
    }

}
