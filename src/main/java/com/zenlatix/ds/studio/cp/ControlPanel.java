/*
 * Builds an internal frame that shows control panel tools as toggle buttons in a scrollable grid,
 * beside a left panel with a title, a product description and an area describing the tool under
 * the mouse. Tools come from the studio action map: each action that is a ControlPanelTool is
 * shown if it is available in standalone mode (when the license is standalone) or licensed
 * (otherwise). Hovering a button copies its action's name and long description into the shared
 * label and text area, and leaving clears them. Whenever the scroll pane resizes, the grid's
 * preferred size is recomputed so the flow layout wraps into as many columns as fit.
 */
package com.zenlatix.ds.studio.cp;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.studio.ControlPanelTool;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class ControlPanel extends StudioInternalFrame {
    private static final String HELP_ACTION = "help";

    /**
     * Fixed size of every tool button; also the unit for grid sizing and for block scrolling.
     */
    private static final Dimension BUTTON_SIZE = new Dimension(300, 65);

    /**
     * Kept as a field so recalculatePreferredSize can read the current viewport size.
     */
    private JScrollPane scrollPane;

    private ToolsPanel toolsPanel;

    /**
     * Shared by all tool buttons: their mouse listeners write the hovered tool's name here and its
     * description into toolDescArea.
     */
    private JLabel toolNameLabel;

    private JTextArea toolDescArea;

    public ControlPanel(final StudioManager studioManager) {
        super(studioManager, Messages.getString("controlpanel.title"), true, true, true, true);

        setName("ControlPanel");
        initGUI();
    }

    private void initGUI() {
        getActionMap().put(HELP_ACTION, new HelpAction());
        // F1 is looked up through the frame's input map and resolves to the HelpAction registered
        // just above.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ACTION);

        final JPanel leftPanel = createLeftPanel();
        final JScrollPane toolsPane = createToolsPane();

        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(leftPanel, BorderLayout.WEST);
        contentPane.add(toolsPane, BorderLayout.CENTER);
        // Hide the left panel when the frame is narrow and restore it when widened again
        contentPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(final ComponentEvent event) {
                final int width = contentPane.getSize().width;

                // Below 450 px of content width only the tools pane stays; remove is a no-op if
                // the left panel is already gone.
                if (width < 450) {
                    contentPane.remove(leftPanel);
                }
                // Component 0 is the tools pane only after the left panel was removed, so this
                // rebuilds the layout once when widening back, not on every resize.
                if (width >= 450 && contentPane.getComponent(0).equals(toolsPane)) {
                    contentPane.removeAll();
                    contentPane.add(leftPanel, BorderLayout.WEST);
                    contentPane.add(toolsPane, BorderLayout.CENTER);
                }
            }
        });

        setSize(850, 570);
        // Needs scrollPane and toolsPanel, which createToolsPane assigned above; if the viewport
        // still has zero width here, the grid falls back to one column.
        recalculatePreferredSize();
    }

    private JPanel createLeftPanel() {
        final JPanel panel = new JPanel();
        // Under BorderLayout.WEST this preferred width sets the left column to 200 px.
        panel.setPreferredSize(new Dimension(200, 450));
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createTitlePanel());
        panel.add(new JSeparator(SwingConstants.HORIZONTAL));
        panel.add(createToolDescPanel());

        return panel;
    }

    private JPanel createTitlePanel() {
        final JLabel titleLabel = new JLabel(Messages.getString("controlpanel.title"), IconManager.getControlPanelIcon(), SwingConstants.LEFT);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 12.0f));
        // The description text is formatted with the product abbreviation from LocalSystem.
        final MultilineLabel descLabel = new MultilineLabel(Messages.getString("controlpanel.desc", LocalSystem.getProductionAbbreviation()));
        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(titleLabel, BorderLayout.NORTH);
        panel.add(descLabel, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createToolDescPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        toolNameLabel = new JLabel(" ");
        toolDescArea = new JTextArea();
        toolDescArea.setEditable(false);
        toolDescArea.setLineWrap(true);
        toolDescArea.setWrapStyleWord(true);
        // Matching the panel background makes the read-only text area look like a wrapped label.
        toolDescArea.setBackground(panel.getBackground());
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        // Equal preferred, minimum and maximum sizes stop the vertical BoxLayout from stretching
        // or shrinking this block.
        panel.setPreferredSize(new Dimension(175, 175));
        panel.setMinimumSize(new Dimension(175, 175));
        panel.setMaximumSize(new Dimension(175, 175));
        panel.add(toolNameLabel, BorderLayout.NORTH);
        panel.add(toolDescArea, BorderLayout.CENTER);

        return panel;
    }

    private JScrollPane createToolsPane() {
        toolsPanel = new ToolsPanel();
        toolsPanel.setBackground(Color.WHITE);
        final ActionMap am = studioManager.getStudioActionMap();
        final Object[] keys = am.allKeys();

        for (int i = 0; i < keys.length; i++) {
            final Action action = am.get(keys[i]);

            // Only ControlPanelTool actions become buttons; standalone mode filters by standalone
            // availability, any other license type by whether the tool is licensed.
            if (action instanceof ControlPanelTool) {
                final ControlPanelTool cpTool = (ControlPanelTool) action;

                if (isStandalone()) {
                    if (cpTool.isAvailableInStandalone()) {
                        final CPToolButton button = new CPToolButton(action);
                        toolsPanel.addToolButton(button);
                    }
                } else {
                    if (cpTool.isLicensed()) {
                        final CPToolButton button = new CPToolButton(action);
                        toolsPanel.addToolButton(button);
                    }
                }
            }
        }

        scrollPane = new JScrollPane(toolsPanel);
        scrollPane.getViewport().setBackground(Color.WHITE);
        scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // Keeps the column count in step with the viewport width each time the frame or left panel
        // changes size.
        scrollPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(final ComponentEvent event) {
                recalculatePreferredSize();
            }
        });

        return scrollPane;
    }

    private void recalculatePreferredSize() {
        final Dimension viewportSize = scrollPane.getViewport().getSize();
        toolsPanel.recalculatePreferredSize(viewportSize);
    }

    private boolean isStandalone() {
        final int licenseType = studioManager.getStudioContext().getLicensePackageType();

        // license package type 2 denotes the standalone package
        return licenseType == 2;
    }

    private class HelpAction extends AbstractAction {
        public void actionPerformed(final ActionEvent event) {
            // Uses the same help content id the launcher reports.
            studioManager.launch("Help", new HelpCommand("studio.control_panel", false));
        }
    }

    /**
     * Grid of tool buttons laid out left to right by FlowLayout, with its preferred size computed
     * from the viewport so the scroll pane knows how tall the wrapped grid is.
     */
    private class ToolsPanel extends JPanel implements Scrollable {
        private final int hgap = 5;

        private final int vgap = 5;

        private final List toolButtonList = new ArrayList();

        /**
         * Puts all tool buttons in one group, so selecting one deselects the previous one.
         */
        private final ButtonGroup buttonGroup = new ButtonGroup();

        private Dimension preferredScrollableViewportSize;

        ToolsPanel() {
            setName("ControlPanel.ToolsPanel");
            setLayout(new FlowLayout(FlowLayout.LEFT, hgap, vgap));
        }

        void addToolButton(final JToggleButton button) {
            toolButtonList.add(button);
            buttonGroup.add(button);
            add(button);
        }

        void recalculatePreferredSize(final Dimension viewportSize) {
            // Each cell is a button plus a gap on both sides: 300 + 2*5 = 310 wide and 65 + 2*5 =
            // 75 tall.
            final int buttonWidth = BUTTON_SIZE.width + (hgap * 2);
            final int buttonHeight = BUTTON_SIZE.height + (vgap * 2);

            // For example, a 650 px viewport gives 650 / 310 = 2 columns, so prefWidth is 620.
            int hCount = viewportSize.width / buttonWidth;

            if (hCount == 0) {
                // A viewport narrower than one cell, or zero wide before the frame is shown, still
                // gets one column rather than a division by zero.
                hCount = 1;
            }

            final int prefWidth = buttonWidth * hCount;

            final int buttonCount = toolButtonList.size();
            // Ceiling division: 5 buttons in 2 columns give 2 rows plus 1 for the remainder, so 3
            // rows and a height of 3 * 75 = 225.
            int vCount = buttonCount / hCount;

            if (buttonCount % hCount != 0) {
                vCount++;
            }

            final int prefHeight = buttonHeight * vCount;
            setPreferredSize(new Dimension(prefWidth, prefHeight));
            // Makes the scroll pane pick up the new preferred size and update its scrollbars.
            revalidate();
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Scrollable#getPreferredScrollableViewportSize()
         */
        public Dimension getPreferredScrollableViewportSize() {
            // The viewport is asked for the computed grid size, so the frame's initial sizing fits
            // the buttons.
            return getPreferredSize();
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Scrollable#getScrollableBlockIncrement(java.awt.Rectangle, int, int)
         */
        public int getScrollableBlockIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
            // Page scrolling moves by one button width or height; the default branch only covers
            // other orientation values.
            switch (orientation) {
            case SwingConstants.HORIZONTAL:
                return BUTTON_SIZE.width;
            case SwingConstants.VERTICAL:
                return BUTTON_SIZE.height;
            default:
                return 50;
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Scrollable#getScrollableUnitIncrement(java.awt.Rectangle, int, int)
         */
        public int getScrollableUnitIncrement(final Rectangle visibleRect, final int orientation, final int direction) {
            return 10;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Scrollable#getScrollableTracksViewportHeight()
         */
        public boolean getScrollableTracksViewportHeight() {
            // Not tracking the viewport height means the grid keeps its computed height and
            // scrolls vertically when it is taller than the viewport.
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.Scrollable#getScrollableTracksViewportWidth()
         */
        public boolean getScrollableTracksViewportWidth() {
            // Not tracking the width means a viewport narrower than one 310 px column shows a
            // horizontal scrollbar instead of squeezing the buttons.
            return false;
        }
    }

    /**
     * Color of the dotted outline drawn around a button under the mouse.
     */
    private static final Color focusColor = new Color(85, 115, 170);

    /**
     * Toggle button bound to a tool action, so its text, icon and click behavior come from that
     * action.
     */
    private class CPToolButton extends JToggleButton {

        CPToolButton(final Action action) {
            super(action);
            initGUI();
            addListener();
        }

        public void paint(final Graphics g) {
            // The outline is drawn after the normal painting so it lies on top of the button's own
            // border.
            super.paint(g);
            final ButtonModel model = getModel();

            if (model.isRollover()) {
                final int width = getWidth();
                final int height = getHeight();
                g.setColor(focusColor);
                drawDashedRect(g, 0, 0, width, height);
            }
        }

        private void drawDashedRect(final Graphics g, final int x, final int y, final int width, final int height) {
            // Sets every second pixel along the top and bottom rows: with width 300, x = 0, 2,
            // ..., 298 at y and at y + height - 1.
            for (int vx = x; vx < x + width; vx += 2) {
                g.fillRect(vx, y, 1, 1);
                g.fillRect(vx, y + height - 1, 1, 1);
            }

            // Same stepping down the left and right columns, giving a dotted rectangle on the
            // outermost pixels.
            for (int vy = y; vy < y + height; vy += 2) {
                g.fillRect(x, vy, 1, 1);
                g.fillRect(x + width - 1, vy, 1, 1);
            }
        }

        private void initGUI() {
            setBackground(Color.WHITE);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalTextPosition(SwingConstants.CENTER);
            setPreferredSize(BUTTON_SIZE);
            // Rollover must be enabled for model.isRollover() in paint to become true while the
            // mouse is over the button.
            setRolloverEnabled(true);
            // The white one-pixel line is the edge that the dotted rollover outline covers; the
            // empty border adds 5 px of padding inside it.
            setBorder(new CompoundBorder(new LineBorder(Color.WHITE), new EmptyBorder(5, 5, 5, 5)));
        }

        private void addListener() {
            addMouseListener(new MouseAdapter() {
                public void mouseEntered(final MouseEvent event) {
                    final Action action = getAction();
                    // Both values are cast to String, so the action must store plain strings under
                    // NAME and LONG_DESCRIPTION.
                    final String name = (String) action.getValue(Action.NAME);
                    final String desc = (String) action.getValue(Action.LONG_DESCRIPTION);
                    toolNameLabel.setText(name);
                    toolDescArea.setText(desc);
                }

                public void mouseExited(final MouseEvent event) {
                    // A single space instead of empty text keeps the label's height, so the
                    // description area doesn't move up.
                    toolNameLabel.setText(" ");
                    toolDescArea.setText(null);
                }
            });
        }
    }
}
