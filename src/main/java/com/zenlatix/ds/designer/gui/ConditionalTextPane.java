/*
 * Shows all sub-conditions of a configurator as read-only HTML, one per line, and each line after
 * the first starts with a link naming its And/Or connector. Clicking a link stores the
 * sub-condition index taken from the href and opens a context menu; its And and Or items set the
 * connector on that sub-condition and rebuild the text. A button opens a movable popup holding a
 * ConditionalParenthesisConfigPanel for the same configurator; a committed typed edit closes it,
 * and the text is rebuilt as it hides. The constructor leaves the text empty, so callers must call
 * updateGUI to fill it and to refresh it after other changes.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.popup.JidePopup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * Panel showing the combined condition text.
 */
class ConditionalTextPane extends JPanel {

    /**
     * HTML text pane showing the sub-conditions with clickable And/Or links.
     */
    private class TextPane extends JTextPane {

        /**
         * One menu, reused for every link click; its items act on clickedSubConfiguratorIndex.
         */
        private final JPopupMenu contextMenu = new JPopupMenu();

        /**
         * Index of the sub-condition whose And/Or link was clicked.
         */
        private int clickedSubConfiguratorIndex;

        TextPane() {

            // Looks up the sub-condition by the last clicked index; if the lookup gives null,
            // nothing changes, otherwise the connector becomes And and the text is rebuilt so the
            // link shows it.
            contextMenu.add(new AbstractAction(Messages.getString("ConditionalTextPane.And")) { //$NON-NLS-1$
                        public void actionPerformed(ActionEvent e) {
                            SubConditionCompiler subConfigurator = configurator
                                    .getSubConditionCompiler(clickedSubConfiguratorIndex);
                            if (subConfigurator != null) {
                                subConfigurator.setAnd(true);
                                updateGUI();
                            }
                        }
                    }).setName("ConditionalTextPane.TextPane.contextMenu.And"); //$NON-NLS-1$

            // Same as the And item, but sets the connector to Or.
            contextMenu.add(new AbstractAction(Messages.getString("ConditionalTextPane.Or")) { //$NON-NLS-1$
                        public void actionPerformed(ActionEvent e) {
                            SubConditionCompiler subConfigurator = configurator
                                    .getSubConditionCompiler(clickedSubConfiguratorIndex);
                            if (subConfigurator != null) {
                                subConfigurator.setAnd(false);
                                updateGUI();
                            }
                        }
                    }).setName("ConditionalTextPane.TextPane.contextMenu.Or"); //$NON-NLS-1$

            setEditable(false);
            // HTML content is needed so the <a>, <br> and &nbsp; markup built in updateGUI is
            // rendered and its links are clickable.
            setContentType("text/html");

            addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Reacts only to clicks, not to the mouse entering or leaving a link.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        Element element = e.getSourceElement();
                        // In Swing's HTML documents a link's text element carries the A tag as an
                        // attribute whose value is a set holding the href.
                        Object value = element.getAttributes().getAttribute(HTML.Tag.A);
                        if (value != null && value instanceof AttributeSet) {
                            // the link target holds the sub-condition index
                            AttributeSet attrSet = (AttributeSet) value;
                            Object linkTarget = attrSet.getAttribute(HTML.Attribute.HREF);
                            // The href is the loop index written by updateGUI, so <a href="2">
                            // selects sub-condition 2; because '<' in display strings is escaped,
                            // updateGUI writes no other links.
                            clickedSubConfiguratorIndex = Integer
                                    .parseInt(String.valueOf(linkTarget));
                        }

                        // The position is taken from the outer panel, which is also the component
                        // the menu is shown on.
                        Point point = ConditionalTextPane.this.getMousePosition();
                        contextMenu.show(ConditionalTextPane.this, point.x, point.y);
                    }
                }
            });
        }

        /**
         * Rebuilds the displayed condition text.
         */
        void updateGUI() {

            // Holds the whole HTML text, which is set in one call at the end.
            StringBuilder sb = new StringBuilder();

            setText(""); //$NON-NLS-1$

            boolean firstConfigurator = true;
            SubConditionCompiler[] subConfigurators = configurator.getSubConditionCompilers();
            for (int i = 0, length = subConfigurators.length; i < length; i++) {

                SubConditionCompiler subConfigurator = subConfigurators[i];

                // The first sub-condition gets no line break and no connector link; each later one
                // links to its own index i.
                if (firstConfigurator) {
                    firstConfigurator = false;
                } else {
                    sb.append("<br>"); //$NON-NLS-1$
                    sb.append("<a href=\"" + i + "\">" + //$NON-NLS-1$ //$NON-NLS-2$

                            (subConfigurator.isAnd() ? Messages
                                    .getString("ConditionalTextPane.And") //$NON-NLS-1$
                                    : Messages.getString("ConditionalTextPane.Or")) //$NON-NLS-1$
                            + "</a>&nbsp;"); //$NON-NLS-1$;
                }

                String leftParenthesis = subConfigurator.getLeftParenthesis();
                String rightParenthesis = subConfigurator.getRightParenthesis();

                sb.append(leftParenthesis);
                // Escaping '<' keeps display text from being read as HTML tags, so "a<b" becomes
                // "a&lt;b".
                sb.append(subConfigurator.getDisplayString().replace("<", "&lt;")); //$NON-NLS-1$ //$NON-NLS-2$
                sb.append(rightParenthesis);
            }

            setText(sb.toString());
        }
    }

    /**
     * Opens a popup for editing the parentheses.
     */
    private class EditParenthesisAction extends AbstractAction {

        EditParenthesisAction() {
            // The label comes from Messages, and P is the mnemonic key.
            super(Messages.getString("ConditionalTextPane.EditParethesis")); //$NON-NLS-1$
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
        }

        public void actionPerformed(ActionEvent e) {

            // A new popup and a new edit panel are made on each click, so the rows match the
            // sub-conditions as they are now.
            final JidePopup popup = new JidePopup();
            final ConditionalParenthesisConfigPanel editPanel = new ConditionalParenthesisConfigPanel(
                    configurator);
            // The edit panel only passes on committed typed edits, so pressing Enter in a combo
            // box closes the popup.
            editPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    popup.hidePopup();
                }
            });

            JScrollPane scroll = new JScrollPane(editPanel);
            scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            popup.getContentPane().add(scroll);
            // The popup is the panel's preferred size plus a 25-pixel gap, with height capped at
            // 350: a 400x500 panel gives 425x350 and scrolls, and a 300x120 panel gives 325x145.
            int prefWidth = (int) editPanel.getPreferredSize().getWidth();
            int prefHeight = (int) editPanel.getPreferredSize().getHeight();
            int gap = 25;
            popup.setPreferredSize(new Dimension(prefWidth + gap, Math.min(prefHeight + gap, 350)));
            popup.setMovable(true);
            popup.setOwner(ConditionalTextPane.this);
            popup.setDefaultFocusComponent(editPanel);
            // The action's source must be a Component, here the edit button, which the popup is
            // placed against.
            popup.showPopup((Component) e.getSource());

            // When the popup hides, the text is rebuilt so parentheses changed in the panel show
            // up.
            popup.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    updateGUI();
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }
            });
        }
    }

    /**
     * Shared by the text pane, its context menu and each popup's edit panel, so edits in any of
     * them change the same sub-conditions.
     */
    private final ConditionConfigurator configurator;

    private final TextPane textPane;

    ConditionalTextPane(ConditionConfigurator configurator) {
        Assert.notNull(configurator, "Configurator"); //$NON-NLS-1$

        this.configurator = configurator;

        // Rows: the heading at 1, the text pane at 3 (the only row that grows), the button at 5,
        // with spacer rows 2 and 4 between them.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs
                .translateColumn("pref, pref, pref:grow"), PlatformEncodedSpecs //$NON-NLS-1$
                .translateRow("pref, rcp, pref:grow, ucp, pref")); //$NON-NLS-1$
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        textPane = new TextPane();
        textPane.setName("ConditionalTextPane.textPane");

        JScrollPane conditionTextScrollPane = new JScrollPane(textPane);
        // Sets the starting size of the scroll pane to 300x100 pixels.
        conditionTextScrollPane.setPreferredSize(new Dimension(300, 100));

        JButton detailEditButton = new JButton(new EditParenthesisAction());
        detailEditButton.setName("ConditionalTextPane.detailEditButton");

        // The heading spans every column.
        builder.add(new JLabel(Messages.getString("ConditionalTextPane.Condition")), //$NON-NLS-1$
                cc.xyw(1, 1, builder.getColumnCount()));
        builder.add(conditionTextScrollPane, cc.xyw(1, 3, 3));
        builder.add(detailEditButton, cc.xy(1, 5));

        // A one-cell grid makes the built form fill this panel.
        setLayout(new GridLayout(1, 1));
        add(builder.getPanel());
    }

    /**
     * Refreshes the displayed condition text.
     */
    void updateGUI() {
        // Forwards to the text pane, which reads the configurator again and replaces the whole
        // text.
        textPane.updateGUI();
    }
}
